/*
 * Declares the recommend-pool presenter operations: tab and floor queries, the function and mode
 * menus, messages, and channel switching and auto-play on a recommend pool view. Because it
 * extends ProgramInterface, implementations also provide that interface's members.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.fragment.view.MessageBinder;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.ProgramInterface;

public interface RecommendPoolPresenter extends ProgramInterface {

    void queryNormalFloor(String tabCode, int py, FloorViewConsumer floorViewConsumer);

    void querySmartFloorAndAllTabs(RecommendPool recmdPool, boolean first);

    void queryFunMenu(FunMenuBinder binder);

    // query floor in tab list (tab & logo & background)
    void queryTabPage(FloorViewConsumer rspFloorViewConsumer);

    void doRealUpdate(RecommendPool recmdPool);
    void tryBindCacheData(RecommendPool recmdPool);

    void queryModeMenu(FunMenuConsumer consumer);

    void delayTriggerModeCheck(FunMenuConsumer consumer);

    //消息接口一步请求
    void getMessages(MessageBinder consumer);

    void switchToChannel(String flashTvCode, StreamContract.RecommendPoolView crtView);

    void autoPlayNext(ChannelView videoView , StreamContract.RecommendPoolView crtView);

    /**
     * The interceptor supplies a list of tab codes; how they are applied is up to the
     * implementation.
     */
    void setTabFilterInterceptor(TabFilterInterceptor interceptor);

    void increaseChannelIndex(ChannelView videoView);
    SmartPlayItemBean getCurrentPlayChannelItem();

    void initUpdateDuration();
}
