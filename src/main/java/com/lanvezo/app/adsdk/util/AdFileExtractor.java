/*
 * Checks whether an ad file can be used, without loading its content. A name ending in .mp4 (any
 * case) goes to native video validation. Anything else must decode as an image with positive width
 * and height. The native library loads on the first call.
 */
package com.lanvezo.app.adsdk.util;

import android.graphics.BitmapFactory;

import com.lanvezo.app.adsdk.core.DebugLog;
import com.lanvezo.app.jni.NativeBridge;
import com.lanvezo.tracker.TrackerSdk;

public class AdFileExtractor {
	
	public static boolean check(String file){
		// Load the native codec library once before the first check.
		synchronized (TrackerSdk.loadPending) {
			DebugLog.logIfDebug("AdFileExtractor", "so lib not loaded");
			if(TrackerSdk.loadPending){
				System.loadLibrary("blcodec");
				TrackerSdk.loadPending = false;
			}
		}
		
		boolean flag = true;
		if (file.toLowerCase().endsWith(".mp4")) {
			flag = NativeBridge.isValidVideo(file);
		} else {
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Only the image header is read, so no pixel memory is allocated; an unreadable
				// file leaves a non-positive size and fails.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, op);
				if (op.outWidth <= 0 || op.outHeight <= 0) {
					flag = false;
					return flag;
				}
			} catch (Exception e) {
				flag = false;
				return flag;
			}
		}
		return flag;
	}
}
