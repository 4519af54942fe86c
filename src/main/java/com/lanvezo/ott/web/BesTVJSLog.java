/*
 * Forwards page log messages to LogUtils under one tag: log and d go to debug, e and w both go to
 * error, and i goes to showLog.
 */
package com.lanvezo.ott.web;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVJSLog {
    private static final String TAG = "BesTVJSLog";

    public void log(String msg) {
        LogUtils.debug(TAG, msg, new Object[0]);
    }

    public void d(String msg) {
        LogUtils.debug(TAG, msg, new Object[0]);
    }

    public void e(String msg) {
        LogUtils.error(TAG, msg, new Object[0]);
    }

    public void i(String msg) {
        LogUtils.showLog(TAG, msg, new Object[0]);
    }

    public void w(String msg) {
        LogUtils.error(TAG, msg, new Object[0]);
    }

}
