/*
 * Hashes strings to lower-case hex: getMD5 turns null into "" and passes the UTF-8 bytes to a
 * private helper, which runs the named JDK algorithm and hex-encodes the result.
 */
package com.lanvezo.ott.data.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings for the request signatures and tokens.
 */
public class MessageDigestUtil {

    /**
     * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits; a null str counts as "".
     */
    public static String getMD5(String str) {
        return digest("MD5", str == null ? "" : str);
    }

    private static String digest(String algorithm, String str) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
            // Each byte becomes exactly two characters, so a 16-byte MD5 always gives 32
            // characters.
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF removes the sign extension of negative bytes, and leading zeros
                // are kept: byte 0xAB (-85) gives 'a' then 'b', and 0x05 gives '0' then '5'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so that callers do not have to declare it.
            throw new IllegalStateException(algorithm + " not available", e);
        }
    }
}
