/*
 * Plays video on a SurfaceView through one PlayerController and passes its events to a UI Callback
 * and to a NormalVideoPlayLogStats record that is created for each play. play() waits for the
 * surface: while the surface state is 0 it stores the request, and surfaceCreated replays it; once
 * surfaceDestroyed sets state 2, play reports an error instead. Progress display runs through
 * PlayRunnable on a main-thread Handler, which calls uiPlay each second and then uiHideProgress;
 * pause, seeking and stopPlayShowTask cancel it. In child mode a parentLocked flag, set when the
 * parent-control time runs out, keeps playback paused until unlockPlayer clears it. destroy()
 * nulls the controller, handler, callback and surface view, so later calls that check those fields
 * skip their work.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.launcher.player.PlayerController;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.smart.log.NormalVideoPlayLogStats;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The constructor registers this object with both the surface holder and the controller, so
 * surface and playback events both arrive here.
 */
public class PlayerMediator implements SurfaceHolder.Callback, PlayerController.Callback {
    private static final String TAG = PlayerMediator.class.getSimpleName();
    private SurfaceView mSurfaceView;
    private PlayerController mPlayerControl;
    /**
     * Bound to the main looper, so every PlayRunnable tick and its UI calls run on the main
     * thread; set to null by destroy, after which runPlayShowTask and stopPlayShowTask skip.
     */
    private Handler mUiHandler;
    private Callback mUiCallback;
    /**
     * One shared instance, so removeCallbacks(mPlayRunnable) cancels whichever tick of the
     * countdown is queued.
     */
    private PlayRunnable mPlayRunnable;

    /**
     * The four resumed fields hold a play request made before the surface existed;
     * clearResumedPlayInfo empties them once a play goes ahead.
     */
    private String mResumedUrl;
    private int mResumedTrySeeTime;
    private PlayTask mResumedPlayTask;
    private String mResumedProductCode;
    /**
     * Replaced in each play(), and null until the first one, which is why every event handler
     * checks it.
     */
    private NormalVideoPlayLogStats mNormalVideoPlayLog;
    /**
     * Fixed seek step of 10,000 ms per click when not speed seeking.
     */
    private final int SEEK_MSEC = 10 * 1000;
    /**
     * Speed seek step as a fraction of the duration: 0.01 of 3,600,000 ms gives 36,000 ms per
     * click.
     */
    private final float SEEK_PER_ONE_CLICK = 0.01f;

    /**
     * While true, onPlayInfoTrack pauses the player again whenever it is found playing.
     */
    private boolean parentLocked;

    // surface state: 0 = not created yet, 1 = ready, 2 = destroyed
    private AtomicInteger mSurfaceStateAtomic;
    /**
     * Built once by setPlayerCdnTokenFile and attached to every PlayerController.Info that
     * getPlayInfo builds.
     */
    private Map<String, String> mCDNTokenHeaders;

    public PlayerMediator(SurfaceView surfaceView, Context context, Callback callback) {
        LogUtils.debug(TAG, "[PlayerMediator] " + surfaceView + " | " + callback, new Object[0]);
        // Starting at 0 means any play() before surfaceCreated is stored and deferred rather than
        // started.
        mSurfaceStateAtomic = new AtomicInteger(0);
        mPlayerControl = new PlayerController(context);
        mPlayerControl.addCallback(this);
        mSurfaceView = surfaceView;
        mPlayerControl.setSurfaceView(surfaceView);
        mUiHandler = new Handler(Looper.getMainLooper());
        mUiCallback = callback;
        mPlayRunnable = new PlayRunnable(this);

        mSurfaceView.getHolder().addCallback(this);

        parentLocked = false;
        setPlayerCdnTokenFile();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.info(TAG, "surfaceCreated", new Object[0]);
        if (!TextUtils.isEmpty(mResumedUrl) && mResumedPlayTask != null && mSurfaceStateAtomic.compareAndSet(0, 1)) {
            play(mResumedUrl, mResumedTrySeeTime, mResumedPlayTask, mResumedProductCode);
        }
        // Marks the surface ready even when no request was pending or the earlier state was 2.
        mSurfaceStateAtomic.set(1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "surfaceChanged", new Object[0]);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Set before notifying the UI, so a play() made from uiSurfaceDestroyed reports an error
        // instead of trying to render.
        mSurfaceStateAtomic.set(2);
        if (mUiCallback != null) {
            mUiCallback.uiSurfaceDestroyed();
        }
        LogUtils.debug(TAG, "surfaceDestroyed", new Object[0]);
    }

