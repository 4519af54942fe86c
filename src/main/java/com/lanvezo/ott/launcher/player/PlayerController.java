/*
 * Drives a single main player for a SurfaceView and draws players from a PlayerPool keyed by the
 * play URL's hash. A caller first passes an Info to setCurrentPlayInfo, which detaches the
 * previous main player and promotes either a preloaded player or a newly supplied one. The caller
 * then calls startPlay to attach the surface and start playback. Playback controls and state
 * queries forward to the main player and fall back to doing nothing, returning -1 or returning
 * false when none is set. releaseAll tears down the main player and then the pool.
 */
package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerController {
    private static final String TAG = PlayerController.class.getSimpleName();
    /**
     * Passed as the callback list to each player at the moment it becomes main.
     */
    private List<Callback> mCallbacks;
    /**
     * Null until the first setCurrentPlayInfo and again after releaseAll; every control method
     * checks it before use.
     */
    private PlayerWrapper mMainPlayer;
    private SurfaceView mSurfaceView;
    private Handler mHandler;
    private PlayerPool mPlayerPool;

    public PlayerController(Context context) {
        // The handler shared with the pool is bound to the calling thread's looper, or to the main
        // looper when the calling thread has none.
        Looper lp = Looper.myLooper();
        if (lp == null) {
            lp = Looper.getMainLooper();
        }
        mHandler = new Handler(lp);
        // A preload count of 3 within a pool size of 4 satisfies the pool's checks that the size
        // is above 0 and that the preload count lies between 0 and the size.
        mPlayerPool = new PlayerPool(context, mHandler, 3, 4);
        mCallbacks = new ArrayList<>(1);
    }

    public void addCallback(Callback callback) {
        // Compared with equals, so adding the same callback twice keeps a single entry.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    /**
     * 通知播放器准备好接收播放的数据信息, 随后把当前的信息提升为主播放
     *
     * @param info 待播放的信息
     */
    public void setCurrentPlayInfo(Info info) {
        // Null is rejected here because promotePlayer reads its key.
        if (info == null) {
            throw new IllegalArgumentException("info is null");
        }
        LogUtils.debug(TAG, "[setCurrentPlayInfo] key=" + info.getKey());
        promotePlayer(info);
    }

    public void startPlay() {
        if (mMainPlayer == null) {
            LogUtils.warn(TAG, "[startPlay] set play info first");
        } else {
            LogUtils.debug(TAG, "[startPlay] key=" + mMainPlayer.getInfo().getKey());
            // The surface is attached on every start because a demoted player has its surface
            // cleared; if setSurfaceView was never called, null is passed.
            mMainPlayer.setSurfaceView(mSurfaceView);
            mMainPlayer.startAsync();
        }
    }

    // 从头重新播放当前影片
    public void restartPlay() {
        if (mMainPlayer == null) {
            LogUtils.warn(TAG, "[restartPlay] set play info first");
        } else {
            // Resets the wrapper's state flag first, then seeks to position 0.
            mMainPlayer.resetStateFlag();
            mMainPlayer.seekTo(0);
        }
    }

    public void unpause() {
        if (mMainPlayer != null) {
            mMainPlayer.unpause();
        }
    }

    public void pause() {
        if (mMainPlayer != null) {
            mMainPlayer.pause();
        }
    }

    public void stop() {
        if (mMainPlayer != null) {
            mMainPlayer.stop();
        }
    }

    public int getCurrentPosition() {
        LogUtils.debug(TAG, "[getCurrentPosition] " + (mMainPlayer == null));
        // Returns -1 when no main player is set, which keeps it distinct from a real position of
        // 0.
        return mMainPlayer == null ? -1 : mMainPlayer.getCurrentPosition();
    }

    public int getTrySeeTimeMsec() {
        LogUtils.debug(TAG, "[getTrySeeTimeMsec] ");
        // Converts the try-see limit from seconds to milliseconds, for example 30 s gives 30000;
        // returns 0 when there is no main player.
        return mMainPlayer != null ? mMainPlayer.getInfo().mTrySeeTimeSec * 1000 : 0;
    }

    public int getDuration() {
        return mMainPlayer == null ? -1 : mMainPlayer.getDuration();
    }

    public void seekTo(int msec) {
        if (mMainPlayer != null) {
            mMainPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mMainPlayer == null ? false : mMainPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mMainPlayer == null ? false : mMainPlayer.isPaused();
    }

    public boolean isAvailable() {
        return mMainPlayer == null ? false : mMainPlayer.isAvailable();
    }

    public boolean isStarted() {
        return mMainPlayer == null ? false : mMainPlayer.isStarted();
    }

    /**
     * Releases the main player and every pooled player; mMainPlayer is cleared afterwards.
     */
    public void releaseAll() {
        // The main player was taken out of the pool when it was promoted, so it is released
        // separately here. Afterwards startPlay only logs a warning until setCurrentPlayInfo runs
        // again.
        if (mMainPlayer != null) {
            mMainPlayer.unbindParentControl();
            mMainPlayer.setSurfaceView(null);
            mMainPlayer.release();
            mMainPlayer = null;
        }

        if (mPlayerPool != null) {
            mPlayerPool.releaseAll();
        }
    }

    private void promotePlayer(Info to) {
        LogUtils.debug(TAG, "[promotePlayer] key=" + to.getKey());

        if (mMainPlayer != null) {
            int curKey = mMainPlayer.getInfo().getKey();
            int toKey = to.getKey();

            // Same URL hash as the current item: keep the current player and its callbacks
            // untouched instead of switching players.
            if (curKey == toKey) {
                LogUtils.warn(TAG, "[promotePlayer] movie is playing now");
                return;
            }

            // The old player is cleared from mMainPlayer and loses the callback list before it is
            // stopped. Its surface and its parental control binding are dropped as well.
            PlayerWrapper pre = mMainPlayer;
            mMainPlayer = null;
            pre.setCallbacks(null);
            pre.stop();
            pre.setSurfaceView(null);
            pre.unbindParentControl();
        }

        // A preloaded player with the same key is reused. Otherwise the pool returns an idle
        // player reset to this Info, or builds a new one.
        PlayerWrapper bufTo = mPlayerPool.remove(to);
        if (bufTo == null) {
            mMainPlayer = mPlayerPool.createNew(to, mHandler);
            LogUtils.debug(TAG, "[promotePlayer] No preload, create it my self");
        } else {
            mMainPlayer = bufTo;
            LogUtils.debug(TAG, "[promotePlayer] promote from cache success");
        }
        mMainPlayer.setCallbacks(mCallbacks);
        // Parental control is bound only while the launcher is in child mode; both demotion and
        // releaseAll unbind it.
        if (ModeProxy.INSTANCE.isChild()) {
            mMainPlayer.bindParentControl();
        }
    }

    public static class Info {
        private final String mUrl;
        private final int mKey;
        private final boolean mIsLive;
        private final boolean mIsStartFrom0;
        public int mTrySeeTimeSec;
        public int mLastPosition;
        public boolean mRandomPosition;
        public Map<String, String> mExtraHeaders;

        public Info(String url, boolean isLive, boolean isStartFrom0) {
            // TextUtils.isEmpty rejects both a null and an empty URL.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is empty");
            }
            this.mUrl = url;
            // The key is the URL's String.hashCode, so two Info objects for the same URL map to
            // the same pool entry and count as the same movie in promotePlayer.
            this.mKey = url.hashCode();
            this.mIsLive = isLive;
            this.mIsStartFrom0 = isStartFrom0;
            mTrySeeTimeSec = 0;
        }

        public int getKey() {
            return mKey;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isLive() {
            return mIsLive;
        }

        public boolean isStartFrom0() {
            return mIsStartFrom0;
        }

        @Override
        public String toString() {
            return "[key=" + mKey + ", url=" + mUrl
                    + ", trySeeTime=" + mTrySeeTimeSec
                    + ", last position=" + mLastPosition
            + "]";
        }
    }

    /**
     * Listener for player events; instances are added through addCallback and handed to the main
     * player on promotion.
     */
    public interface Callback {
        void onPrepared();
        void onBufferingStart();
        void onBufferingEnd();
        void onPlayFirstFrame(int msec);
        void onPlayInfoTrack(int duration, int curPosition,
                             int track, int count,
                             boolean isVod, int tryseeTime,
                             ArrayList audioTracks);
        void onError(int code, int msg);
        void onSeekComplete();
        void onReachTrySeeTime();
        void onParentTimeFinished(int audioPid, int subtitlePid, int videoPid);
        void onEnd();
    }
}
