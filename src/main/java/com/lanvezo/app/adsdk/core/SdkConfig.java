/*
 * Plain static fields with no locking; SdkClient and DebugLog read them at each use, so a change
 * applies to the next request or log call.
 */
package com.lanvezo.app.adsdk.core;

/**
 * Settings of the ad SDK. The host may change them before MplusAdHelper.initSdk.
 */
public class SdkConfig {
	/** Credentials the SDK registers with; replaced by the host's own. */
	public static String appId = "YOUR_APP_ID";
	/**
	 * Goes in the token request body next to appId.
	 */
	public static String appSecret = "YOUR_APP_SECRET";
	/** SDK version, sent as the "version" header. */
	public static String version = "3.0";
	/** Name of the preference file that records downloaded materials and the token. */
	public static String appPackage = "com.lanvezo.app.adsdk";
	/** In sandbox mode listener calls are posted to the main thread and debug logs are printed. */
	public static boolean sandbox = false;
	/** Base of the SDK's own endpoints (token and event log). */
	public static String serverBase = "https://playersdk.example/ott";
}
