/*
 * Base status of every bookmark and favorite reply. Both values are strings and are filled only by
 * parsing.
 */
package com.lanvezo.ott.b2badapter.hisfav;

/**
 * 服务端返回结果, resultCode为"0"表示成功.
 */
public class SyncBookmarkFavResult {
    String resultCode;
    String message;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
