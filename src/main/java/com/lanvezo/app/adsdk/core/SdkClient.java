/*
 * One instance per process keeps the token that every event carries. initInBackground starts one
 * worker that tries the saved token first and calls refresh only when none is valid, then reports
 * through LoadCallback. refresh posts the credentials as JSON to /token and saves the token with
 * its absolute expiry. trackEvent posts each event with the current token to /event on its own
 * thread.
 */
package com.lanvezo.app.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.adsdk.util.DeviceInfo;
import com.lanvezo.app.adsdk.util.HttpClient;
import com.lanvezo.app.adsdk.util.HttpResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ad SDK's access token. Initialization registers the app (appId, appSecret and the
 * cached device key) with the SDK server, which answers
 * {"code":0,"data":{"token":"...","expires_in":seconds}}; the token is kept in preferences until it
 * expires, so a restart does not need the server. Events go to the same server.
 */
public class SdkClient {
	private static final String TAG = "SdkClient";
	private static final String PREF_NAME = "bsdk_constants";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_TOKEN_EXPIRE = "token_expire";

	private static SdkClient instance;

	/**
	 * Volatile so event threads see the token the init thread wrote; it stays empty until a saved
	 * or fresh token arrives.
	 */
	private volatile String token = "";
	private volatile boolean initialized = false;
	/**
	 * Set under the object lock and cleared by the worker, so only one init thread runs at a time.
	 */
	private volatile boolean initRunning = false;
	/**
	 * refresh reads it when it builds the body, so call setCachedKey before init for the key to go
	 * along.
	 */
	private String cachedKey = "";
	/**
	 * Null until initInBackground runs; events sent before that carry no "pkg".
	 */
	private Context appContext;

	public static synchronized SdkClient getInstance() {
		if (instance == null) {
			instance = new SdkClient();
		}
		return instance;
	}

	private SdkClient() {
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Device key (the TV id) that the token request carries.
	 */
	public void setCachedKey(String key) {
		cachedKey = key == null ? "" : key;
	}

	/**
	 * Runs once at a time on its own thread; a saved, unexpired token makes it succeed at once.
	 * The callback runs on that thread.
	 */
	public void initInBackground(final Context context, final String appId, final String appSecret,
			final LoadCallback callback) {
		// A second call while one runs returns at once, and its callback is never called.
		synchronized (this) {
			if (initRunning) {
				DebugLog.logIfDebug(TAG, "init already running");
				return;
			}
			initRunning = true;
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The || short-circuits: with a valid saved token the server is never asked.
				boolean ok = loadSavedToken(appContext) || refresh(appContext, appId, appSecret);
				initialized = ok;
				// Cleared before the callback runs, so the callback itself may start init again.
				initRunning = false;
				DebugLog.logIfDebug(TAG, "init result: " + (ok ? "1" : "0"));
				if (callback != null) {
					if (ok) {
						callback.onLoaded();
					} else {
						callback.onFailed();
					}
				}
			}
		}, "mplus-sdk-init").start();
	}

	private boolean loadSavedToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String saved = pref.getString(KEY_TOKEN, "");
		long expire = pref.getLong(KEY_TOKEN_EXPIRE, 0);
		// expire is an absolute time in milliseconds; a missing entry reads 0 and always fails, so
		// the server is asked.
		if (saved != null && saved.length() > 0 && expire > System.currentTimeMillis()) {
			token = saved;
			return true;
		}
		return false;
	}

	/**
	 * Asks the server for a new token; on success the token replaces the old one and is saved.
	 */
	public boolean refresh(Context context, String appId, String appSecret) {
		try {
			JSONObject body = new JSONObject();
			body.put("app_id", appId);
			body.put("app_secret", appSecret);
			body.put("key", cachedKey);
			body.put("pkg", DeviceInfo.getPackageName(context));
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("version", SdkConfig.version);
			headers.put("Content-Type", "application/json");
			HttpResult result = HttpClient.requestWithOptions(SdkConfig.serverBase + "/token", null,
					body.toString(), headers, true, null);
			DebugLog.logIfDebug(TAG, "token status=" + result.statusCode);
			// Anything but 200, including other 2xx codes, counts as failure, and so does an empty
			// body.
			if (result.statusCode != 200 || result.body == null || result.body.length() == 0) {
				return false;
			}
			JSONObject root = new JSONObject(result.body);
			if (root.optInt("code", -1) != 0 || !root.has("data")) {
				return false;
			}
			JSONObject data = root.getJSONObject("data");
			String newToken = data.optString("token", "");
			if (newToken.length() == 0) {
				return false;
			}
			// A missing expires_in counts as 3600 s; e.g. 7200 saves now plus 7,200,000 ms as the
			// expiry.
			long expiresIn = data.optLong("expires_in", 3600);
			token = newToken;
			// Set here too, so a direct refresh call marks the client ready without
			// initInBackground.
			initialized = true;
			// The expiry is stored as an absolute time so loadSavedToken can compare it with the
			// clock directly.
			context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_TOKEN, newToken)
					.putLong(KEY_TOKEN_EXPIRE, System.currentTimeMillis() + expiresIn * 1000L)
					.commit();
			return true;
		} catch (Exception e) {
			DebugLog.logIfDebug(TAG, "token refresh failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sends one event (e.g. "AD_REQ", "AD") with its fields to the SDK server on a new thread;
	 * failures are dropped.
	 */
	public void trackEvent(final String event, final HashMap<String, String> fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("event", event);
					body.put("time", System.currentTimeMillis());
					// Read when the thread runs, so an event sent before init carries an empty
					// token.
					body.put("token", token);
					if (appContext != null) {
						body.put("pkg", DeviceInfo.getPackageName(appContext));
					}
					if (fields != null) {
						for (Map.Entry<String, String> e : fields.entrySet()) {
							// Fields go in after the fixed keys, so a field named event, time,
							// token or pkg replaces that value.
							body.put(e.getKey(), e.getValue());
						}
					}
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("version", SdkConfig.version);
					headers.put("Content-Type", "application/json");
					HttpResult result = HttpClient.requestWithOptions(SdkConfig.serverBase + "/event", null,
							body.toString(), headers, true, null);
					DebugLog.logIfDebug(TAG, "event " + event + " status=" + result.statusCode);
				} catch (Exception e) {
					DebugLog.logIfDebug(TAG, "event " + event + " failed: " + e.getMessage());
				}
			}
		}, "mplus-sdk-event").start();
	}
}
