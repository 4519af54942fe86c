/*
 * Turns Base64 text into a UTF-8 string in one static call and passes null straight through.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Decodes the Base64 payload the config server sends (the SDK configuration JSON).
 */
public class SDK64 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private SDK64() {
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64; callers catch it and keep the
     * previous configuration.
     */
    public static String decodeString(String data) {
        if (data == null) {
            return null;
        }
        // trim drops surrounding whitespace, such as a trailing newline, before decoding.
        byte[] bytes = Base64.decode(data.trim(), Base64.DEFAULT);
        // The bytes are always read as UTF-8, whatever the device's default charset is.
        return new String(bytes, UTF8);
    }
}
