/*
 * Caches the default display's metrics in one static field that every method shares, filling it on
 * first use. The width and height getters also refresh the cache whenever it holds a width smaller
 * than the height, so a portrait reading is queried again on each call.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

	private static final String TAG = "DisplayUtils";

	private static DisplayMetrics mOutMetrics = null;

	public static int getScreenWidth(Context context) {

		if(mOutMetrics == null || (mOutMetrics.widthPixels < mOutMetrics.heightPixels)) {
			initMetrics(context);
		}

		LogUtils.showLog(TAG, "ScreenWidth=" + mOutMetrics.widthPixels);
		return mOutMetrics.widthPixels;
	}
	
	public static int getScreenHeight(Context context) {

		if(mOutMetrics == null || (mOutMetrics.widthPixels < mOutMetrics.heightPixels)) {
			initMetrics(context);
		}

		LogUtils.showLog(TAG, "ScreenHeight=" + mOutMetrics.heightPixels);
		return mOutMetrics.heightPixels;
	}
	
	public static void printScreenInfo(Context context) {
		// Unlike the getters, this only fills an empty cache, so it can log a portrait reading
		// that they would have refreshed.
		if(mOutMetrics == null) {
			initMetrics(context);
		}
		int width = mOutMetrics.widthPixels;
		int height = mOutMetrics.heightPixels;
		float density = mOutMetrics.density;
		int densitydpi = mOutMetrics.densityDpi;

		LogUtils.error(TAG, 
				 "width=" + width + ",height=" + height
				+ ",density=" + density + ",densitydpi=" + densitydpi);
	}
	
	private static void initMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mOutMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mOutMetrics);
	}
}
