/*
 * Writes debug-level logcat lines whose tag starts with "smack.", and only while debug is true;
 * String.valueOf turns a null message into the text "null".
 */
package com.lanvezo.smacksdk.log;

import android.util.Log;

/**
 * Log of the multi-screen SDK. Prints while debug is on; SdkCore.init sets it from the server
 * config's debug flag.
 */
public class Logger2 {
    private static final String PREFIX = "smack.";

    public static volatile boolean debug = true;

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }
}
