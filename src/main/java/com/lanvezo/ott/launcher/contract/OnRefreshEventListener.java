/*
 * Callbacks for desktop resume, pause and page selection, keyed by tab code.
 */
package com.lanvezo.ott.launcher.contract;

public interface OnRefreshEventListener {

    /**
     * 桌面数据刷新
     */
    void onDesktopResumed(String tabCode);

    void onDesktopPaused();

    void onPageSelected(String tabCode, int pos);

}
