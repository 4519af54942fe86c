/*
 * Lists the callbacks that player views make into the controller that drives playback: state
 * changes, progress, bit rate, loading, pre-roll ads, recording position, trial time and seeking.
 * Implementations of IViewBase get one of these through setIBaseControl.
 */
package com.lanvezo.baseplayer.view;

import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

/**
 * 播放控制接口
 * 
 * @ClassName: IBaseControl
 * @Description: 播放控制接口
 * 
 */
public interface IBaseControl {

    /**
     * One overload passes extra data with the state, and the one-argument overload below passes
     * none.
     */
    void setState(int state, Object data);

    /**
     * 视频同步
     */
    void updateProgress(int position, int total);

    /**
     * 更新码流
     */
    void updateBitRate(int downloadRate, int playRate);

    /**
     * 播放结束回调
     */
    void onEnd();
    /**
     * 显示loading
     */
    void loadingShow();
    /**
     * 隐藏loading
     */
    void loadingHide();
    
    void setState(int state);

    void onStartPlay();

    IOTVMediaPlayer getMediaPlayer();

    void onError(int what, int extra);

    void onShowOrder(boolean isShow);

    /**
     * 数据初始化完成回调
     */
    boolean onInitData();
    /**
     * onReplay is declared next to onInitData but is a separate callback.
     */
    void onReplay();

    void onPlayerPause();

    void onPlayerUnPause();

    IPreAd getPreAD();

    void updatePreAD(int elapseTime, int totalTime);

    /**
     * 获取录制的位置信息
     */
    int getRecordTime();

    void onShowTrySeeTime();

    int getTrySeeTime();

    void onSeekEnd();

    void onSeekBy(boolean seekForward);

    void onShowRecordSeek(boolean show);
}
