/*
 * Package-private helpers for checking a plugin file. RSADecrypt turns a Base64 RSA cipher text
 * into the expected digest string. The two checksum methods stream the file through MessageDigest
 * and compare the lowercase hex result with an expected value. Every method reports failure as
 * null or false and logs the exception instead of throwing, so callers need only test the result.
 */
package com.lanvezo.ott.plugin.install;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Checks of a downloaded plugin: the expected SHA-1 comes RSA-encrypted with the plugin's private
 * key and is recovered with the bundled public key; the file's MD5 and SHA-1 must both match.
 */
final class CipherUtils {
    private static final String TAG = "CipherUtils";

    private CipherUtils() {
    }

    /**
     * Decrypts the Base64 cipher text with the Base64 X.509 public key. Returns null on any error.
     */
    static String RSADecrypt(String cipherText, String publicKey) {
        // Both inputs must be non-empty; otherwise nothing is decoded.
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(publicKey)) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            // The key bytes must be an X.509 SubjectPublicKeyInfo encoding, the form
            // X509EncodedKeySpec parses.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            // trim removes surrounding whitespace and control characters from the decrypted text
            // before it is used for comparison.
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            LogUtils.error(TAG, "[RSADecrypt] " + e);
            return null;
        }
    }

    static boolean checkFileMd5Checksum(File file, String md5) {
        return checkDigest(file, md5, "MD5");
    }

    static boolean checkFileSHA1Checksum(File file, String sha1) {
        return checkDigest(file, sha1, "SHA-1");
    }

    private static boolean checkDigest(File file, String expected, String algorithm) {
        // A null file, a directory, a missing path or an empty expected value all count as a
        // mismatch.
        if (file == null || !file.isFile() || TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            // Reads 8 KB at a time, so a large file is hashed without loading it whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, e.g. byte -1 gives ff. The mask
                // stops negative bytes from sign-extending into more digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Case and surrounding whitespace in the expected value do not affect the match.
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            LogUtils.error(TAG, "[checkDigest] " + algorithm + " " + e);
            return false;
        } finally {
            // Runs on every path, including when opening the file failed and in is still null.
            com.lanvezo.ott.plugin.upgrade.Utils.closeSilently(in);
        }
    }
}
