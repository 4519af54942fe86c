/*
 * Each logging call compares its fixed Android priority with one shared threshold and forwards to
 * android.util.Log only when it passes. A setLogLevel call changes that threshold for every caller
 * at once.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.util.Log;

/**
 * Static SDK logger with a level threshold that uses the android.util.Log priorities
 * (DEBUG 3, INFO 4, WARN 5, ERROR 6). SdkService sets 0 in debug mode (everything is logged) and 5
 * otherwise (only warnings and errors). isLogging(n) tells whether priority n passes.
 */
public class LogUtil {

    /**
     * Starts at WARN (5), so before any setLogLevel call only w and e reach logcat. Because the
     * field is volatile, a new level is seen by every thread without locking.
     */
    private static volatile int logLevel = Log.WARN;

    private LogUtil() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isLogging(int level) {
        // A priority passes when it is at least the threshold. With 5, DEBUG 3 fails and ERROR 6
        // passes; with 0, every priority passes.
        return level >= logLevel;
    }

    public static void d(String tag, String msg) {
        if (isLogging(Log.DEBUG)) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogging(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (isLogging(Log.INFO)) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String msg) {
        if (isLogging(Log.WARN)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogging(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogging(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
