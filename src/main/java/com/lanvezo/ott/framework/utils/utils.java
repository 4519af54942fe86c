/*
 * Static helpers: debug logging that substitutes the default tag for a null or empty tag and
 * "null" for a null message, plus a null-or-empty check and first-letter capitalisation.
 */
package com.lanvezo.ott.framework.utils;

import android.util.Log;

/**
 * Log and string helpers of the framework.
 */
public class utils {
    private static final String TAG = "BesTVFramework";

    public static void LOGD(String msg) {
        LOGD(TAG, msg);
    }

    public static void LOGD(String tag, String msg) {
        Log.d(tag == null || tag.length() == 0 ? TAG : tag, msg == null ? "null" : msg);
    }

    /**
     * The string with its first letter in upper case ("name" gives "Name").
     */
    public static String firstUpperCase(String str) {
        if (isNull(str)) {
            return str;
        }
        // Reached only with at least one character, so charAt(0) cannot throw; "a" gives "A"
        // followed by an empty substring.
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * True for null and for "".
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
