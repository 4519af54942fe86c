/*
 * Lazily created singleton that writes debug, info, error and warn messages to Android's log under
 * one tag. Each message is prefixed with that tag in brackets, and the static DEBUG switch, on by
 * default, silences all four when set to false.
 */
package com.alvolio.ott.tv;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "YD-MultiScreen";
    private static LogUtil sLogUtil;
    public static boolean DEBUG = true;

    private LogUtil() {

    }

    public static LogUtil getInstance() {
        if (sLogUtil == null) {
            synchronized (LogUtil.class) {
                if (sLogUtil == null) {
                    sLogUtil = new LogUtil();
                }
            }
        }
        return sLogUtil;
    }

    public void debug(String msg){
        if (DEBUG) {
            // For example, debug("x") logs "[YD-MultiScreen]x" under tag YD-MultiScreen.
            Log.d(TAG, "[" + TAG + "]" + msg);
        }
    }
    public void info(String msg){
        if (DEBUG) {
            Log.i(TAG, "[" + TAG + "]" + msg);
        }
    }

    public void error(String msg) {
        if (DEBUG) {
            Log.e(TAG, "[" + TAG + "]" + msg);
        }
    }
    public void warn(String msg){
        if (DEBUG) {
            Log.w(TAG, "[" + TAG + "]" + msg);
        }
    }
}
