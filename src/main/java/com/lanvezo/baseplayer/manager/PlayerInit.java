/*
 * Handles the initializing state. It shows the loading indicator and asks the control to load its
 * data. If that load reports failure, it moves the control to state 5. The first playing event
 * hides the indicator and lets the base class switch to state 0.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerInit extends PlayerState {
    private static final String TAG = "PlayerInit";

    public PlayerInit(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public boolean init() {
        LogUtils.debug(TAG, "STATE: " + status() + " init", new Object[0]);
        mBaseControl.loadingShow();
        // On success the state stays as it is. Progress then waits for a later playing or error
        // event.
        if (!mBaseControl.onInitData()) {
            // 5: error state
            mBaseControl.setState(5);
        }
        return true;
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing", new Object[0]);
        // The loading indicator shown in init() is removed here, before the switch to state 0.
        mBaseControl.loadingHide();
        super.playing(event, mMediaPlayer);
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            init();
        }
    }
}
