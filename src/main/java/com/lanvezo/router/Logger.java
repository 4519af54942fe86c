/*
 * Debug logging that goes through android.util.Log only while the shared isShowLog flag is set.
 */
package com.lanvezo.router;

import android.util.Log;

public class Logger {
    public static boolean isShowLog;

    public static void d(String tag, String message) {
        if (isShowLog) {
            Log.d(tag, message);
        }
    }
}
