package com.lanvezo.ott.ui.view.sidenavbar;

/**
 * 字母表框点击监听
 */
public interface ICallbackCharlistClick {

    /**
     * 字母表框点击事件
     * @param focus 状态标志
     */
    void onCharlistNewClick(boolean focus);
}
