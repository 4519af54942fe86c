/*
 * Drives one player screen by turning media player events into PlayerStateMachine calls and
 * applying the matching UI changes through the IPlayContainer. These UI changes cover the control
 * bar, loading view, seek, ad and record views. Player events arrive through the listener built in
 * initPlayerEvent, and state changes are posted to mHandler so they run on the Looper thread that
 * created the controller. mHandler also carries two delayed messages, 0 to hide the control bar
 * and 1 to show the loading view, which the seek, pause and loading methods schedule and cancel.
 * Starting playback and the unpause after a seek each run on their own short-lived thread.
 */
package com.lanvezo.baseplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.baseplayer.utils.PlayerUtils;
import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Map;

public class PlayController extends BasePlayController implements IBaseControl {

    private static final String TAG = PlayController.class.getSimpleName();

    /**
     * Set by onDestroy; once true, onError still hides the pre-ad view but shows no error dialog.
     */
    private boolean isDestory = false;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this controller. Message 0 hides the control bar and message 1 shows the loading
     * container, each only if the container returns that view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.debug(TAG, "handleMessage msg.what" + msg.what);
            switch (msg.what) {
            case 0:
                if (mPlayContainer.getPlayerControlBar() != null) {
                    mPlayContainer.getPlayerControlBar().hide();
                }
                break;
            case 1:
            	if(mPlayContainer.getLoadingContainer() != null) {
            		mPlayContainer.getLoadingContainer().show();
            	}
                break;
            default:
                break;
            }
        }
    };

    public PlayController(IPlayContainer ipc, Context ct) {
        super(ipc, ct);
    }

    public void seek(boolean isBack) {
        mStateMachine.seek(isBack);
    }

    public void seekEnd() {
        mStateMachine.seekEnd();
    }

    public void pause() {
        mStateMachine.pause();
    }

    /**
     * Clears every pending message and posted runnable, since a null token matches all. This
     * includes the delayed record-seek hide and any state-machine steps queued by player events.
     */
    public void onDestroy() {
        isDestory = true;
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onPause() {
        // Only acts when the player reports state 3, the same value PlayerStateMachine.pause
        // treats as pausable; a player in any other state is left alone.
        if (mMediaPlayer != null && mMediaPlayer.getPlayState() == 3) {
            mStateMachine.pause();
            playerCtrlBarHide();
        }
    }

    /**
     * Schedules the control bar to hide after sec seconds, so 5 gives a 5000 ms delay. Earlier
     * pending hides are not cancelled, so the first one to fire hides the bar.
     */
    public void hideProgressbar(int sec) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, sec * 1000);
        }
    }

    public void onAdPlayFinished(String adTime, String contentCode) {
    }

    public void onAdPlayStart(String contentCode) {
    }

    /**
     * Hides whichever of the control bar, record-seek view and try-see view are showing. It
     * returns true if at least one was hidden, so the caller can tell whether the call had any
     * visible effect.
     */
    public boolean hideCtrlPlant() {
        boolean ret = false;
        if (mPlayContainer.getPlayerControlBar() != null &&
                mPlayContainer.getPlayerControlBar().isShow()) {
            mPlayContainer.getPlayerControlBar().hide();
            ret = true;
        }

        if (mPlayContainer.getRecordSeekView() != null &&
                mPlayContainer.getRecordSeekView().isShow()) {
            mPlayContainer.getRecordSeekView().hide();
            ret = true;
        }

        if (mPlayContainer.getTrySeeView() != null &&
                mPlayContainer.getTrySeeView().isShow()) {
            mPlayContainer.getTrySeeView().hide();
            ret = true;
        }
        LogUtils.debug(TAG, "hideCtrlPlant ret = " + ret);
        return ret;
    }

    public String status() {
        return mStateMachine.status();
    }

    @Override
    public void destroyPlayer() {
        // The pre-ad view is hidden before the base class tears the player down.
        if (mPlayContainer.getPreAdView() != null && mPlayContainer.getPreAdView().isShow()) {
            mPlayContainer.getPreAdView().hide();
        }
        super.destroyPlayer();
    }

    /**
     * Pauses the player and the play log, moves to progress, then resumes both. The player unpause
     * runs on a separate thread via unPause, so this method does not wait for it and the log's
     * unpause is recorded right away.
     */
    public void onSeekTo(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();

        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoPause();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setSeekTimeEx(progress);
            unPause();

        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoUnpause();
        }
    }

	/**
	 * True only while the loading container exists and is visible; it stays false during the
	 * one-second delay after loadingShow.
	 */
	public boolean isLoading() {
		return mPlayContainer.getLoadingContainer() != null && mPlayContainer.getLoadingContainer().isShow();
	}

    /**
     * Runs executePlayWithLog on a new thread so the caller is not blocked. Any exception is only
     * logged, so the caller gets no result from a failed start.
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo,
                                 final Map<String, String> headers, final boolean isLive,final boolean isAutoStartPlay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    executePlayWithLog(logInfo, headers, isLive,isAutoStartPlay);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "startPlayWithLog, exception occurs, e = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same as the four-argument form with isAutoStartPlay false.
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo,
                                 final Map<String, String> headers, final boolean isLive) {
        startPlayWithLog(logInfo,headers,isLive,false);
    }

    @Override
    public void onReplay() {
        // Seeks to the start and sets the control bar's progress to match.
        onSeekTo(0);
        mPlayContainer.getPlayerControlBar().setProgress(0);
    }

    @Override
    public void setState(int stateMode) {
    }

    @Override
    public void setState(int stateMode, Object playerStateParams) {
    }

    /**
     * Only logs when no media view exists yet; otherwise passes the flag to setFullScreenPlayFlag.
     */
    public void switchPlayerScreen(boolean isFull) {
        LogUtils.debug(TAG, "switchPlayerScreen isFull = " + isFull);
        if (mMediaView == null) {
            LogUtils.showLog(TAG, "switchPlayerScreen mMediaview == null, return");
            return;
        }

        setFullScreenPlayFlag(isFull);
    }

    public boolean isFullScreenPlay() {
        return fullScreen;
    }

    public void setFullScreenPlayFlag(boolean isFull) {
    }

    public void playerCtrlBarHide() {
        if (mPlayContainer.getPlayerControlBar() != null) {
            mPlayContainer.getPlayerControlBar().hide();
        }
    }

    public void playerCtrlBarShow() {
        if (mPlayContainer.getPlayerControlBar() != null) {
            mPlayContainer.getPlayerControlBar().show();
        }
    }

    /**
     * Each call flips the bit-rate view between shown and hidden.
     */
    public void onToggleBitRate() {
        if (mPlayContainer.getBitRateView().isShow()) {
            mPlayContainer.getBitRateView().hide();
        }
        else
        {
            mPlayContainer.getBitRateView().show();
        }
    }

    @Override
    public void onSeekBy(boolean isBack) {
        // A total time of zero or less means there is no known duration to seek within, so the
        // call returns early.
        if (mPlayContainer.getPlayerControlBar().getTotalTime() <= 0) {
            LogUtils.debug(TAG, "onSeekBy TotalTime = " +
                    mPlayContainer.getPlayerControlBar().getTotalTime() + ", return");
            return;
        }
        if (mPlayContainer.getRecordSeekView().isShow()) {
            mPlayContainer.getRecordSeekView().hide();
        }

        if (mPlayContainer.getTrySeeView().isShow()) {
            mPlayContainer.getTrySeeView().hide();
        }
        playerCtrlBarShow();
        // Cancels any pending hide so the control bar stays visible while the user is seeking.
        mHandler.removeMessages(0);
        onPlayerPause();

        // With a try-see limit set, the bar cannot step past it. For example, with trySeeTime 300
        // and progress 320, progress is pinned to 300 and no seek step is taken.
        if ((trySeeTime > 0) &&
                (mPlayContainer.getPlayerControlBar().getProgress() >= trySeeTime)) {
            LogUtils.debug(TAG, "onSeekBy mPlayerCtrlBar.getProgress() > mTrySeeTime = "
                    + trySeeTime);
            mPlayContainer.getPlayerControlBar().setProgress(trySeeTime);
            mPlayContainer.getPlayerControlBar().setPlayerState(0);
        } else {
            if (isBack) {
                mPlayContainer.getPlayerControlBar().setPlayerState(2);
                mPlayContainer.getPlayerControlBar().doSeekBack();
            } else {
                mPlayContainer.getPlayerControlBar().setPlayerState(3);
                mPlayContainer.getPlayerControlBar().doSeekForward();
            }
        }
    }
    
    @Override
    public void onSeekEnd() {
        // Same guard as onSeekBy: no known duration means there is no position to seek to.
        if (mPlayContainer.getPlayerControlBar().getTotalTime() <= 0) {
            LogUtils.debug(TAG, "onSeekEnd TotalTime = " +
                    mPlayContainer.getPlayerControlBar().getTotalTime() + ", return");
            return;
        }
        int curProgress = mPlayContainer.getPlayerControlBar().getProgress();
        int totalTime = mPlayContainer.getPlayerControlBar().getTotalTime();
        LogUtils.debug(TAG, "onSeekEnd TotalTime = " + totalTime + ", curProgress = " + curProgress);
        // Clamps a seek to the very end to one unit before it, so total 3600 with progress 3600
        // seeks to 3599.
        if (curProgress >= totalTime) {
            curProgress = totalTime - 1;
        }
        mPlayContainer.getPlayerControlBar().setPlayerState(0);
        // Seeks the player to the bar's position, resets the bar's seek state, then schedules the
        // bar to hide 5 seconds later.
        onSeekTo(curProgress);
        mPlayContainer.getPlayerControlBar().reset();
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }
    @Override
    public void loadingShow() {
		// Delays showing the loading view by one second. loadingHide removes this message, so
		// loads that finish within that second never show it.
		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 1000);
    }
    
    @Override
    public void loadingHide() {
    	// Removes a pending show first, so a delayed message 1 cannot reopen the view after it was
    	// hidden.
    	mHandler.removeMessages(1);
		if (mPlayContainer.getLoadingContainer() != null) {
			mPlayContainer.getLoadingContainer().hide();
		}
    }

    @Override
    public void updateProgress(int curtime, int total) {
        // Only calls setTotalTime when the duration changed. The first progress update while
        // loading is visible hides it and sets bar state 0, the same state used when playback
        // resumes.
        if (total != mPlayContainer.getPlayerControlBar().getTotalTime()) {
            mPlayContainer.getPlayerControlBar().setTotalTime(total);
        }
        mPlayContainer.getPlayerControlBar().setProgress(curtime);
        if (isLoading()) {
            loadingHide();
            mPlayContainer.getPlayerControlBar().setPlayerState(0);
        }
    }

    @Override
    public void onPlayerPause() {
        // Pauses the player and play log, sets bar state 1 and cancels any pending hide so the bar
        // stays shown while paused. onPlayerUnPause reverses each step and hides the bar at once.
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoPause();
        }

        if (mPlayContainer.getPlayerControlBar() != null){
            mPlayContainer.getPlayerControlBar().setPlayerState(1);
        }
        if(mHandler != null) {
            mHandler.removeMessages(0);
        }
        playerCtrlBarShow();
    }

    @Override
    public void onPlayerUnPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.unpause();
        }
        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.onDoUnpause();
        }
        if (mPlayContainer.getPlayerControlBar() != null) {
            mPlayContainer.getPlayerControlBar().setPlayerState(0);
        }
        playerCtrlBarHide();
    }

    @Override
    public void onShowRecordSeek(final boolean needResetTime) {
        LogUtils.debug(TAG, "onShowRecordSeek needResetTime = " + needResetTime +
                ", mRecordTime = " + recordTime);
        // Shows the record-seek view only if it is hidden and a record time is set, then hides it
        // again after 5 seconds. With needResetTime the record time is cleared, so later calls
        // show nothing until it is set again.
        if (!mPlayContainer.getRecordSeekView().isShow() && recordTime > 0) {
            mPlayContainer.getRecordSeekView().show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayContainer.getRecordSeekView().hide();
                }
            }, 5000);
            if (needResetTime) {
                recordTime = 0;
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        // The pre-ad view is hidden even after destruction; the error dialog is not shown.
        if (mPlayContainer.getPreAdView() != null && mPlayContainer.getPreAdView().isShow()) {
            mPlayContainer.getPreAdView().hide();
        }

        if (isDestory) {
            LogUtils.debug(TAG, "onError isDestory == true, return. ");
            return;
        }

        // If mapping or showing the specific error code throws, a generic unknown-failure dialog
        // is shown instead.
        try {
            DialogUtils.getInstance().showErrorDlg(mContext, getMediaErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.getInstance().showErrorDlg(mContext, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL);
        }
    }

    public void onNext(int item) {
        mPlayContainer.onNext();
    }

    @Override
    protected void initPlayerEvent() {
        // Events are dropped once the container is finishing. The event's second parameter picks
        // the branch: 8 resets progress and moves to the next item, 9 handles ad start and end,
        // and any other value dispatches on the third parameter.
        mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            @Override
            public void onBesTVMediaPlayerEvent(final IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                if (mPlayContainer.isFinishing()) {
                    return;
                }
                if (event.getParam2() == 8) {
                    LogUtils.debug(TAG, "onBesTVMediaPlayerEvent " +
                            "event.getParam2() == MPLAYER_LIST_CHANGED, return");
                    updateProgress(0, 0);//将进度设为0
                    onNext(event.getParam6());
                }else if(event.getParam2() == 9){
                    LogUtils.showLog(TAG, "onBesTVMediaPlayerEvent " +
                            "event.getParam2() == MPLAYER_M3U_CHANGED");
                    // Ad callbacks fire only when the fifth parameter is 0. On finish the fourth
                    // parameter is divided by 1000 and passed as a string, so 15000 becomes "15".
                    if(event.getParam5() == 0){
                        if(event.getParam3() == 1){
                            //片头广告开始播放
                            onAdPlayStart(event.getParam9());
                        }else if(event.getParam3() ==6){
                            //片头广告播放结束
                            onAdPlayFinished((event.getParam4()/1000)+"",event.getParam9());
                        }
                    }
                    if (mVideoPlayLogImpl != null) {
                        mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                    }
                } else {
                    // Calls into the state machine are posted to mHandler so they run on its
                    // Looper thread rather than on the thread delivering the event; case 5 updates
                    // the bar directly.
                    switch (event.getParam3()) {
                    case 2: {
                        PlayerUtils.log("media player event -- buffering");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateMachine.buffering();
                            }
                        });
                    }
                        break;
                    case 3: {
                        PlayerUtils.log("media player event -- playing");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateMachine.playing(event, mMediaPlayer);
                            }
                        });
                    }
                        break;
                    case 5: {
                        if (mPlayContainer.getPlayerControlBar() != null) {
                            mPlayContainer.getPlayerControlBar().setProgress(0);
                        }
                    }
                        break;
                    case 6: {
                        PlayerUtils.log("media player event -- end");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateMachine.end();
                            }
                        });
                    }
                        break;
                    case 9: {
                        // The error codes are read before posting so the runnable reports this
                        // event's values.
                        final int what = event.getParam4();
                        final int extra = event.getParam5();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateMachine.errorHandler(what, extra);
                            }
                        });
                    }
                        break;
                    default:
                        break;
                    }

                    // Every event outside the 8 branch also reaches the play log, both in the 9
                    // branch and here.
                    if (mVideoPlayLogImpl != null) {
                        mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                    }
                }
            }
        };
        // mMediaPlayer must be set before this runs; the listener is registered under the name
        // MainPlayer with priority 2000.
        mIOTVMediaPlayerEventL.setEventName("MainPlayer");
        mIOTVMediaPlayerEventL.setPriority(2000);
        mMediaPlayer.setEventListener(mIOTVMediaPlayerEventL);
    }

    /**
     * Runs the player's unpause on a new thread; an exception is only logged.
     */
    private void unPause(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.unpause();
                } catch (Exception e) {
                    LogUtils.debug(TAG, "unpause exception, e = " + e.toString());
                }
            }
        }).start();
    }
}
