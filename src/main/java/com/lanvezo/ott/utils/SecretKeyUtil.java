/*
 * Computes SHA-1 hex digests and runs symmetric ciphers over byte arrays. crypt and decrypt share
 * doFinal, which fits the key to the algorithm with fitKey, creates the cipher from the algorithm
 * name and runs it in one step. AESencryptBase64 wraps crypt in UTF-8 and Base64 conversions.
 * Every method returns null rather than throwing.
 */
package com.lanvezo.ott.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest and symmetric cipher helpers used to build the authenticators of the login requests.
 */
public class SecretKeyUtil {
    private static final String TAG = "SecretKeyUtil";

    /**
     * SHA-1 of the UTF-8 bytes of src as 40 lower-case hex digits; null for null or on failure.
     */
    public static String SHA1(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The UTF-8 bytes give the same digest whatever the default charset; the 20 digest
            // bytes become the 40 hex digits.
            byte[] value = digest.digest(src.getBytes("UTF-8"));
            return StringUtils.byteArrayToHexString(value, 0, value.length);
        } catch (Throwable e) {
            LogUtils.error(TAG, "SHA1 fail, " + e);
            return null;
        }
    }

    /**
     * Encrypts src with the key for the algorithm ("DESede", "DES", "AES" ...; ECB mode with
     * PKCS5 padding). The key bytes are cut or zero-padded to the key length that the algorithm
     * needs. Returns null on failure.
     */
    public static byte[] crypt(byte[] key, byte[] src, String algorithm) {
        return doFinal(Cipher.ENCRYPT_MODE, key, src, algorithm);
    }

    /**
     * The reverse of {@link #crypt}.
     */
    public static byte[] decrypt(byte[] key, byte[] src, String algorithm) {
        return doFinal(Cipher.DECRYPT_MODE, key, src, algorithm);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] src, String algorithm) {
        if (key == null || src == null || algorithm == null) {
            return null;
        }
        try {
            SecretKey secretKey = new SecretKeySpec(fitKey(key, algorithm), algorithm);
            // The name alone leaves mode and padding to the provider's defaults, so decrypt must
            // be called with the same name that crypt used.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, secretKey);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            LogUtils.error(TAG, algorithm + " fail, " + e);
            return null;
        }
    }

    /**
     * DESede gets 24 bytes and DES gets 8. AES takes 32, 24 or 16 bytes, the largest the key can
     * fill, so a 20-byte key is cut to 16 and a 10-byte key is zero-padded to 16. Other algorithms
     * get the key unchanged, and a key already of the right length is passed on as the same array.
     */
    private static byte[] fitKey(byte[] key, String algorithm) {
        int length;
        // DESede is tested first because "DESede" also starts with "DES".
        if (algorithm.startsWith("DESede") || algorithm.startsWith("TripleDES")) {
            length = 24;
        } else if (algorithm.startsWith("DES")) {
            length = 8;
        } else if (algorithm.startsWith("AES")) {
            length = key.length >= 32 ? 32 : (key.length >= 24 ? 24 : 16);
        } else {
            return key;
        }
        return key.length == length ? key : Arrays.copyOf(key, length);
    }

    /**
     * AES (ECB, PKCS5 padding) of the UTF-8 bytes of content with the UTF-8 bytes of key, as
     * Base64 without line breaks; null on failure.
     */
    public static String AESencryptBase64(String content, String key) {
        if (content == null || key == null) {
            return null;
        }
        try {
            byte[] value = crypt(key.getBytes("UTF-8"), content.getBytes("UTF-8"), "AES");
            // crypt reports failure as null instead of throwing, so the value is checked before
            // encoding.
            if (value == null) {
                return null;
            }
            return Base64.encodeToString(value, Base64.NO_WRAP);
        } catch (Throwable e) {
            LogUtils.error(TAG, "AESencryptBase64 fail, " + e);
            return null;
        }
    }
}
