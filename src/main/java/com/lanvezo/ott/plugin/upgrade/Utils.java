/*
 * Stateless static helpers; closeSilently lets a finally block close a stream without its own null
 * check or try.
 */
package com.lanvezo.ott.plugin.upgrade;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers of the plugin download.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
