package com.lanvezo.ott.guide.callback;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * 导航操作界面更新监听
 * 1 在开始导航工作和工作结束的时候，控制加载loading界面
 * 2 在导航工作执行的过程中，如果用户的操作影响到当前导航的过程
 *   （比如输入用户信息致使导航重新开始），及时更新UI界面
 */
public interface GuideUiListener {
    //切换当前UI界面
    void onGuideUiChanged(IGuideState currentState);

    //导航出错
    void onGuideError(IGuideState currentState);

    //导航完成,进入主界面
    void onGuideFinished();

    //当前的网络状态变化回调
    void onGuideInternetStatusChanged(IGuideState currentState, boolean isInternetConnected);
}
