/*
 * Collects the QoS helpers that the diagnosis tool needs, mostly by forwarding to the QoS
 * service's utils class so that both sides share the record format and time stamps. The one piece
 * of local logic is appendLog, which adds time-stamped lines to a log file.
 */
package com.lanvezo.ott.diagnosistool.utils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.qosservice.utils.utils;

import java.io.File;
import java.io.FileWriter;

/**
 * Helpers of the diagnosis QoS log: the record format, time stamps, the debug switch, and lines
 * appended to the diagnosis log file.
 */
public class QosUtils {
    private static final String TAG = "QosUtils";

    /** Separator of the fields of a log record (the same as the QoS service). */
    public static final String LOG_SEPARATOR = utils.LOG_SEPARATOR;
    /** Marks the end of the params part of a record. */
    public static final String LOG_PARAMS_END = utils.LOG_PARAMS_END;

    /**
     * Only static helpers; no instances.
     */
    private QosUtils() {
    }

    /**
     * Local time as 14 digits, yyyyMMddHHmmss.
     */
    public static String yearEndSecond() {
        return utils.yearEndSecond();
    }

    /**
     * True while the QoS debug marker is present.
     */
    public static boolean checkDebug() {
        return utils.checkDebug();
    }

    /**
     * Keeps a debug copy of a built record.
     */
    public static void saveReceviedData(String content) {
        utils.saveReceivedData(content);
    }

    /**
     * Appends one time-stamped line to the log file at filePath, creating its directory if needed.
     */
    public static synchronized void appendLog(String content, String filePath) {
        if (filePath == null || filePath.length() == 0) {
            // A null or empty path is skipped without any log.
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // getParentFile is null for a bare file name; then nothing is created and the path is
            // relative to the working directory.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Opened in append mode, so earlier lines are kept.
            writer = new FileWriter(file, true);
            // Example line: "20240101083000 content" followed by a newline.
            writer.write(yearEndSecond() + " " + content + "\n");
        } catch (Throwable t) {
            LogUtils.error(TAG, "appendLog " + filePath + " failed: " + t);
        } finally {
            if (writer != null) {
                try {
                    // Closing flushes the line; a failure while closing is ignored.
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
