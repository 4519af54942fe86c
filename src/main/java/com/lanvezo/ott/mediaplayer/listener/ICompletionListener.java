package com.lanvezo.ott.mediaplayer.listener;

/**
 * 媒体播放完成监听器接口。
 */
public interface ICompletionListener {
    /**
     * 媒体播放完成回调
     */
    void onCompletion();
}
