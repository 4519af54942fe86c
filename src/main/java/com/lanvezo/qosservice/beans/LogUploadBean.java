/*
 * Serialises one log record into a single separator-joined string for upload.
 */
package com.lanvezo.qosservice.beans;

import com.lanvezo.qosservice.utils.utils;

/**
 * One log line for the GET upload (query parameter "log"): the header version|type|firmware|user
 * ID, the TV ID for type 0 only, the time, then the log's own fields, all joined by
 * utils.LOG_SEPARATOR with null written as "".
 */
public class LogUploadBean {
    private final String version;
    private final int type;
    private final String firmVersion;
    private final String time;
    private final String userID;
    private final String tvID;
    private final boolean hasTvID;
    private final String[] params;

    public LogUploadBean(String version, int type, String firmVersion, String time, String userID,
                         String[] params) {
        this.version = version;
        this.type = type;
        this.firmVersion = firmVersion;
        this.time = time;
        this.userID = userID;
        // With this constructor no TV ID field is written at all.
        this.tvID = null;
        this.hasTvID = false;
        this.params = params;
    }

    /**
     * For type 0 (boot and shutdown), whose header also carries the TV ID.
     */
    public LogUploadBean(String version, int type, String firmVersion, String time, String userID,
                         String tvID, String[] params) {
        this.version = version;
        this.type = type;
        this.firmVersion = firmVersion;
        this.time = time;
        this.userID = userID;
        this.tvID = tvID;
        // hasTvID is set even when tvID is null. The field is then written as empty, so every
        // later field keeps its position.
        this.hasTvID = true;
        this.params = params;
    }

    /**
     * Turns null into "" and returns any other string unchanged.
     */
    public static String ensure(String str) {
        return str == null ? "" : str;
    }

    public String toParamString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ensure(version)).append(utils.LOG_SEPARATOR)
                .append(type).append(utils.LOG_SEPARATOR)
                .append(ensure(firmVersion)).append(utils.LOG_SEPARATOR)
                .append(ensure(userID));
        if (hasTvID) {
            sb.append(utils.LOG_SEPARATOR).append(ensure(tvID));
        }
        sb.append(utils.LOG_SEPARATOR).append(ensure(time));
        // Fields follow the time in array order; a null array adds nothing, and a null entry adds
        // an empty field. For example, params of "a" and null end the line with the time, then
        // "a", then an empty field, each preceded by the separator.
        if (params != null) {
            for (String p : params) {
                sb.append(utils.LOG_SEPARATOR).append(ensure(p));
            }
        }
        return sb.toString();
    }
}
