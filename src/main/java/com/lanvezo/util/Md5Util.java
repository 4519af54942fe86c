/*
 * Turns arbitrary strings into fixed-length MD5 hex keys, and falls back to the string's hash code
 * when the digest cannot be computed.
 */
package com.lanvezo.util;

import java.security.MessageDigest;

/**
 * MD5 of strings, used as short stable keys (e.g. for image URLs).
 */
public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes of src as 32 lower-case hex digits; "" for null.
     */
    public static String encode(String src) {
        if (src == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] value = digest.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(value.length * 2);
            for (byte b : value) {
                // Each signed byte becomes two hex digits of its unsigned value, so -1 gives ff
                // and the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always there; keep the key usable anyway
            return Integer.toHexString(src.hashCode());
        }
    }
}
