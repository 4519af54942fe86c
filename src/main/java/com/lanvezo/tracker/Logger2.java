/*
 * Routes tracker debug messages to logcat through one static method.
 */
package com.lanvezo.tracker;

import android.util.Log;

/**
 * Debug log of the tracker; tagged lines go to logcat at debug level.
 */
public class Logger2 {
    private static final String PREFIX = "Tracker.";

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        // A tag of TrackerSdk is logged as Tracker.TrackerSdk, and a null message is written as
        // the text null.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }
}
