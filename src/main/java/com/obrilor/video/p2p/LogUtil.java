/*
 * Wraps android.util.Log so that a null message prints as the text null. Info lines obey the
 * shared DEBUG switch; error lines ignore it.
 */
package com.obrilor.video.p2p;

import android.util.Log;

/**
 * Log helper of the P2P client. DEBUG switches the info lines off; errors are always written.
 */
public class LogUtil {

    public static final String TAG = "FSP2P";

    /**
     * Public and mutable; when false, i() prints nothing.
     */
    public static boolean DEBUG = true;

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }

    /**
     * Uses the client's common tag FSP2P.
     */
    public static void e(String msg) {
        e(TAG, msg);
    }
}
