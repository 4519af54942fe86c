/*
 * Tracks the current PlayerState and turns playback and user actions into IPlayService calls.
 * Pause and seek requests go through only when the current state permits them, and are ignored
 * while the player reports an ad. Boolean flags make the start callback, try-see notice,
 * record-seek view and end handling run once each, and resetEnd re-arms the end handling.
 */
package com.lanvezo.baseplayer.controller;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

public class PlayerStateMachine {

    private IPlayService playService;
    private static final String TAG = PlayerStateMachine.class.getSimpleName();
    private PlayerState curState;
    /**
     * Set by the first end(); later end() calls skip updateProgress and onEnd until resetEnd
     * clears it.
     */
    private boolean isEnded = false;
    private boolean isRecordFinish = false;
    private boolean isTrySeeFinish = false;
    /**
     * True until the first non-ad playing event, which calls onStartPlay once.
     */
    private boolean isStartPlay = true;

    public String status() {
        return curState != null ? curState.toString() : "";
    }

    public PlayerStateMachine(IPlayService pService) {
        playService = pService;
        curState = PlayerState.INIT;
    }

    public boolean init() {
        curState = curState.init();
        LogUtils.debug(TAG, "STATE: " + status() + " init");
        playService.loadingShow();
        if (!playService.onInitData()) {
            LogUtils.error(TAG, "[init]  playService.onInitData()");
            // A failed onInitData is reported as error 1, 5 through the service.
            playService.onError(1, 5);
            return true;
        }
        return true;
    }

    public boolean buffering() {
        curState = curState.buffering();
        LogUtils.debug(TAG, "STATE: " + status() + " buffering");
        playService.loadingShow();
        return true;
    }

    public boolean errorHandler(int what, int extra) {
        curState = curState.error();
        LogUtils.debug(TAG, "STATE: " + status() + " errorHandler");
        playService.onError(what, extra);
        return true;
    }

    /**
     * Returns false only when the state forbids pausing, and true otherwise even if nothing
     * changed. It toggles: player state 3 pauses and moves to PAUSED, 4 resumes and moves to
     * PLAYING, and any other value only logs.
     */
    public boolean pause() {
        if (curState.canPause()) {
            IOTVMediaPlayer player = playService.getMediaPlayer();
            if (player.ifAD()) {
                LogUtils.debug(TAG, "do pause player is ad return");
                return true;
            }
            int state = player.getPlayState();
            if (state == 3) {
                playService.onPlayerPause();
                curState = curState.paused();
            } else if (state == 4) {
                playService.onPlayerUnPause();
                curState = curState.playing();
            } else {
                LogUtils.debug(TAG, "pause is not playing/pause state = " + state + ", return");
            }
            return true;
        }

        return false;
    }

    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        curState = curState.playing();
        LogUtils.debug(TAG, "STATE: " + status() + " playing");
        playService.loadingHide();
        // Loading is hidden and the state set even when event or player is null; only the bit-rate
        // and progress work is skipped.
        if (event == null || mediaPlayer == null) {
            LogUtils.debug(TAG, "STATE: " + status() + " playing event = " + event + ", mediaPlayer = " + mediaPlayer + " return");
            return true;
        }
        playService.updateBitRate(event.getParam8(), event.getParam7());

        // During an ad only the pre-ad countdown is updated, using the sixth parameter as elapsed
        // time and the fourth as total time.
        if (mediaPlayer.ifAD()) {
            int elapseTime = event.getParam6();
            int totalTime = event.getParam4();
            LogUtils.debug(TAG, "doPlaying pre AD total Time = " + totalTime + ", elapseTime = " + elapseTime);
            playService.updatePreAD(elapseTime, totalTime);
        } else {
            if (isStartPlay) {
                playService.onStartPlay();
                isStartPlay = false;
            }
            if (playService.getPreAD() != null && playService.getPreAD().isShow()) {
                playService.getPreAD().hide();
            }
            playService.updateProgress(mediaPlayer.getCurrentTime(), mediaPlayer.getIOTVTotalTime());
            int tryseeTime = playService.getTrySeeTime();
            // The try-see notice is shown once, but the order prompt fires on every playing event
            // at or past the limit. With tryseeTime 300, it fires at current time 300, again at
            // 301, and so on.
            if (tryseeTime > 0 && !isTrySeeFinish) {
                playService.onShowTrySeeTime();
                isTrySeeFinish = true;
            }
            if (tryseeTime > 0 && mediaPlayer.getCurrentTime() >= tryseeTime) {
                playService.onShowOrder(true);
            }

            if (playService.getRecordTime() > 0 && !isRecordFinish) {
                LogUtils.debug(TAG, "STATE: " + status() + " playing, set record time = " +
                        playService.getRecordTime() + ",total Time = " + event.getParam4());
                playService.onShowRecordSeek(true);
                isRecordFinish = true;
            }
        }
        return true;
    }

    public boolean end() {
        curState = curState.end();
        LogUtils.debug(TAG, "STATE: " + status() + " end, isEnded = " + isEnded);
        if (!isEnded) {
            playService.updateProgress(0, 0);
            isEnded = true;
            playService.onEnd();
        }
        return true;
    }

    public boolean seek(boolean isBack) {
        if (curState.canSeek()) {
            LogUtils.debug(TAG, "STATE: " + status() + " seek");
            IOTVMediaPlayer player = playService.getMediaPlayer();
            if (player.ifAD()) {
                LogUtils.debug(TAG, "do seek player is ad return");
                return true;
            }

            playService.onSeekBy(isBack);
            return true;
        }

        return false;
    }

    public boolean seekEnd() {
        if (curState.canSeek()) {
            LogUtils.debug(TAG, "STATE: " + status() + " seekEnd");
            IOTVMediaPlayer player = playService.getMediaPlayer();
            if (player.ifAD()) {
                LogUtils.debug(TAG, "do seekEnd player is ad return");
                return true;
            }

            playService.onSeekEnd();
            // After the seek the state moves to BUFFERING and loading is shown until the next
            // playing event hides it.
            buffering();
            return true;
        }

        return false;
    }

    public boolean resetEnd() {
        isEnded = false;
        return false;
    }
}
