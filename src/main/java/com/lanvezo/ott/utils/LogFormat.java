/*
 * Formats text for LogUtils. Each method turns its input into a printable string without throwing,
 * gives "null" for a null input, and falls back to the plain input when formatting fails.
 */
package com.lanvezo.ott.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text forms for {@link LogUtils}: formatted messages, indented JSON and stack traces.
 */
public class LogFormat {
    /**
     * Spaces per nesting level in formatJson's output.
     */
    private static final int JSON_INDENT = 4;

    /**
     * String.format of the message with the arguments; a message without format specifiers gets
     * the arguments appended, separated by spaces, so no argument is lost.
     */
    public static String formatArgs(String format, Object... args) {
        if (format == null) {
            format = "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        // String.format runs only when the message holds a '%'. formatArgs("id=%d", 5) gives
        // "id=5", while formatArgs("id", 5) gives "id 5".
        if (format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (Throwable e) {
                // a message that only looks like a format (e.g. a URL with %20) is printed as is
            }
        }
        // Also reached when String.format throws, for example when the message has more specifiers
        // than arguments, so the message and every argument are still printed.
        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    /**
     * The JSON text indented for reading; text that is not a JSON object or array is returned
     * unchanged.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return "null";
        }
        String trimmed = json.trim();
        try {
            // The first character after trimming chooses object or array parsing; a failed parse
            // returns the untrimmed input.
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (Throwable e) {
            // not JSON after all
        }
        return json;
    }

    /**
     * The throwable with its stack trace and causes.
     */
    public static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        return Log.getStackTraceString(throwable);
    }
}
