package com.lanvezo.app.adsdk.core;

/**
 * 加载回调
 */
public interface LoadCallback {
    /**
     * 加载完成
     */
    void onLoaded();

    /**
     * 加载失败
     */
    void onFailed();
}