    public void destroy() {
        if (mUiHandler != null) {
            // The queued tick is removed before the handler is dropped; after that nothing can
            // post it again.
            mUiHandler.removeCallbacks(mPlayRunnable);
            mUiHandler = null;
        }

        if (mPlayerControl != null) {
            mPlayerControl.releaseAll();
        }

        mPlayerControl = null;
        mUiCallback = null;
        mSurfaceView = null;
    }


    /**
     * Any state other than playing, including paused, goes to unpause.
     */
    public void pauseOrUnpause() {
        LogUtils.debug(TAG, "[pauseOrUnpause] " + (mPlayerControl != null && mPlayerControl.isPlaying()), new Object[0]);
        if (mPlayerControl != null) {
            if (mPlayerControl.isPlaying()) {
                pause();
            } else {
                unpause();
            }
        }
    }

    /**
     * When not paused, playback is left as it is; only the progress countdown is cancelled and the
     * bar hidden at once.
     */
    public void hideOrUnpause() {
        if (mPlayerControl != null) {
            if (mPlayerControl.isPaused()) {
                unpause();
            } else {
                stopPlayShowTask();
                if (mUiCallback != null) {
                    mUiCallback.uiHideProgress();
                }
            }
        }
    }

    public void unpause() {
        LogUtils.info(TAG, "[play]", new Object[0]);
        if (mPlayerControl != null) {
            mPlayerControl.unpause();
            // Restarts the timed progress display after resuming.
            runPlayShowTask();
            if (mNormalVideoPlayLog != null) {
                mNormalVideoPlayLog.onDoUnpause();
            }
        }
    }

    public void pause() {
        LogUtils.debug(TAG, "[pause]", new Object[0]);
        // Cancelled first so that a queued tick cannot call uiPlay after uiPause has shown the
        // paused position.
        stopPlayShowTask();

        if (mPlayerControl != null) {
            mPlayerControl.pause();
            if (mUiCallback != null) {
                mUiCallback.uiPause(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
            }
        }

        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onDoPause();
        }
    }


    /**
     * Commits a target returned by seeking(); a negative target is ignored.
     */
    public void seekEnd(int seekToMsec) {
        LogUtils.debug(TAG, "[seekEnd]", new Object[0]);
        if (mUiCallback != null && seekToMsec >= 0) {
            mPlayerControl.seekTo(seekToMsec);
        }
    }

    public void restartPlay(){
        if (mPlayerControl != null) {
            mPlayerControl.restartPlay();
        }
    }

    /**
     * Moves only the preview position, not the player: the first call starts from the current
     * position, later calls start from the value passed back as oldSeekEndTimeMsec, and the last
     * result goes to seekEnd. Returns 0 without a controller.
     */
    public int seeking(boolean isFirstSeek, boolean isSpeedSeek, int oldSeekEndTimeMsec, boolean isForward) {
        LogUtils.debug(TAG, "[seeking]", new Object[0]);
        stopPlayShowTask();

        int newSeekEndTime = 0;
        if (mPlayerControl != null) {
            int tTotalTime = mPlayerControl.getDuration();
            int tCrtTime = isFirstSeek ? mPlayerControl.getCurrentPosition() : oldSeekEndTimeMsec;
            newSeekEndTime = getSeekEndTimeMsec(tCrtTime, tTotalTime, isForward, isSpeedSeek);
            if (mUiCallback != null) {
                mUiCallback.uiSeeking(newSeekEndTime, tTotalTime, isForward);
            }

            // Seeking from a paused state records an unpause event in the play log.
            if (mPlayerControl != null && mPlayerControl.isPaused()) {
                if (mNormalVideoPlayLog != null) {
                    mNormalVideoPlayLog.onDoUnpause();
                }
            }
        }

        return newSeekEndTime;
    }

