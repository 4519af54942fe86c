/*
 * Writes a message to the Android log. Text longer than 3500 characters is split into consecutive
 * pieces of at most 3500 characters, and each piece is logged with the same level and tag.
 */
package com.lanvezo.ott.voice.utils;

import android.util.Log;

public class LogPrinter {
    public static void println(int logLevel, String tag, String msg) {
        if (msg.length() <= 3500) {
            printChunk(logLevel, tag, msg);
        } else {
            int len = msg.length();
            // Example: 8000 characters are logged as [0,3500), [3500,7000) and [7000,8000). The
            // end index is recomputed only after begin advances, and it is clamped to the length.
            for (int begin = 0, end = begin + 3500; begin < len; end = Math.min(begin +
                    3500, len)) {
                printChunk(logLevel, tag, msg.substring(begin, end));
                begin = end;
            }
        }
    }

    private static void printChunk(int logLevel, String tag, String msg) {
        Log.println(logLevel, tag, msg);
    }
}
