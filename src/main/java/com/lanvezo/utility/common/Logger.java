/*
 * A thin static facade over LogUtils. The one-argument d and e log with an empty tag, i goes to
 * showLog, and w and both two-argument e overloads go to LogUtils.error.
 */
package com.lanvezo.utility.common;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Logger
 * <p/>
 * Usage:
 * Logger.e("my message");
 * <p/>
 * Logger.e("channel",""+ 500);
 *
 */
public class Logger {

    public static void d(String msg) {
        LogUtils.debug("", msg);
    }

    public static void e(String msg) {
        LogUtils.error("", msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.showLog(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.error(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.error(tag, msg);
    }

    /**
     * Only the exception's message is passed on, not its stack trace.
     */
    public static void e(String tag, Exception e) {
        LogUtils.error(tag, e.getMessage());
    }
}
