/*
 * Base class for the player state objects. Each event method's default asks the control for a
 * state code (0 to 5 as listed below), and subclasses override the events their state handles.
 * Each state is also an Observer, and subclasses react only to notices that name themselves.
 * Defaults return false, while most overrides return true. pause, seek, seekEnd and reset change
 * nothing by default, so those events are ignored in states that do not override them.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observer;

public abstract class PlayerState implements Observer {
    private static final String TAG = "PlayerState";

    protected IBaseControl mBaseControl = null;

    public PlayerState(IBaseControl baseControl) {
        this.mBaseControl = baseControl;
    }

    /**
     * This replaces the control that every later event call uses.
     */
    public void setBaseControl(IBaseControl baseControl) {
        this.mBaseControl = baseControl;
    }

    /**
     * Returns the simple class name, for example "PlayerPaused" from
     * "com.lanvezo.baseplayer.manager.PlayerPaused".
     */
    public String status() {
        String statusName = this.getClass().getName();
        // If the class has no package, lastIndexOf gives -1 and substring(0) returns the whole
        // name.
        int index = statusName.lastIndexOf('.');
        return statusName.substring(index + 1);
    }

    // states: 0 playing, 1 buffering, 2 paused, 3 init, 4 end, 5 error
    public boolean init() {
        LogUtils.debug(TAG, "STATE: " + status() + " init", new Object[0]);
        mBaseControl.setState(3);
        return false;
    }

    public boolean buffering() {
        LogUtils.debug(TAG, "STATE: " + status() + " buffering", new Object[0]);
        mBaseControl.setState(1);
        return false;
    }

    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing", new Object[0]);
        mBaseControl.setState(0);
        return false;
    }

    public boolean errorHandler(int what, int extra) {
        LogUtils.debug(TAG, "STATE: " + status() + "errorHandler", new Object[0]);
        // The codes are wrapped so that PlayerError.update can read them back from the notice.
        mBaseControl.setState(5, new PlayerErrorStateParam(what, extra));
        return false;
    }

    public boolean pause() {
        // Only PlayerPlaying and PlayerPaused act on pause. Elsewhere this logs and returns false.
        LogUtils.debug(TAG, "STATE: " + status() + " pause", new Object[0]);
        return false;
    }

    public boolean end() {
        LogUtils.debug(TAG, "STATE: " + status() + " end", new Object[0]);
        mBaseControl.setState(4);
        return false;
    }

    public boolean seek(boolean isBack) {
        // The init, end and error states do not override this, so seeks there are dropped.
        LogUtils.debug(TAG, "STATE: " + status() + " seek", new Object[0]);
        return false;
    }

    public boolean seekEnd() {
        LogUtils.debug(TAG, "STATE: " + status() + " seekEnd", new Object[0]);
        return false;
    }

    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset", new Object[0]);
        return false;
    }
}