    public void stop() {
        if (mPlayerControl != null) {
            mPlayerControl.stop();
            if (mNormalVideoPlayLog != null) {
                // Sends the current play log, passing 2 to sendPlayLog.
                mNormalVideoPlayLog.sendPlayLog(2);
            }
        }
    }

    /**
     * These three state checks return false once destroy has run.
     */
    public boolean isAvailable() {
        return mPlayerControl == null ? false : mPlayerControl.isAvailable();
    }

    public boolean isStarted() {
        return mPlayerControl == null ? false : mPlayerControl.isStarted();
    }

    public boolean isPlaying() {
        return mPlayerControl == null ? false : mPlayerControl.isPlaying();
    }

    /**
     * Shows progress at once, then PlayRunnable counts 3, 2, 1 a second apart with uiPlay each
     * time, and at 0 calls uiHideProgress; so the bar updates at 0, 1, 2 and 3 s and hides at 4 s.
     */
    public void runPlayShowTask() {
        LogUtils.debug(TAG, "[runPlayShowTask]", new Object[0]);
        // Removes any queued tick so only one countdown runs.
        stopPlayShowTask();
        if (mUiCallback != null && mPlayerControl != null) {
            mUiCallback.uiPlay(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
        }

        LogUtils.error(TAG, "[runPlayShowTask] 1", new Object[0]);

        if (mUiHandler != null && mPlayRunnable != null) {
            LogUtils.error(TAG, "[runPlayShowTask] 2", new Object[0]);
            mUiHandler.postDelayed(mPlayRunnable.setLeftShowSec(3), 1000);
        }
    }

    public void stopPlayShowTask() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mPlayRunnable);
        }
    }

    private void saveResumedPlayInfo(String url, int trySeeTime, PlayTask playTask, String productCode) {
        mResumedUrl = url;
        mResumedTrySeeTime = trySeeTime;
        mResumedPlayTask = playTask;
        mResumedProductCode = productCode;
    }

    private void clearResumedPlayInfo() {
        // An empty url makes surfaceCreated skip the replay.
        mResumedUrl = "";
        mResumedTrySeeTime = -1;
        mResumedPlayTask = null;
        mResumedProductCode = "";
    }

    /**
     * playTask must not be null, because it is logged before any check.
     */
    public void play(String url, int trySeeTime, PlayTask playTask, String productCode) {
        LogUtils.info(TAG, "[play] " + playTask.getProgramCode() + " | " + playTask.getProgramTitle() + " | " + trySeeTime + "|" + url, new Object[0]);
        if (mSurfaceView == null || mSurfaceStateAtomic.get() == 2) {
            LogUtils.error(TAG, "[play] mSurfaceView == null", new Object[0]);
            if (mUiCallback != null) {
                mUiCallback.uiPlayError("mSurfaceView == null");
            }
            return;
        }

        // surface not created yet: remember the request and play it in surfaceCreated
        if (mSurfaceStateAtomic.get() == 0) {
            LogUtils.info(TAG, "[play] mSurfaceView == PLAYER_SURFACE_STATE_UNINIT", new Object[0]);
            saveResumedPlayInfo(url, trySeeTime, playTask, productCode);
            return;
        }

        clearResumedPlayInfo();

        // Only logs whether the surface is valid; playback goes ahead either way.
        if (mSurfaceView.getHolder() != null && mSurfaceView.getHolder().getSurface() != null) {
            LogUtils.info(TAG, "[play] surface isValid " + mSurfaceView.getHolder().getSurface().isValid(), new Object[0]);
        } else {
            LogUtils.info(TAG, "[play] surface holder is null", new Object[0]);
        }

        PlayerController.Info tInfo = getPlayInfo(playTask, url, trySeeTime);

        // Each play gets a new log object and the previous one is dropped.
        mNormalVideoPlayLog = new NormalVideoPlayLogStats();

        // orderType is 0 for free tasks and 1 otherwise; only non-free tasks send the pay flag and
        // product code, and live tasks send the channel name and code in place of the program
        // title.
        int orderType = playTask.isOrderTypeFree() ? 0 : 1;
        mNormalVideoPlayLog.onDoPlay(playTask.getPlayStartAction(), playTask.getProgramCode(), playTask.getChannelCode(), url
                , playTask.getPlayType(), playTask.getVideoType(), orderType
                , orderType == 1 ? String.valueOf(playTask.isPay()) : ""
                , PlayerMediator.class.getCanonicalName()
                , playTask.isLive() ? playTask.getChannelName() : playTask.getProgramTitle()
                , playTask.getVideoClipCode(), playTask.isOrderTypeFree() ? "" : playTask.getProductCode(), ""
                , playTask.getChannelPackageCode()
                , playTask.isLive() ? playTask.getChannelCode() : ""
                , "", "", "", "", "");

        if (mPlayerControl != null) {
            // The Info must be set before startPlay, which plays whatever Info is current.
            mPlayerControl.setCurrentPlayInfo(tInfo);
            mPlayerControl.startPlay();
        }
    }


    /**
     * isForceLive holds only for live film or try-see tasks; play0 is true for every other task
     * type, and otherwise follows isPlayFrom0 or try-see. mTrySeeTimeSec is set only for try-see
     * tasks, so other tasks keep the Info default.
     */
    private PlayerController.Info getPlayInfo(PlayTask playTask, String url, int trySeeTime) {
        boolean isForceLive = playTask.isPlayFilmOrTrysee() && playTask.isLive();
        boolean play0 = playTask.isPlayFilmOrTrysee() ? playTask.mPlayItemBean.isPlayFrom0 || playTask.isTrySee() : true;
        PlayerController.Info tInfo = new PlayerController.Info(url, isForceLive, play0);
        tInfo.mRandomPosition = false;
        tInfo.mExtraHeaders = mCDNTokenHeaders;
        if (playTask.isTrySee()) {
            LogUtils.debug(TAG, "[getPlayInfo] isTrySee", new Object[0]);
            tInfo.mTrySeeTimeSec = trySeeTime;
        }
        return tInfo;
    }

    @Override
    public void onEnd() {
        LogUtils.debug(TAG, "[onEnd]", new Object[0]);
        if (mUiCallback != null) {
            mUiCallback.uiPlayEnd();
        }

        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayCompletion();
        }
    }

    @Override
    public void onError(int what, int extra) {
        LogUtils.error(TAG, "[onError] " + what + "| " + extra, new Object[0]);
        if (mUiCallback != null) {
            // The error text joins the two codes with a bar, e.g. what 1 and extra -5 give "1|-5".
            mUiCallback.uiPlayError(what + "|" + extra);
        }

        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayError(what, extra);
        }
    }

    @Override
    public void onReachTrySeeTime() {
        LogUtils.debug(TAG, "[onReachTrySeeTime]", new Object[0]);
        if (mUiCallback != null) {
            mUiCallback.uiReachTrySeeTime();
        }
    }

    @Override
    public void onPrepared() {
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPrepared();
        }
    }

    @Override
    public void onBufferingStart() {
        LogUtils.debug(TAG, "[onBufferingStart]", new Object[0]);
        if (mUiCallback != null) {
            mUiCallback.uiBufferingStart();
        }

        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        LogUtils.debug(TAG, "[onBufferingEnd]", new Object[0]);
        if (mUiCallback != null) {
            mUiCallback.uiBufferingEnd();
        }

        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onBufferingEnd();
        }
    }

    @Override
    public void onSeekComplete() {
        LogUtils.info(TAG, "[onSeekComplete]", new Object[0]);
        if (mUiCallback != null && mPlayerControl != null) {
            mUiCallback.uiSeekComplete(mPlayerControl.getCurrentPosition(), mPlayerControl.getDuration());
        }
    }

    @Override
    public void onPlayFirstFrame(int firstPlayTime) {
        LogUtils.debug(TAG, "[onPlayFirstFrame]", new Object[0]);
        if (mUiCallback != null) {
            mUiCallback.uiPlayFirstFrame();
        }

        // The parent-control time is checked each time a new play reaches its first frame, so an
        // expired limit locks the player right away in child mode.
        if (ModeProxy.INSTANCE.isChild() && ParentControlManager.getInstance().isTimeUp()) {
            LogUtils.debug(TAG, "[PlayerMediator.uiPlayFirstFrame] time is up, do lock", new Object[0]);
            parentLocked = true;
            pause();
            if (mUiCallback != null) {
                mUiCallback.uiShowParentLock();
            }
        }
    }

    @Override
    public void onPlayInfoTrack(int bitrate, int downloadSpeed, int dropNum, int totalBytes, boolean isPIP, int seconds, ArrayList PipUrls) {
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayInfoTrack(bitrate, downloadSpeed, dropNum, totalBytes, isPIP, seconds, PipUrls);
        }

        // Runs on every track report, so if something resumes a locked player it is paused again
        // at the next report.
        if (parentLocked && (mPlayerControl != null && !mPlayerControl.isPaused())) {
            pause();
        }
    }

    public int getPlayTimeMsec() {
        return mPlayerControl == null ? 0 : mPlayerControl.getCurrentPosition();
    }

    /**
     * Clamped so that once past the limit the result is 0, e.g. limit 360,000 ms at position
     * 370,000 ms gives 0.
     */
    public int getLeftTrySeeTimeMsec() {
        int leftTrySeeTimeMsec = 0;
        if (mPlayerControl != null) {
            leftTrySeeTimeMsec = mPlayerControl.getTrySeeTimeMsec() - mPlayerControl.getCurrentPosition();
            if (leftTrySeeTimeMsec < 0) {
                leftTrySeeTimeMsec = 0;
            }
        }

        return leftTrySeeTimeMsec;
    }

    public int getLeftPlayTimeMsec() {
        // Not clamped and not checked for a zero duration.
        return mPlayerControl == null ? 0 : mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition();
    }

    /**
     * Example: a forward 10,000 ms step from 595,000 ms in a 600,000 ms video gives 605,000,
     * clamped to 600,000; a backward speed step of 6,000 ms from 3,000 ms gives -3,000, clamped to
     * 0.
     */
    private int getSeekEndTimeMsec(int crtTimeMillSec, int totalTimeMillsec, boolean isForward, boolean isSpeedSeek) {
        int caulTime = isSpeedSeek ? (int) (totalTimeMillsec * SEEK_PER_ONE_CLICK) : SEEK_MSEC;
        caulTime = isForward ? caulTime : -caulTime;
        crtTimeMillSec += caulTime;
        if (crtTimeMillSec <= 0) {
            crtTimeMillSec = 0;
        } else if (crtTimeMillSec >= totalTimeMillsec) {
            crtTimeMillSec = totalTimeMillsec;
        }
        return crtTimeMillSec;
    }

    private void setPlayerCdnTokenFile() {
        String cdnTokenFile;
        // If reading the cache path throws any exception, a fixed path is used, so the header map
        // is always filled.
        try {
            String path = ConfigProxy.getInstance().getSysConfig().getCachePath();
            cdnTokenFile = path + "/CDNToken.txt";
            LogUtils.showLog("PlayEngine", "setPlayerCdnTokenFile,cdnTokenFile=" + cdnTokenFile);
        } catch (Exception e) {
            LogUtils.showLog("PlayEngine", "get cndtoken file by ConfigProxy Fail.......");
            cdnTokenFile = "/rs_data" + "/bestv/CDNToken.txt";
        }
        // The map always holds two entries: the token file path and the token mode.
        mCDNTokenHeaders = new HashMap<String, String>();
        mCDNTokenHeaders.put("BesTV_CDNTokenFile", cdnTokenFile);
        mCDNTokenHeaders.put("BesTV_TokenMod", "1");
    }

    @Override
    public void onParentTimeFinished(int alertType, int minutes, int lockType) {
        // lock type 1: lock directly when the time is up
        if (ModeProxy.INSTANCE.isChild() && lockType == 1){
            LogUtils.debug(TAG, "[PlayerMediator.onParentTimeFinished] time is up, direct lock", new Object[0]);
            parentLocked = true;
            pause();
            if (mUiCallback != null) {
                mUiCallback.uiShowParentLock();
            }
        }
    }

    /**
     * Clears the lock, then resumes only if the player is paused.
     */
    public void unlockPlayer(){
        LogUtils.debug(TAG, "[PlayerMediator.unlockPlayer]", new Object[0]);
        parentLocked = false;

        if (mPlayerControl != null && mPlayerControl.isPaused()) {
            unpause();
        }
    }

    /**
     * Times passed through these methods are in milliseconds.
     */
    public static interface Callback {
        public void uiPlay(int pastTimeMsec, int totalTimeMsec);

        public void uiPause(int pastTimeMsec, int totalTimeMsec);

        public void uiHideProgress();

        public void uiSeeking(int seekingToMsec, int totalTimeMsec, boolean isForward);

        public void uiPlayFirstFrame();

        public void uiBufferingStart();

        public void uiBufferingEnd();

        public void uiSeekComplete(int pastTimeMsec, int totalTimeMsec);

        public void uiPlayError(String msg);

        public void uiPlayEnd();

        public void uiReachTrySeeTime();

        public void uiSurfaceDestroyed();

        public void uiShowParentLock();
    }

    /**
     * Holds the mediator weakly so a queued tick does not keep it alive, and reads its private
     * fields directly each time it runs.
     */
    public static class PlayRunnable implements Runnable {
        private WeakReference<PlayerMediator> mPlayerMediatorWeakReference;
        private int leftShowSec = 3;

        public PlayRunnable(PlayerMediator playerMediator) {
            mPlayerMediatorWeakReference = new WeakReference<>(playerMediator);
        }

        /**
         * Changes the shared instance and returns it, so it can be passed straight into
         * postDelayed.
         */
        public PlayRunnable setLeftShowSec(int leftShowSec) {
            this.leftShowSec = leftShowSec;
            return this;
        }

        @Override
        public void run() {
            LogUtils.error(TAG, "PlayRunnable [run] " + leftShowSec, new Object[0]);
            PlayerMediator tPlayerMediator = mPlayerMediatorWeakReference.get();
            if (tPlayerMediator != null) {
                // The count reaching 0 hides the progress and posts nothing more, which ends the
                // countdown.
                if (leftShowSec <= 0) {
                    if (tPlayerMediator.mUiCallback != null) {
                        tPlayerMediator.mUiCallback.uiHideProgress();
                    }
                } else {
                    if (tPlayerMediator.mUiCallback != null && tPlayerMediator.mPlayerControl != null) {
                        tPlayerMediator.mUiCallback.uiPlay(tPlayerMediator.mPlayerControl.getCurrentPosition(), tPlayerMediator.mPlayerControl.getDuration());
                    }

                    if (tPlayerMediator.mUiHandler != null && tPlayerMediator.mPlayRunnable != null) {
                        // Posts the mediator's shared runnable (this same object) again with the
                        // count lowered by one.
                        tPlayerMediator.mUiHandler.postDelayed(tPlayerMediator.mPlayRunnable.setLeftShowSec(leftShowSec - 1), 1000);
                    }
                }
            }
        }
    }
}
