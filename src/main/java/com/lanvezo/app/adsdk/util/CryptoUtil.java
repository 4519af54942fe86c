/*
 * Static helpers: an MD5 hex digest with a fallback, a close that swallows errors, and a
 * permission check that reads any failure as denied.
 */
package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Closeable;
import java.security.MessageDigest;

public class CryptoUtil {

	/**
	 * MD5 of the text as 32 lower-case hex digits; names cached files and their records.
	 */
	public static String hash(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Null hashes the same as the empty string.
			byte[] digest = md.digest((text == null ? "" : text).getBytes("utf-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback is a decimal hashCode, not 32 hex digits; null gives "0".
			return String.valueOf(text == null ? 0 : text.hashCode());
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static boolean hasPermission(Context context, String permission) {
		try {
			return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}
}
