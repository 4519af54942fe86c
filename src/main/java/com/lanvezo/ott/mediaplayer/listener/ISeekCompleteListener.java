package com.lanvezo.ott.mediaplayer.listener;

/**
 * 媒体跳转完成监听器接口。
 */
public interface ISeekCompleteListener {
    /**
     * 媒体跳转完成事件回调
     */
    void onSeekComplete();
}
