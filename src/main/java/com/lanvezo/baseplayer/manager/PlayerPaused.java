/*
 * Handles the paused state. Entering it through an observer notice calls pause(). That call pauses
 * the player if it reports state 3, or resumes it and switches to control state 0 if it reports
 * state 4. A playing event resumes the player unless it still reports state 4. Seeks go to the
 * control except during an ad, and a finished seek moves to state 1.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerPaused extends PlayerState {
    private static final String TAG = "PlayerPaused";

    public PlayerPaused(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public boolean pause() {
        IOTVMediaPlayer mMediaPlayer = mBaseControl.getMediaPlayer();
        // With no player, nothing happens and the state stays paused.
        if (mMediaPlayer != null) {
            int playState = mMediaPlayer.getPlayState();
            // player state 3: playing, 4: paused
            if (playState == 3) {
                mBaseControl.onPlayerPause();
            } else if (playState == 4) {
                // When the player is already paused, pause() acts as a toggle: it resumes and
                // returns to state 0.
                mBaseControl.onPlayerUnPause();
                mBaseControl.setState(0);
            } else {
                LogUtils.debug(TAG, "pause is not playing/pause state = " + playState + ", return", new Object[0]);
            }
        }
        return true;
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing", new Object[0]);
        IOTVMediaPlayer mediaPlayer = mBaseControl.getMediaPlayer();
        if (mediaPlayer != null) {
            // If the player still reports 4, the event is treated as stray and the state stays
            // paused.
            if (mediaPlayer.getPlayState() == 4) {
                LogUtils.debug(TAG, "STATE: " + status() + " received unexcepted action", new Object[0]);
            } else {
                mBaseControl.onPlayerUnPause();
                mBaseControl.setState(0);
            }
        }
        return true;
    }

    @Override
    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek", new Object[0]);
        if (mBaseControl.getMediaPlayer() != null && mBaseControl.getMediaPlayer().ifAD()) {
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
            // After a seek from pause, the control goes to buffering (state 1) and not back to
            // paused.
            mBaseControl.setState(1);
        }
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            pause();
        }
    }
}
