/*
 * Defines the callbacks a playback controller exposes: player access, start, seek, pause and end
 * events, and overlay updates for loading, progress, bit rate, pre-ad, try-see and record seek.
 */
package com.lanvezo.baseplayer.controller;

import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

public interface IPlayService {
    IOTVMediaPlayer getMediaPlayer();
    boolean onInitData();

    void onStartPlay();
    void onSeekBy(boolean isBack);
    void onSeekEnd();
    void onPlayerPause();
    void onPlayerUnPause();
    void onEnd();

    void loadingShow();
    void loadingHide();

    void updateProgress(int curtime, int total);
    void updateBitRate(int downloadRate, int playRate);
    void updatePreAD(int elapse, int total);
    IPreAd getPreAD();
    int getTrySeeTime();
    void onShowTrySeeTime();
    void onShowOrder(boolean isTrySeeEnd);
    int getRecordTime();
    void onShowRecordSeek(boolean needResetTime);
    /**
     * The base controller also calls this from its constructor when its arguments are missing.
     */
    void onError(int what, int extra);
}
