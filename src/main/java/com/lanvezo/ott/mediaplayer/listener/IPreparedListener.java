package com.lanvezo.ott.mediaplayer.listener;

/**
 * 媒体准备完成监听器接口。
 */
public interface IPreparedListener {
    /**
     * 媒体准备完成回调
     */
    void onPrepared();
}
