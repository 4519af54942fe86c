/*
 * Wraps a media player in a small IDLE, PREPARED, STARTED state machine and forwards its events to
 * a list of PlayerController callbacks. startAsync drives forwardToStart: a background thread sets
 * the URL, the player is preloaded, and once prepared it is started and, for non-live content,
 * sought. Player listener events and the URL thread's result are posted onto the supplied Handler
 * and dropped unless mStart is still true, so release() (which clears mStart) cancels pending
 * work. A parent-control watch-time callback is registered through bindParentControl and removed
 * through unbindParentControl, and its expiry is relayed to the same callbacks.
 */
package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.ui.utils.PlayDataManager;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayerWrapper {
    private static final String TAG = PlayerWrapper.class.getSimpleName();

    /**
     * Relays both parent-control limits to the shared dispatcher, using count type 0 for a
     * single-session limit and 1 for the daily accumulated limit.
     */
    private ParentControlManager.WatchTimeCountDownCallback parentControlTimeCallback = new ParentControlManager.WatchTimeCountDownCallback() {

        @Override
        public void onOnceTimeFinish(int mediaId, int lockType) {
            //单次播放
            onParentTimeFinished(0, mediaId, lockType);
        }

        @Override
        public void onEverydayTimeFinish(int mediaId, int lockType) {
            //累计播放
            onParentTimeFinished(1, mediaId, lockType);

        }
    };

    /**
     * IDLE means released or not yet prepared, PREPARED means the player reported ready, and
     * STARTED means play() was called. Every query method returns a neutral value while IDLE.
     */
    private enum Status {
        IDLE, PREPARED, STARTED
    }

    private Handler mHandler;
    private List<PlayerController.Callback> mCallback;
    private Status mStatus;
    private PlayerController.Info mInfo;
    /**
     * Gate for every posted event: runnables queued by the listener or URL thread only act while
     * this is true, and release() clears it.
     */
    private boolean mStart;
    private volatile boolean mPreload;
    /**
     * Set by the URL thread's posted result and cleared by release(); decides whether
     * forwardToStart fetches the URL or calls preLoad.
     */
    private volatile boolean mUrlSet;
    private BesTVMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private SetPlayUrlThread mSetUrlThread;
    private boolean mNotStartPlayFlag;  //尚未开始播放
    private boolean mNeedTrySeeFlag;  //是否需要试看
    private int mTrySeeTimeSec;  //试看时长
    private PlayerListener mListener;

    /**
     * Order matters: the player must exist and the listeners must be attached before resetInfo,
     * because resetInfo calls release(), which uses both mInfo and mPlayer.
     */
    public PlayerWrapper(Context context, PlayerController.Info info, Handler handler) {
        if (info == null || handler == null) {
            throw new IllegalArgumentException(
                    "movieInfo=" + info + ", handler=" + handler);
        }
        mHandler = handler;
        mPlayer = new BesTVMediaPlayer();
        mPlayer.setContext(context);
        initListeners();
        resetInfo(info);
    }

    private void initListeners() {
        mListener = new PlayerListener(this);
        mPlayer.setEventListener(mListener);
        mPlayer.setOnPreparedListener(mListener);
        mPlayer.setOnSeekCompleteListener(mListener);
        mPlayer.setOnBufferingListener(mListener);
    }

    public void setCallbacks(List<PlayerController.Callback> callback) {
        mCallback = callback;
    }

    public void setSurfaceView(SurfaceView view) {
        mSurfaceView = view;
    }

    /**
     * Replaces the media info and fully releases the player, so the caller must call startAsync
     * again to play the new item.
     */
    public void resetInfo(PlayerController.Info info) {
        if (info == null) {
            throw new IllegalArgumentException("info is null");
        }
        mInfo = info;
        release();
    }

    /**
     * Re-arms the try-see notification so the next position past the try-see limit fires
     * onReachTrySeeTime again.
     */
    public void resetStateFlag() {
        mNeedTrySeeFlag = true;
    }

    public PlayerController.Info getInfo() {
        return mInfo;
    }

    /**
     * Marks the wrapper as wanting playback, so posted events are no longer dropped, then advances
     * one step from the current state.
     */
    public void startAsync() {
        LogUtils.debug(TAG, "[startAsync] key=" + mInfo.getKey());
        mStart = true;
        mPreload = false;
        forwardToStart();
    }

    public void stop() {
        LogUtils.debug(TAG, "[stop] key=" + mInfo.getKey());
        release();
        mStatus = Status.IDLE;
    }

    /**
     * The player reports seconds, so the result is converted to milliseconds. For example, 42 s
     * becomes 42000. It returns 0 while IDLE.
     */
    public int getCurrentPosition() {
        return mStatus != Status.IDLE ? mPlayer.getCurrentTime()*1000 : 0;
    }

    /**
     * Same seconds-to-milliseconds conversion as getCurrentPosition. It returns -1 while IDLE so
     * callers can tell "unknown" from a zero-length item.
     */
    public int getDuration() {
        return mStatus != Status.IDLE ? mPlayer.getTotalTime()*1000 : -1;
    }

    /**
     * Only a started player is paused. A failure is logged and swallowed, and the status is left
     * as STARTED.
     */
    public void pause() {
        LogUtils.debug(TAG, "[pause] key=" + mInfo.getKey());
        if (mStatus == Status.STARTED) {
            try {
                mPlayer.pause();
            } catch (Exception e) {
                LogUtils.warn(TAG, "[pause] key=" + mInfo.getKey(), e);
            }
        }
    }

    /**
     * Also works from PREPARED, so it can start playback that was prepared but never started.
     */
    public void unpause() {
        LogUtils.debug(TAG, "[unpause] key=" + mInfo.getKey());
        if (mStatus != Status.IDLE) {
            mPlayer.play();
            mStatus = Status.STARTED;
        }
    }

    public void seekTo(int msec) {
        if (mStatus != Status.IDLE) {
            LogUtils.debug(TAG, "[seekTo] key=" + mInfo.getKey() + ", time=" + msec);
            mPlayer.setSeekMSTimeEx(msec);
        }
    }

    public boolean isPlaying() {
        return mStatus == Status.STARTED && mPlayer.isPlaying();
    }

    /**
     * "Paused" means started but the player is not currently playing, which also covers a
     * buffering stall.
     */
    public boolean isPaused() {
        return mStatus == Status.STARTED && !mPlayer.isPlaying();
    }

    public boolean isAvailable() {
        return mStatus != Status.IDLE;
    }

    public boolean isStarted() {
        return mStatus == Status.STARTED;
    }

    /**
     * Shared teardown for stop, resetInfo, completion and error. Aborting the URL thread and
     * clearing mStart makes any runnable already queued on the handler a no-op.
     */
    public void release() {
        LogUtils.debug(TAG, "[release] key=" + mInfo.getKey());

        mPlayer.release();

        mPlayer.setSurfaceView(null);

        if (mSetUrlThread != null) {
            mSetUrlThread.abort();
            mSetUrlThread = null;
        }

        mUrlSet = false;
        mStart = false;
        mStatus = Status.IDLE;
    }

    /**
     * Invoked on the handler thread. It notifies callbacks before forwardToStart, so onPrepared is
     * seen before playback begins.
     */
    private void onPlayerPrepared() {
        LogUtils.debug(TAG, "[onPlayerPrepared] key=" + mInfo.getKey());

        mStatus = Status.PREPARED;
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onPrepared();
            }
        }
        forwardToStart();
    }

    private void onReachTrySeeTime() {
        LogUtils.debug(TAG,"[onReachTrySeeTime] ");
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onReachTrySeeTime();
            }
        }
    }

    private void onPlayInfoTrack(final int playSpeed, final int downloadSpeed, final int urrPlayTime,
                                 final int videoTotalTimeMS, final boolean adFlag,
                                 final int adCountDownMS, final ArrayList list) {
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onPlayInfoTrack(playSpeed,
                        downloadSpeed,
                        urrPlayTime,
                        videoTotalTimeMS,
                        adFlag,
                        adCountDownMS,
                        list);
            }
        }
    }

    private void onPlayFirstFrame(int elapsedMS) {
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onPlayFirstFrame(elapsedMS);
            }
        }
    }

    private void onPlayerSeeked() {
        LogUtils.debug(TAG, "[onPlayerSeeked] key=" + mInfo.getKey());

        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onSeekComplete();
            }
        }
    }

    /**
     * release() runs before onEnd is dispatched, so callbacks see an IDLE wrapper and may safely
     * reset or restart it.
     */
    private void onPlayerCompletion() {
        LogUtils.debug(TAG, "[onPlayerCompletion] key=" + mInfo.getKey());

        release();
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onEnd();
            }
        }
    }

    /**
     * Same ordering as completion: the player is released before callbacks receive the error code
     * and category.
     */
    private void onPlayerError(int code, int category) {
        LogUtils.debug(TAG, "[onPlayerError] key=" + mInfo.getKey()
                + ", what=" + code + ", extra=" + category);

        release();
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onError(code, category);
            }
        }
    }

    private void onPlayerBufferingStart() {
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onBufferingStart();
            }
        }
    }

    private void onPlayerBufferingEnd() {
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onBufferingEnd();
            }
        }
    }

    /**
     * Each call advances one step. From IDLE it either starts the URL thread or, if the URL is
     * already set, calls preLoad, whose completion arrives later as onPrepared. From PREPARED it
     * starts playback and seeks.
     */
    private void forwardToStart() {
        switch (mStatus) {
            case IDLE:
                if (!mUrlSet) {
                    setPlayUrlAsync();
                } else {
                    mPlayer.preLoad();
                }
                break;
            case PREPARED:
                int position = mInfo.mLastPosition;

                // The seek target is the boot-time clock wrapped onto the item length. For
                // example, 3,725,400 ms since boot is 3725 s, and with a 600 s item 3725 % 600 =
                // 125, so the seek goes to 125000 ms.
                int totalTimeSec = mPlayer.getTotalTime();
                long nowSinceBootMS = PlayDataManager.getBootTimeMSec();
                int nowSinceBootSec = (int)(nowSinceBootMS/1000);
                int totalTimeMS = 0;
                LogUtils.debug(TAG,"durationSec " + totalTimeSec);
                if (totalTimeSec == 0) {
                    totalTimeMS = nowSinceBootSec;

                } else {
                    totalTimeMS = (nowSinceBootSec%totalTimeSec)*1000;
                }

                // startPlay sets STARTED before the seek below; seekTo only requires a non-IDLE
                // state.
                if (!mPreload) {
                    startPlay();
                }

                // Live streams and items flagged to start from zero skip the seek and play from
                // the player's own start point.
                if (!mInfo.isLive() && !mInfo.isStartFrom0()) {
                    LogUtils.debug(TAG, "[forwardToStart] seekTo " + totalTimeMS);
                    seekTo(totalTimeMS);
                }
                break;
            case STARTED:
                LogUtils.warn(TAG, "[forwardToStart] key=" + mInfo.getKey() + ", already started");
                break;
        }
    }

    /**
     * The null check prevents a second URL thread while one is pending. onSetPlayUrl or release
     * clears the field.
     */
    private void setPlayUrlAsync() {
        if (mSetUrlThread == null) {
            LogUtils.debug(TAG, "[setPlayUrlAsync] key=" + mInfo.getKey());
            mSetUrlThread = new SetPlayUrlThread(this);
            mSetUrlThread.start();
        }
    }

    /**
     * Runs on the handler thread after the URL is set. Clearing mSetUrlThread and setting mUrlSet
     * make the following forwardToStart take the preLoad branch.
     */
    private void onSetPlayUrl() {
        LogUtils.debug(TAG, "[onSetPlayUrl] key=" + mInfo.getKey());

        mUrlSet = true;
        mSetUrlThread = null;
        forwardToStart();
    }

    /**
     * The surface is attached right before play() because release() detaches it. If play() throws,
     * the status falls back to IDLE.
     */
    private void startPlay() {
        try {
            LogUtils.debug(TAG, "[startPlay] key=" + mInfo.getKey());
            mPlayer.setSurfaceView(mSurfaceView);
            mPlayer.play();
            mStatus = Status.STARTED;
        } catch (Exception e) {
            LogUtils.warn(TAG, "[startPlay] key=" + mInfo.getKey(), e);
            mStatus = Status.IDLE;
        }
    }

    /**
     * The player is bound and the timer started before the callback is added, and
     * unbindParentControl undoes these steps in reverse order.
     */
    public void bindParentControl() {
        LogUtils.debug(TAG, "[PlayerWrapper.bindParentControl] player=" + mPlayer);
        ParentControlManager manager = ParentControlManager.getInstance();
        manager.bindPlayer(mPlayer);
        manager.startTimer();
        manager.addWatchTimeCountDownCallback(parentControlTimeCallback);
    }

    public void unbindParentControl() {
        LogUtils.debug(TAG, "[PlayerWrapper.unbindParentControl] player=" + mPlayer);
        ParentControlManager manager = ParentControlManager.getInstance();
        manager.removeWatchTimeCountDownCallback(parentControlTimeCallback);
        manager.stopTimer();
        manager.unbindPlayer(mPlayer);
    }

    /**
     * The second and third arguments carry the media id and lock type passed by the manager
     * callback.
     */
    private void onParentTimeFinished(int countType, int minute, int duration) {
        if (mCallback != null) {
            for (PlayerController.Callback cb : mCallback) {
                cb.onParentTimeFinished(countType, minute, duration);
            }
        }
    }


    /**
     * Holds the wrapper weakly so the player's listener registration does not keep it alive. Each
     * event is re-posted to the wrapper's handler and ignored once mStart is false.
     */
    private static class PlayerListener
            implements IBesTVMPEventListener, IBufferingListener,
            IPreparedListener, ISeekCompleteListener {
        private WeakReference<PlayerWrapper> mRef;

        public PlayerListener(PlayerWrapper player) {
            mRef = new WeakReference<>(player);
        }

        @Override
        public void onBesTVMediaPlayerEvent(final IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
            final PlayerWrapper player = mRef.get();
            if (player == null) {
                return;
            }

            // The event packs its data into numbered params: main type, sub type, player state,
            // total seconds, position seconds, ad countdown, and average play and download speeds.
            int mainType = event.getParam1();
            int subType = event.getParam2();
            int playerState = event.getParam3();
            final int totalTimeSec = event.getParam4();
            final int currentPositionSec = event.getParam5();
            final int adCountDownSecond = event.getParam6();
            final int averagePlaySpeed = event.getParam7();
            final int averagePDownloadSpeed = event.getParam8();

            // Only main type 2 with sub type 6 is routed to onPlayerStatusChange, and mStart is
            // checked again on the handler thread.
            if (mainType == 2 && subType == 6) {
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            onPlayerStatusChange(event);
                        }
                    }
                });
            }

            // mNotStartPlayFlag is set by the URL thread. The first state-3 event reports the
            // current position in seconds as the first-frame value and clears the flag.
            if (player.mNotStartPlayFlag && playerState==3) {    // 首帧开始播放
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.mNotStartPlayFlag = false;
                            player.onPlayFirstFrame(currentPositionSec);
                        }
                    }
                });
            }

            // The limit fires only when it is positive and the position is strictly past it. With
            // a 300 s limit, position 300 does nothing and 301 triggers it.
            if (player.mNeedTrySeeFlag && player.mTrySeeTimeSec > 0) {
                if (playerState == 3 && currentPositionSec > 0
                        && currentPositionSec > player.mTrySeeTimeSec) { // 超过试看时间
                    player.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (player.mStart) {
                                player.mNeedTrySeeFlag = false;
                                player.onReachTrySeeTime();
                            }
                        }
                    });
                }
            }

            if (playerState == 3) {  //播放中

                // The ad countdown is zeroed and the ad list is left null when the player reports
                // no ad, so callbacks get consistent values.
                final boolean adFlag = player.mPlayer != null?player.mPlayer.ifAD():false;
                final int adCount = (adFlag?adCountDownSecond:0);
                final ArrayList list = (adFlag?(player.mPlayer.getAdList()):null);
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.onPlayInfoTrack(averagePlaySpeed,
                                    averagePDownloadSpeed,
                                    currentPositionSec,
                                    totalTimeSec,
                                    adFlag,
                                    adCount,
                                    list);
                        }
                    }
                });

            }
        }

        @Override
        public void onPrepared() {
            final PlayerWrapper player = mRef.get();
            if (player != null) {
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.onPlayerPrepared();
                        }
                    }
                });
            }
        }

        @Override
        public void onSeekComplete() {
            final PlayerWrapper player = mRef.get();
            if (player != null) {
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.onPlayerSeeked();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingStart() {
            final PlayerWrapper player = mRef.get();
            if (player != null) {
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.onPlayerBufferingStart();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingEnd() {
            final PlayerWrapper player = mRef.get();
            if (player != null) {
                player.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.mStart) {
                            player.onPlayerBufferingEnd();
                        }
                    }
                });
            }
        }

        /**
         * Only states 6 and 9 are handled: 6 leads to completion, and 9 leads to an error whose
         * code and category come from params 4 and 5. Other states are ignored.
         */
        private void onPlayerStatusChange(
                IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
            final PlayerWrapper player = mRef.get();
            if (player == null) {
                return;
            }

            switch (event.getParam3()) {
                case 6:  // playback ended
                    player.onPlayerCompletion();
                    break;
                case 9:  // player error
                    final int errorCode = event.getParam4();
                    final int errorCategory = event.getParam5();
                    player.onPlayerError(errorCode, errorCategory);
                    break;
            }
        }
    }

    /**
     * Sets the URL and headers off the handler thread, then posts the result back. The result is
     * applied only if the wrapper is still started and this thread was not aborted.
     */
    private static class SetPlayUrlThread extends Thread {
        private final WeakReference<PlayerWrapper> mRef;
        private boolean mAbort = false;

        public SetPlayUrlThread(PlayerWrapper player) {
            super("player-wrapper-thread");
            mRef = new WeakReference<>(player);
        }

        public void abort() {
            mAbort = true;
        }

        @Override
        public void run() {
            final PlayerWrapper player = mRef.get();
            // Abort is checked both before the work and inside the posted runnable, so a release
            // that happens during setPlayUrl still prevents onSetPlayUrl.
            if (player == null || mAbort) {
                return;
            }

            String url = player.mInfo.getUrl();
            boolean isLive = player.mInfo.isLive();
            // The try-see limit and both first-frame and try-see flags are reset here for every
            // new URL, before the player can emit events for it.
            player.mTrySeeTimeSec = player.mInfo.mTrySeeTimeSec;
            LogUtils.debug(TAG,"SetPlayUrlThread " + player.mTrySeeTimeSec );
            player.mNotStartPlayFlag = true;
            player.mNeedTrySeeFlag = true;
            player.mPlayer.setHeaders(player.mInfo.mExtraHeaders);
            player.mPlayer.setPlayUrl(url);

            player.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player.mStart && !mAbort) {
                        player.onSetPlayUrl();
                    }
                }
            });
        }
    }
}
