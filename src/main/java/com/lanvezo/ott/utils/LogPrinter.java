/*
 * Writes a message to the Android log, splitting it into pieces of at most 3500 characters so that
 * no single Log.println call carries more.
 */
package com.lanvezo.ott.utils;

import android.util.Log;

/**
 * 每条日志最多打印3500字符，超长的日志分段打印。
 */
public class LogPrinter {

    private static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;

    public static void println(int logLevel, String tag, String msg) {

        if (msg.length() <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            printChunk(logLevel, tag, msg);
            return;
        }

        int msgLength = msg.length();

        // 总长度大于MAX_LENGTH_OF_SINGLE_MESSAGE才需要循环打印
        for (int i = 0, end = i + MAX_LENGTH_OF_SINGLE_MESSAGE; i < msgLength;) {

            // For 8000 characters the pieces are 0–3500, 3500–7000 and 7000–8000; Math.min clamps
            // end so the last substring stays in range.
            printChunk(logLevel, tag, msg.substring(i, end));

            i = end;
            int offset = i + MAX_LENGTH_OF_SINGLE_MESSAGE;
            end = Math.min(offset, msgLength);
        }
    }

    private static void printChunk(int logLevel, String tag, String msg) {
        Log.println(logLevel, tag, msg);
    }
}
