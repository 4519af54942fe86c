/*
 * Keeps a second media player loading the next item ahead of time, so playback can switch to it
 * once it is ready. The constructor builds the player through MediaPlayerFactory and registers
 * this object as its listener. preload hands the player a URL and starts loading, and the player's
 * onPrepared callback sets the flag that isPrepared reads. promote detaches the listener and gives
 * the player to the caller, after which this object no longer tracks it. release frees the player
 * and nulls the field, so it must be the last call.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;

import com.lanvezo.ott.mediaplayer.utils;

import java.util.HashMap;

public class M3UPreloadNext implements OnEventListenerMP {
    private static final String TAG = M3UPreloadNext.class.getSimpleName();

    private IBesTVMediaPlayer mNextPlayer;

    private boolean mPrepared;

    public M3UPreloadNext(Context context, boolean isBSD, int proxyType) {
        utils.LOGD(TAG, "[M3UPreloadNext] context=" + context
            + ", isBSD=" + isBSD + ", proxyType=" + proxyType);

        // Stays false until the player reports onPrepared, and nothing here resets it, so each
        // instance serves one preload.
        mPrepared = false;
        mNextPlayer = MediaPlayerFactory.newMediaPlayerImpl(context, isBSD, proxyType);
        mNextPlayer.setOnEventListenerMP(this);
    }

    public void setBookmark(int ms) {
        mNextPlayer.setBookMark(ms);
    }

    public void preload(String url, HashMap<String, String> header, boolean isLive, boolean isAd) {
        // A null header is logged as size 0 and is still passed on to the player as null.
        int headerSize = (header == null ? 0 : header.size());

        utils.LOGD(TAG, "[preload] url=" + url + ", headerSize=" + headerSize
            + ", isLive=" + isLive + ", isAd=" + isAd);

        mNextPlayer.setPlayUrlMP(url, header, isLive, isAd);
        mNextPlayer.preLoadMP();
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public IBesTVMediaPlayer promote() {
        utils.LOGD(TAG, "[promote]");

        mNextPlayer.setOnEventListenerMP(null);
        return mNextPlayer;
    }

    public void release() {
        utils.LOGD(TAG, "[release]");

        mNextPlayer.releaseMP();
        mNextPlayer = null;
    }

    @Override
    public void onPrepared(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "[onPrepared]");

        mPrepared = true;
    }

    @Override
    public void onCompletion(IBesTVMediaPlayer mp) {
    }

    @Override
    public boolean onInfo(IBesTVMediaPlayer mp, int source, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IBesTVMediaPlayer mp, int source, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IBesTVMediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(IBesTVMediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height) {
    }
}
