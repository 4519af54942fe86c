package com.lanvezo.ott.voice.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.utils.LogFormat;

public class VoiceLogUtils {
    private static String TAG_ROOT = "BesTV_BaseServices";

    private static boolean showDebugInfo = false;
    private static boolean showLog = true;

    /**
     * Always logs at INFO level.
     */
    public static void showLog(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public enum Priority {
        /**
         * Priority constant for the println method; use Log.v.
         */
        VERBOSE(Log.VERBOSE),

        /**
         * Priority constant for the println method; use Log.d.
         */
        DEBUG(Log.DEBUG),

        /**
         * Priority constant for the println method; use Log.i.
         */
        INFO(Log.INFO),

        /**
         * Priority constant for the println method; use Log.w.
         */
        WARN(Log.WARN),

        /**
         * Priority constant for the println method; use Log.e.
         */
        ERROR(Log.ERROR);

        private Priority(int priority) {
            mAndroidPriority = priority;
        }

        public int mAndroidPriority;
    }

    private static Priority mPriority;

    /**
     * With no priority set, every level counts as active.
     */
    private static Priority getPriority() {
        return mPriority == null ? Priority.VERBOSE : mPriority;
    }

    /**
     * Compares against Android's numeric levels, which rise from VERBOSE to ERROR.
     */
    private static boolean isActive(int level) {
        return level >= getPriority().mAndroidPriority;
    }

    public static void debug(String tag, String msg, Object... args) {
        // showDebugInfo forces debug output even when the priority is above DEBUG.
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, tag, msg, args);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, tag, msg, args);
        }
    }

    private static void msg(int level, String tag, String msg, Object... args) {
        // Levels below INFO always pass; INFO and above print only while showLog is true.
        if (level < Log.INFO || showLog) {
            String m = msg;
            // Formatting runs only when args are given, so a message with no args is printed as
            // written.
            if (args != null && args.length != 0) {
                // 格式化输出
                m = LogFormat.formatArgs(msg, args);
            }

            // An empty or null tag falls back to the root tag.
            if (TextUtils.isEmpty(tag)) {
                tag = TAG_ROOT;
            }

            LogPrinter.println(level, tag, m);
        }
    }

}
