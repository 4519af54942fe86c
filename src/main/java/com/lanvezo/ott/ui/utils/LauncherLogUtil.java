/*
 * Writes a debug line under the tag "launcher" with the caller's function name, the current thread
 * name and the wall-clock time in milliseconds.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

public class LauncherLogUtil {
    public static void debugLog(String funcName) {
        LogUtils.debug("launcher", "%s, Thread name: %s, time: %d", funcName,
                Thread.currentThread().getName(), System.currentTimeMillis());
    }
}
