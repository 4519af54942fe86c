/*
 * Registers a BroadcastReceiver for SYS_KEY_ACTION and passes the key code of each such broadcast
 * to an OnSysKeyListener. setOnSysKeyListener must be called before startWatch, because it creates
 * the receiver and startWatch does nothing without one. isRegisted keeps startWatch and stopWatch
 * in step, so repeated calls neither register twice nor unregister a receiver that is not
 * registered.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the broadcast that the system sends for its own keys (settings, source, apps ... keys
 * that the system handles before the foreground app sees them) into a callback, so a screen can
 * close itself when one is pressed. Works like {@link HomeKeyWatcher}.
 */
public class SysKeyWatcher {

    static final String TAG = "SysKeyWatcher";

    /** broadcast of a pressed system key, the key code in EXTRA_KEY_CODE */
    public static final String SYS_KEY_ACTION = "com.lanvezo.syskey";
    public static final String EXTRA_KEY_CODE = "keycode";

    private Context mContext;
    private IntentFilter mFilter;
    private OnSysKeyListener mListener;
    private InnerReceiver mReceiver;
    private boolean isRegisted = false;

    public SysKeyWatcher(Context context) {
        // The application context keeps the receiver from holding an Activity alive.
        mContext = context.getApplicationContext();
        mFilter = new IntentFilter(SYS_KEY_ACTION);
    }

    public void setOnSysKeyListener(OnSysKeyListener listener) {
        // Replacing the listener later needs no new registration, because the receiver reads
        // mListener on each broadcast.
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    public void startWatch() {
        if (mReceiver != null && !isRegisted) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegisted = true;
        }
    }

    public void stopWatch() {
        if (mReceiver != null && isRegisted) {
            mContext.unregisterReceiver(mReceiver);
            isRegisted = false;
        }
    }

    /**
     * An inner class, so onReceive sees the watcher's current mListener; while it is null,
     * broadcasts are dropped.
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "SysKeyWatcher --- InnerReceiver onReceive action = " + action);
            if (SYS_KEY_ACTION.equals(action) && mListener != null) {
                // A broadcast without the extra gives -1 to the listener.
                int keyCode = intent.getIntExtra(EXTRA_KEY_CODE, -1);
                mListener.onSysKeyPressed(keyCode);
            }
        }
    }

    public interface OnSysKeyListener {
        void onSysKeyPressed(int keyCode);
    }
}
