/*
 * Handles the playing state. For each player event it refreshes the bit rate. During an ad it
 * updates only the pre-ad countdown from event fields. For normal content it refreshes progress
 * and fires several one-time prompts. Three flags make sure the start, trial-notice and
 * record-seek callbacks run once per playback until reset() clears them. Pause switches to state
 * 2, and a finished seek switches to state 1.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerPlaying extends PlayerState {
    private static final String TAG = "PlayerPlaying";

    /**
     * isRecordFinish, isTrySeeFinish and isStartPlay are the one-shot latches for the record-seek
     * prompt, the trial notice and onStartPlay.
     */
    private boolean isRecordFinish = false;
    private boolean isTrySeeFinish = false;
    private boolean isStartPlay = true;

    public PlayerPlaying(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing", new Object[0]);
        // update() calls this with two nulls. In that case only this log runs and no progress or
        // prompt changes.
        if (event == null || mediaPlayer == null) {
            LogUtils.debug(TAG, "STATE: " + status() + " playing event = " + event + ", mediaPlayer = " + mediaPlayer + " return", new Object[0]);
        } else {
            // This runs before the ad check, so bit-rate data refreshes for ads as well as for
            // content.
            mBaseControl.updateBitRate(event.getParam8(),event.getParam7());

            if (mediaPlayer.ifAD()) {
                int currentTime = event.getParam6();
                int totalTime = event.getParam4();
                LogUtils.debug(TAG, "doPlaying pre AD total Time = " + totalTime + ", elapseTime = " + currentTime, new Object[0]);
                mBaseControl.updatePreAD(currentTime, totalTime);
            } else {
                if (isStartPlay) {
                    mBaseControl.onStartPlay();
                    isStartPlay = false;
                }

                // The pre-ad view is hidden on the first content event after an ad.
                if (mBaseControl.getPreAD().isShow()) {
                    mBaseControl.getPreAD().hide();
                }

                mBaseControl.updateProgress(mediaPlayer.getCurrentTime(), mediaPlayer.getIOTVTotalTime());

                int trySeeTime = mBaseControl.getTrySeeTime();
                // The trial notice is shown once. The order prompt below is not latched.
                if (trySeeTime > 0 && !isTrySeeFinish) {
                    mBaseControl.onShowTrySeeTime();
                    isTrySeeFinish = true;
                }

                // This is checked on every event. With trySeeTime 300, each event at a current
                // time of 300 or more calls onShowOrder(true) again.
                if (trySeeTime > 0 && mediaPlayer.getCurrentTime() >= trySeeTime) {
                    mBaseControl.onShowOrder(true);
                }

                // A positive record time shows the resume-seek prompt once per playback.
                if (mBaseControl.getRecordTime() > 0 && !isRecordFinish) {
                    LogUtils.debug(TAG, "STATE: " + status() + " playing, set record time = " + mBaseControl.getRecordTime() + ",total Time = " + event.getParam4(), new Object[0]);
                    mBaseControl.onShowRecordSeek(true);
                    isRecordFinish = true;
                }
            }
        }
        return true;
    }


    @Override
    public boolean pause() {
        LogUtils.debug(TAG, "STATE: " + status() + " pause", new Object[0]);
        // During an ad, pause is refused. It returns true with no state change, while a real pause
        // returns false after requesting state 2.
        if (mBaseControl.getMediaPlayer() != null && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do pause player is ad return", new Object[0]);
            return true;
        } else {
            // 2: paused state
            mBaseControl.setState(2);
            return false;
        }
    }

    @Override
    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek", new Object[0]);
        boolean isAD = mBaseControl.getMediaPlayer() != null && mBaseControl.getMediaPlayer().ifAD();

        if (isAD) {
            LogUtils.debug(TAG, "do seek player is ad return", new Object[0]);
        } else {
            mBaseControl.onSeekBy(isBack);
        }
        return true;
    }

    @Override
    public boolean seekEnd() {
        LogUtils.debug(TAG, "STATE: " + status() + " seekEnd", new Object[0]);
        if (mBaseControl.getMediaPlayer() != null && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do seekEnd player is ad return", new Object[0]);
        } else {
            mBaseControl.onSeekEnd();
            // A completed seek puts the control into buffering (state 1).
            mBaseControl.setState(1);
        }
        return true;
    }

    /**
     * Clears all three latches, so the next playback shows the start, trial and record prompts
     * again.
     */
    @Override
    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset", new Object[0]);
        isRecordFinish = false;
        isTrySeeFinish = false;
        isStartPlay = true;
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            playing(null, null);
        }
    }
}
