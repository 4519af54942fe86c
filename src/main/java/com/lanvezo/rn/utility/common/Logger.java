/*
 * Static logging shortcuts that pass every call to LogUtils: debug goes to LogUtils.debug, info to
 * showLog, and warnings, errors and exceptions all go to LogUtils.error.
 */
package com.lanvezo.rn.utility.common;

import com.lanvezo.ott.utils.LogUtils;

public class Logger {
    /**
     * 优先采用默认日志TAG
     *
     * @param message
     */
    public static void d(String message) {
        // The one-argument overloads pass an empty tag.
        LogUtils.debug("", message);
    }

    /**
     * 优先采用默认日志TAG
     *
     * @param message
     */
    public static void e(String message) {
        LogUtils.error("", message);
    }

    public static void d(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.showLog(tag, message);
    }

    public static void w(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void e(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void e(String tag, Exception ex) {
        // Only ex.getMessage() is logged, not the stack trace, and a null ex throws
        // NullPointerException.
        LogUtils.error(tag, ex.getMessage());
    }

}
