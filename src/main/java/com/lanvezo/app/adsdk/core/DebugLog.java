/*
 * Both flags are read on every call, so switching either one takes effect at the next log.
 */
package com.lanvezo.app.adsdk.core;

import android.util.Log;

/**
 * Debug log of the ad SDK; prints only while debug is on (set by the host, or in sandbox mode).
 */
public class DebugLog {
	public static boolean debug = false;

	public static void logIfDebug(String tag, String msg) {
		if (debug || SdkConfig.sandbox) {
			// String.valueOf makes a null message print as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}
}
