package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

public interface IBesTVMediaPlayer {
    /**
     * 设置上下文
     */
    void setContext(Context context);

    /**
     * 设置播放器的书签位置
     * @param bookmark ms为单位
     */
    void setBookMark(int bookmark);

    /**
     * 获取播放器的缓冲百分比
     */
    int getBufferPercent();
    
    /**
     * 获取当前时间
     */
    int getCurrentTimeMS();
    
    /**
     * 获取播放器的总时长
     */
    int getTotalTimeMS();
    
    /**
     * 获取播放器当前的视频下载速度
     */
    int getServiceDownloadSpeed();
    
    /**
     * 设置播放器URL地址
     * @param playUrl 播放URL，兼容M3U格式
     * @param header	HTTP请求头信息
     * @param isLive	是否直播
     * @param isAd		是否广告
     */
    void setPlayUrlMP(String playUrl, HashMap<String, String> header, boolean isLive, boolean isAd);

    void setSurfaceHolderMP(SurfaceHolder surfaceHolder);

    void setSurfaceViewMP(SurfaceView surfaceView);

    /**
     * 设置播放器显示位置
     */
    void setDisplayRectMP(Rect rect);
    
    void setDisplay(SurfaceHolder sh);

    /**
     * 准备播放
     */
    void preLoadMP();

    /**
     * 开始播放
     */
    void playMP();

    /**
     * 判断是否正在播放
     */
    boolean isPlayingMP();
    
    /**
     * 暂停播放
     */
    void pauseMP();

    /**
     * 取消暂停，继续播放
     */
    void unpauseMP();

    /**
     * Proxy and Simple implementations leave this empty.
     */
    void cacheMP();
    
    /**
     * 快进
     * @param seekTimeMS 快进时间(ms)
     */
    void seekToMP(int seekTimeMS);
    
    /**
     * 停止播放，播放地址依然保留
     */
    void stopMP();

    /**
     * 重置播放器，播放地址都清空
     */
    void resetMP();

    /**
     * 释放自建Mediaplayer资源
     */
    void releaseMP();

    /**
     * 设置播放器事件监听函数
     */
    void setOnEventListenerMP(OnEventListenerMP onEventListenerMP);
}
