/*
 * Process-wide singleton holding the application context and a TimerThread2 created on first
 * request; init must run before getContext returns anything but null.
 */
package com.lanvezo.ott.utils;

import android.content.Context;

/*
 * 提供全局Application Context对象
 */
public class GlobalContext {
	private static final String TAG = "GlobalContext";

	private Context mContext;
	private TimerThread2 mTimerThread;
	
	private GlobalContext() {
		mContext = null;
	}

	public static GlobalContext getInstance() {
		return OttContextHolder.INSTANCE;
	}
	
	public void init(Context context) {
		// Only the first non-null context is kept, and its application context is stored rather
		// than the caller's; later calls are ignored.
		if (mContext == null) {
			LogUtils.debug("context init...");
			if (context != null)
				mContext = context.getApplicationContext();
		}
	}

	public Context getContext() {
		return mContext;
	}
	
	public String getString(int resId) {
		String result = "";
		try{
			// If init never ran, getContext is null, the NullPointerException is caught and "" is
			// returned.
			result = getContext().getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public TimerThread2 getTimerThread() {
		if (mTimerThread == null) {
			mTimerThread = new TimerThread2();
		}
		
		return mTimerThread;
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the instance is built
	 * lazily and once.
	 */
	private static class OttContextHolder {
		public static final GlobalContext INSTANCE = new GlobalContext();
	}
}
