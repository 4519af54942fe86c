package com.lanvezo.ott.mediaplayer.listener;

/**
 * 媒体缓冲过程状态监听器接口。
 */
public interface IBufferingListener {
    /**
     * 缓冲开始
     */
    void onBufferingStart();
    /**
     * 缓冲结束
     */
    void onBufferingEnd();
}
