/*
 * Process-wide holder of the application context for the weather module; it also sets up the
 * config and authentication proxies that the rest of the module reads through it. init must run
 * before the accessors are used: until then getContext is null and the proxies are not
 * initialised.
 */
package com.lanvezo.ott.weather.env;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * OTT系统上下文环境（天气模块），通过此接口可获得系统环境
 */
public class OttContext {

	private final static String TAG = "OttContext";
	/** Preference key under which ContentService keeps the user's default city. */
	private final static String DEFAULT_CITY_KEY = "weather_default_city";
	/** File name of the weather JSON cache inside the configured weather directory. */
	private final static String WEATHER_CACHE_FILE = "/weather.json";

	private static OttContext mInstance = null;

	private OttContext() {

	}

	private Context mCT = null;
	private boolean mInited = false;

	public static OttContext getInstance() {
		if (mInstance == null)
			mInstance = new OttContext();

		return mInstance;
	}

	/**
	 * Only the first successful call does the work. If a proxy throws, the error is printed,
	 * mInited stays false, and a later call retries the whole sequence.
	 */
	public synchronized void init(Context ct) {
		try {
			if (false == mInited) {
				LogUtils.debug(TAG, "enter init");
				// The application context is kept rather than the caller's, so the singleton does
				// not hold on to an activity.
				setContext(ct.getApplicationContext());

				// The config proxy is initialised before the authentication proxy, in that order.
				ConfigProxy.getInstance().init(mCT);

				AuthenProxy.getInstance().init(mCT);

				mInited = true;
				LogUtils.debug(TAG, "leave init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}

	public void setContext(Context ct) {
		mCT = ct;
	}

	public String getDefaultCityKey() {
		return DEFAULT_CITY_KEY;
	}

	public UserProfile getUserProfile() {
		UserProfile profile = null;
		try {
			profile = AuthenProxy.getInstance().getUserProfile();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Never returns null: a missing profile or a proxy error gives an empty UserProfile.
		return profile != null ? profile : new UserProfile();
	}

	/**
	 * The cache file lives in the weather directory of the system config; without one it goes to
	 * the app's files directory.
	 */
	public String getWeatherCachePath() {
		String dir = null;
		try {
			dir = ConfigProxy.getInstance().getSysConfig().getWeatherCachePath();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (StringUtils.isNull(dir) && mCT != null) {
			// Falls back to a weather folder under the app's files directory; before init, mCT is
			// null and no fallback exists.
			dir = mCT.getFilesDir().getAbsolutePath() + "/weather";
		}
		if (StringUtils.isNull(dir)) {
			// An empty string means there is nowhere to cache, and callers get no path.
			return "";
		}
		// The directory is created on every call, so a folder deleted at run time is recreated
		// before the file is written.
		new java.io.File(dir).mkdirs();
		return dir + WEATHER_CACHE_FILE;
	}
}
