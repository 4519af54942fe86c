/*
 * Filters log calls and routes them to LogPrinter under a tag that falls back to TAG_ROOT when
 * none is given. Shared static state decides what prints: a minimum Priority checked by each level
 * method, and the two switches set by setLogSwitch. Of these switches, showDebugInfo lets debug
 * output through whatever the priority, and showLog silences INFO and above inside msg. Messages
 * with arguments are formatted by LogFormat before printing. error(Throwable) and json skip the
 * priority check.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印 Log Util
 *
 */
public class LogUtils {

    private static String TAG_ROOT = "BesTV_BaseServices";

    /**
     * 是否显示DEBUG日志，由参数控制
     */
    private static boolean showDebugInfo = false;
    private static boolean showLog = true;

    private static Priority mPriority;

    public static void setPriority(Priority priority) {
        mPriority = priority;
    }

    private static Priority getPriority() {
        // A null priority, the state before setPriority is called, behaves as VERBOSE, so every
        // level is active.
        return mPriority == null ? Priority.VERBOSE : mPriority;
    }

    private static boolean isActive(int logLevel) {
        // Compares android.util.Log constants, which rise from VERBOSE to ERROR. With priority
        // WARN, for example, INFO fails and ERROR passes.
        return logLevel >= getPriority().mAndroidPriority;
    }

    /**
     * 外部设置日志开关
     */
    public static void setLogSwitch(boolean logSwitch, boolean debugLogSwitch) {
        showDebugInfo = debugLogSwitch;
        showLog = logSwitch;
    }

    /**
     * DEBUG级别可用或调试开关showDebugInfo为true时，返回true
     */
    public static boolean isDebugEnabled() {
        return isActive(Priority.DEBUG.mAndroidPriority) || showDebugInfo;
    }

    /**
     * @param msg 调试信息
     * @param args 参数
     */
    public static void showLog(String msg, Object... args) {
        // Forwards to info, so these calls obey the INFO priority check and showLog.
        info(msg, args);
    }

    public static void showLog(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void verbose(String msg, Object... args) {

        if (!isActive(Priority.VERBOSE.mAndroidPriority)) {
            return;
        }

        msg(Priority.VERBOSE.mAndroidPriority, null, msg, args);
    }

    public static void verbose(String tag, String msg, Object... args) {

        if (!isActive(Priority.VERBOSE.mAndroidPriority)) {
            return;
        }

        msg(Priority.VERBOSE.mAndroidPriority, tag, msg, args);
    }

    public static void debug(String msg, Object... args) {

        // showDebugInfo overrides the priority: with priority ERROR and the debug switch on, debug
        // output still prints.
        if (!isActive(Priority.DEBUG.mAndroidPriority) && !showDebugInfo) {
            return;
        }

        msg(Priority.DEBUG.mAndroidPriority, null, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {

        if (!isActive(Priority.DEBUG.mAndroidPriority) && !showDebugInfo) {
            return;
        }

        msg(Priority.DEBUG.mAndroidPriority, tag, msg, args);
    }

    public static void info(String msg, Object... args) {

        if (!isActive(Priority.INFO.mAndroidPriority)) {
            return;
        }

        msg(Priority.INFO.mAndroidPriority, null, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {

        if (!isActive(Priority.INFO.mAndroidPriority)) {
            return;
        }

        msg(Priority.INFO.mAndroidPriority, tag, msg, args);
    }

    public static void warn(String msg, Object... args) {

        if (!isActive(Priority.WARN.mAndroidPriority)) {
            return;
        }

        msg(Priority.WARN.mAndroidPriority, null, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {

        if (!isActive(Priority.WARN.mAndroidPriority)) {
            return;
        }

        msg(Priority.WARN.mAndroidPriority, tag, msg, args);
    }

    public static void error(String msg, Object... args) {

        if (!isActive(Priority.ERROR.mAndroidPriority)) {
            return;
        }

        msg(Priority.ERROR.mAndroidPriority, null, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {

        if (!isActive(Priority.ERROR.mAndroidPriority)) {
            return;
        }

        msg(Priority.ERROR.mAndroidPriority, tag, msg, args);
    }

    public static void error(Throwable throwable) {
        // Passes a null tag, which later falls back to TAG_ROOT.
        error(null, throwable);
    }

    public static void error(String tag, Throwable throwable) {
        // Unlike the other error overloads, this path checks neither the priority nor showLog, so
        // throwables are always printed.
        final int logLevel = Priority.ERROR.mAndroidPriority;
        String formatError = LogFormat.formatThrowable(throwable);
        LogPrinter.println(logLevel, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, formatError);
    }

    public static void json(String json) {
        // JSON is logged at DEBUG level, but only showLog gates it; neither the priority nor
        // showDebugInfo is checked.
        final int logLevel = Priority.DEBUG.mAndroidPriority;
        json(logLevel, null, json);
    }

    private static void json(int logLevel, String tag, String json) {

        if (!showLog) {
            return;
        }

        String formatJson = LogFormat.formatJson(json);
        LogPrinter.println(logLevel, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, formatJson);
    }

    private static void msg(int logLevel, String tag, String format, Object... args) {

        // Only INFO, WARN and ERROR are silenced by showLog. VERBOSE and DEBUG messages that
        // passed their level check still print.
        if (logLevel >= Priority.INFO.mAndroidPriority && !showLog) {
            return;
        }

        String fmsg;
        // With no arguments, the format string is printed as it is and never goes through
        // LogFormat.formatArgs.
        if ( (args == null) || (args.length == 0) ) {
            fmsg = format;
        } else {
            fmsg = LogFormat.formatArgs(format, args);
        }

        LogPrinter.println(logLevel, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, fmsg);
    }

    /**
     * Minimum levels for setPriority, each holding the matching android.util.Log constant.
     */
    public enum Priority {

        /**
         * Priority constant for the println method; use Log.v.
         */
        VERBOSE( Log.VERBOSE ),

        /**
         * Priority constant for the println method; use Log.d.
         */
        DEBUG( Log.DEBUG ),

        /**
         * Priority constant for the println method; use Log.i.
         */
        INFO( Log.INFO ),

        /**
         * Priority constant for the println method; use Log.w.
         */
        WARN(Log.WARN),

        /**
         * Priority constant for the println method; use Log.e.
         */
        ERROR( Log.ERROR );

        public int mAndroidPriority;

        private Priority(int androidPriority) {
            mAndroidPriority = androidPriority;
        }
    }
}
