/*
 * Thin wrappers over android.util.Log that print info and error lines only while the public DEBUG
 * flag is true; a null message prints as null.
 */
package com.milavia.crash;

import android.util.Log;

/**
 * Static log helpers of the crash and device package. DEBUG turns the output off.
 */
public class LogUtil {
    public static boolean DEBUG = true;

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
