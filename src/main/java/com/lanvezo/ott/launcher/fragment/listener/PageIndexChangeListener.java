package com.lanvezo.ott.launcher.fragment.listener;

/**
 * Callback raised when the selected tab changes.
 */
public interface PageIndexChangeListener {
    /**
     * @param toIndex 最新选中的 tab 索引值
     */
    void onPageIndexChanged(int toIndex);
}
