/*
 * Formats time stamps for the log records. It also appends debug copies of received and uploaded
 * data to two text files at the root of external storage. checkDebug reports whether the marker
 * file exists. saveReceivedData and saveUploadFinish never check the marker themselves, so the
 * gating happens wherever they are called. Every debug line begins with a yyyyMMddHHmmss stamp.
 */
package com.lanvezo.qosservice.utils;

import android.os.Environment;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the log upload service: the log line format, the time stamps and the debug copies of
 * what was received and uploaded.
 */
public class utils {
    private static final String TAG = "qosservice.utils";

    /** Separator of the fields of a log line. */
    public static final String LOG_SEPARATOR = BaseQosLog.LOG_SEPARATOR;
    /** Marks the end of the params part of a stored log line. */
    public static final String LOG_PARAMS_END = "END";
    /** Used when the user profile gives no log server address. */
    public static final String LOG_UPLOAD_ADDRESS = BaseQosLog.DEFAULT_HOST_ADDRESS;

    /**
     * The debug copies are written only while this marker file exists.
     */
    private static final String DEBUG_FLAG_FILE = "qoslog_debug";
    /**
     * Both files sit beside the marker and are only ever appended to, so they keep growing until
     * someone removes them.
     */
    private static final String RECEIVED_FILE = "qoslog_received.txt";
    private static final String UPLOADED_FILE = "qoslog_uploaded.txt";

    private utils() {
    }

    /**
     * Local time as 14 digits, yyyyMMddHHmmss.
     */
    public static String yearEndSecond() {
        return yearEndSecond(new Date());
    }

    public static String yearEndSecond(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made on each call instead of being
        // shared. It uses the default time zone, so a local time of 14:07:09 gives a string ending
        // in 140709.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    private static File debugDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * True when the debug marker file is present on the external storage.
     */
    public static boolean checkDebug() {
        try {
            File dir = debugDir();
            // Only whether the file exists matters; its content is never read.
            return dir != null && new File(dir, DEBUG_FLAG_FILE).exists();
        } catch (Throwable t) {
            return false;
        }
    }

    public static void saveReceivedData(String content) {
        append(RECEIVED_FILE, content);
    }

    public static void saveUploadFinish(String content) {
        append(UPLOADED_FILE, content);
    }

    /**
     * synchronized, so within this process two calls cannot interleave their writes to a file.
     */
    private static synchronized void append(String name, String content) {
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so each call adds one line of the form "stamp
            // content" and keeps all earlier lines.
            writer = new FileWriter(new File(debugDir(), name), true);
            writer.write(yearEndSecond() + " " + content + "\n");
        } catch (Throwable t) {
            // Failures such as unmounted storage or a missing write permission are logged and
            // swallowed, so debug output never breaks the caller.
            LogUtils.error(TAG, "append " + name + " failed: " + t);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
