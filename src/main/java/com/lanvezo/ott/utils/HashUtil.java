/*
 * Computes MD5 digests of a file or a byte array as lower-case hex, and the Base64 form of a
 * string. Each is one static call with no shared state. Failures are logged and turned into an
 * empty or null result instead of an exception.
 */
package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 and Base64 helpers.
 */
public class HashUtil {
    private static final String TAG = "HashUtil";

    /**
     * MD5 of a file's content as 32 lower-case hex digits; "" when the file cannot be read, so
     * a comparison with an expected hash fails instead of throwing.
     */
    public static String getFileMD5(String filePath) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            // The file is read in 8 KiB chunks and fed to the digest, so a large file is never
            // held in memory whole. Only the first len bytes of each read are used, which matters
            // for the last, shorter read.
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] value = digest.digest();
            // The 16 digest bytes become two hex digits each.
            return StringUtils.byteArrayToHexString(value, 0, value.length);
        } catch (Throwable e) {
            // Catching Throwable also covers a missing algorithm and errors while reading, not
            // only a missing file.
            LogUtils.error(TAG, "getFileMD5(" + filePath + ") fail, " + e);
            return "";
        } finally {
            FileUtils.close(in);
        }
    }

    /**
     * MD5 of the bytes as 32 lower-case hex digits; null for null.
     */
    public static String encryptMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] value = digest.digest(data);
            return StringUtils.byteArrayToHexString(value, 0, value.length);
        } catch (Throwable e) {
            LogUtils.error(TAG, "encryptMD5 fail, " + e);
            return null;
        }
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of str; null for null.
     */
    public static String getBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Throwable e) {
            LogUtils.error(TAG, "getBase64 fail, " + e);
            return null;
        }
    }
}
