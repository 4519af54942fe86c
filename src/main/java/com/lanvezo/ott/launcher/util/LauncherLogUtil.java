/*
 * Logging helpers: debugLog writes a method name with the current thread name and a millisecond
 * timestamp under the "launcher" tag. toast does nothing.
 */
package com.lanvezo.ott.launcher.util;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

public class LauncherLogUtil {

    private static HashMap<String, Long> mLogFuncMap = new HashMap<String, Long>();

    public static void toast(String message) {
    }

    public static void debugLog(String method) {
        LogUtils.debug("launcher", "%s, Thread name: %s, time: %d",
                method, Thread.currentThread().getName(), System.currentTimeMillis());
    }
}
