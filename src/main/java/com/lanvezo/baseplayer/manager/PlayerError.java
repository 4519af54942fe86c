/*
 * Handles the error state by passing the error codes to the control. When the observer is notified
 * for this instance, it reads the codes from the notice's payload. A notice with no
 * PlayerErrorStateParam payload is logged and does nothing else.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerError extends PlayerState {
    private static final String TAG = "PlayerError";

    public PlayerError(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public boolean errorHandler(int what, int extra) {
        LogUtils.debug(TAG, "STATE: " + status() + " errorHandler", new Object[0]);
        mBaseControl.onError(what, extra);
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            LogUtils.debug(TAG, "update data == this", new Object[0]);
            Object params = ((PlayerStateAndParams) arg).getPlayerStateParams();
            // The base errorHandler builds this payload when it calls setState(5, ...). Any other
            // payload type is skipped.
            if (params instanceof PlayerErrorStateParam) {
                int what = ((PlayerErrorStateParam) params).what;
                int extra = ((PlayerErrorStateParam) params).extra;
                LogUtils.debug(TAG, "update data " + what + " | " + extra, new Object[0]);
                errorHandler(what, extra);
            }
        }
    }
}
