/*
 * Declares the contract for a tabbed content area that turns navigation tabs into scrollable pages
 * of floors. Callers hand it the tab list, switch tabs by index, route focus, click, scroll and
 * load-progress events through it, and drive scrolling and guide-video playback.
 */
package com.lanvezo.ott.launcher.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import java.util.List;

public interface ContentSwitchView {

    View asView();

    void triggerNormalFloorUpdate();

    /**
     * Takes the full tab list; tabIndex is the tab the caller intends to show.
     */
    void initAllTabs(List<NavPageFlow> tabs, int tabIndex);

    void switchToTab(int tabIndex);

    String getCurrentTabCode();

    void requestFocus();

    int getSelectFloorPosition();

    void setOnFocusListener(View.OnFocusChangeListener onFocusListener);

    void setOnClickListener(View.OnClickListener onClickListener);

    void resetSelectedFloor();

    void notifyGuideVideo(boolean play);

    void setGuideVideoManager(GuideVideoSupportManager guideVideoManager);

    void setProgramInterface(ProgramInterface programInterface);

    /**
     * Registers all content-switch listeners in a single call.
     */
    void setOnContentSwitchListener(PageIndexChangeListener pageIndexChangeListener, LogoSwitchListener logoSwitchListener, ExeProcessListener exeProcessListener, RecyclerView.OnScrollListener scrollListener);

    /**
     * Returns a boolean result from the implementation.
     */
    boolean scrollToBottom();

    void scrollToTop();

    View getSelectPage();

    void showFirstFloorTitle(boolean show, int firstTitleHeight);

    void onMultiFloorScroll(int scrollState, int index);

    void notifyPageConnected();
}
