/*
 * Handles the end-of-playback state. It clears the progress and calls the control's end handler at
 * most once between resets. Entering the state through an observer notice runs the same guarded
 * end().
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerEnd extends PlayerState {
    private static final String TAG = "PlayerEnd";

    /**
     * Latches after the first end(). Only reset() clears it, so repeated end events do not call
     * onEnd again.
     */
    private boolean isEnded = false;

    public PlayerEnd(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public boolean end() {
        LogUtils.debug(TAG, "STATE: " + status() + " end, isEnded = " + isEnded, new Object[0]);
        if (!isEnded) {
            // Progress is zeroed before onEnd runs, so the handler sees a cleared bar.
            mBaseControl.updateProgress(0, 0);
            isEnded = true;
            mBaseControl.onEnd();
        }
        return true;
    }

    @Override
    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset", new Object[0]);
        isEnded = false;
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            end();
        }
    }
}
