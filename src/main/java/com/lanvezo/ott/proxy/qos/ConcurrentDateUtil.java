package com.lanvezo.ott.proxy.qos;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thread-safe formatting of QoS log times (yyyyMMddHHmmss, device time zone, as BuildLog.timeFormat):
 * SimpleDateFormat is not thread-safe, so each thread keeps its own instance.
 */
public class ConcurrentDateUtil {
    private static final String PATTERN = "yyyyMMddHHmmss";

    private static final ThreadLocal<SimpleDateFormat> FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(PATTERN);
        }
    };

    private ConcurrentDateUtil() {
    }

    public static String format(Date date) {
        return FORMAT.get().format(date);
    }
}
