/*
 * Handles the buffering state. It shows the loading indicator while buffering and hides it once
 * playback events arrive. It then lets the base class switch the control to state 0. Seeks are
 * passed to the control unless an ad is playing. It reacts to observer notifications only when the
 * notice names this exact instance.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerBuffering extends PlayerState {
    private static final String TAG = "PlayerBuffering";

    public PlayerBuffering(IBaseControl baseControl) {
          super(baseControl);
    }

    @Override
    public boolean buffering() {
        LogUtils.debug(TAG, "STATE: " + status() + " buffering", new Object[0]);
        mBaseControl.loadingShow();
        return true;
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing", new Object[0]);
        mBaseControl.loadingHide();
        super.playing(event, mMediaPlayer);
        return true;
    }

    @Override
    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek", new Object[0]);
        // Seeking is blocked during an ad. The call still returns true, so the action counts as
        // handled even though nothing happened.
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
        // Unlike the paused and playing states, a finished seek here does not set state 1, because
        // buffering is already that state.
        if (mBaseControl.getMediaPlayer() != null && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do seekEnd player is ad return", new Object[0]);
        } else {
            mBaseControl.onSeekEnd();
        }
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The instanceof test already rejects null. The identity check means that notices meant
        // for other states are ignored.
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            buffering();
        }
    }
}
