/*
 * Output formats for QoS logs, each bound to an int code; valueOf(int) maps 0 to FORMAT_STRING and
 * 1 to FORMAT_JSON, any other code gives null, and value() returns the code.
 */
package com.lanvezo.ott.proxy.qos;

public enum LogFormat {

    FORMAT_STRING(0),
    FORMAT_JSON(1);

    private int format;
    private LogFormat(int format) {
        this.format = format;
    }

    public static LogFormat valueOf(int format) {
        LogFormat logFormat = null;
        switch (format) {
            case 0:
                logFormat = FORMAT_STRING;
                break;
            case 1:
                logFormat = FORMAT_JSON;
                break;
        }

        return logFormat;
    }

    public int value() {
        return format;
    }
}
