/*
 * Converts epoch milliseconds to the cloud format or the compact format, and re-formats a time
 * string from one pattern to another. Every call builds a new SimpleDateFormat in the default
 * locale and time zone. convertTimeFormat never throws on bad input and falls back to the original
 * text.
 */
package com.lanvezo.ott.data.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for the history/favourite services and the QoS logs, in the device's time zone.
 */
public class TimeUtils {
    /** Format of the cloud history/favourite times, e.g. "2024-01-01 08:30:00". */
    public static final String FORMAT_CLOUD = "yyyy-MM-dd HH:mm:ss";
    /** Compact format of the local records and QoS logs, e.g. "20240101083000". */
    public static final String FORMAT_COMPACT = "yyyyMMddHHmmss";

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long timeMillis) {
        // A new formatter on every call lets these static methods run on several threads at once,
        // because a SimpleDateFormat holds mutable state.
        return new SimpleDateFormat(FORMAT_CLOUD, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Milliseconds to "yyyyMMddHHmmss".
     */
    public static String formatTime2(long timeMillis) {
        return new SimpleDateFormat(FORMAT_COMPACT, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Re-formats time from fromFormat to toFormat; a null, empty or unparsable time is returned
     * unchanged ("" for null).
     */
    public static String convertTimeFormat(String time, String fromFormat, String toFormat) {
        if (time == null || time.isEmpty()) {
            // Null becomes "", and an empty string is returned as it is.
            return time == null ? "" : time;
        }
        try {
            // Example: "2024-01-01 08:30:00" with FORMAT_CLOUD as fromFormat and FORMAT_COMPACT as
            // toFormat gives "20240101083000".
            Date date = new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(time);
            if (date == null) {
                return time;
            }
            return new SimpleDateFormat(toFormat, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // A time that does not fit fromFormat is passed back as it came in, so callers always
            // get something they can display.
            return time;
        }
    }
}
