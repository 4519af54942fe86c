/*
 * Static helpers for the SDK. All of them store the debug flag and the init result in one named
 * SharedPreferences file. Others read application meta-data from the manifest, merge string maps,
 * and check two runtime permissions. isInitSuccess reads the value that initSave stored, but only
 * after AppUtils has been initialized.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Tools {

	/**
	 * 获取 SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Every preference helper below goes through this, so all keys live in the same file.
		return context.getSharedPreferences("pinyouhudong", Context.MODE_APPEND);

	}

	public static String getVersion(){
		return "PYSDK_V1.0";
	}

	public static void setDebug(Context context, boolean isDebug) {
		// commit writes synchronously; its boolean result is discarded.
		getSharedPreferences(context).edit().putBoolean("PY_SDK_IS_DEBUG", isDebug).commit();
	}

	public static boolean isDebug(Context context) {
		// Defaults to true when setDebug has never been called.
		return getSharedPreferences(context).getBoolean("PY_SDK_IS_DEBUG", true);
	}

	/**
	 * 保存 SDK 初始化是否成功
	 * 
	 * @param result 初始化结果
	 */
	public static boolean initSave(Context context, boolean result) {
		// Returns its argument so that callers can write the result and return it in a single
		// statement.
		LogUtil.d("PYSDK", "PY_SDK INIT " + result);

		getSharedPreferences(context).edit().putBoolean("PY_SDK_INIT_STATE", result).commit();
		return result;
	}

	/**
	 * SDK 初始化是否成功
	 */
	public static boolean isInitSuccess(Context context) {
		boolean initialized = false;
		// Reads through the Application held by AppUtils rather than the context parameter, and
		// gives false when AppUtils is not initialized or no state was ever saved.
		if (AppUtils.isInit()) {
			Application app = AppUtils.getApp();
			initialized = getSharedPreferences(app).getBoolean("PY_SDK_INIT_STATE", false);
		}
		return initialized;
	}

	private static Bundle getManifestApplicationBundle(Context context) {
		Bundle bundle = null;
		// Any lookup failure yields null, and metaData is itself null when the application
		// declares no meta-data.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		} catch (Exception e) {
		}
		return bundle;
	}

	/**
	 * 读取AndroidMainifest.xml中的指定name的value值
	 * 
	 * @param context
	 *            当前activity
	 * @param dataName
	 *            value的键值
	 * @return value值，如果不存在返回null
	 */
	public static String getManifestApplicationSValue(Context context, String dataName) {
		Bundle bundle = getManifestApplicationBundle(context);
		// null both when the bundle is absent and when the key is absent.
		return bundle != null ? bundle.getString(dataName) : null;
	}

	/**
	 * 读取AndroidMainifest.xml中的指定name的value值
	 * 
	 * @param context
	 *            当前activity
	 * @param dataName
	 *            value的键值
	 * 
	 * @return value值，如果meta-data不存在返回null
	 */
	public static String getManifestApplicationIValue(Context context, String dataName) {
		Bundle bundle = getManifestApplicationBundle(context);
		// Bundle.getInt gives 0 for a missing or non-int key, so this returns "0" rather than null
		// unless the whole bundle is absent.
		return bundle != null ? String.valueOf(bundle.getInt(dataName)) : null;
	}

	/**
	 * 将两个 不同的Map合并，若key值相同，则map2的value会覆盖map1的value
	 * 
	 * @return 合并结果，若为空则返回null
	 */
	public static Map<String, String> getMergeMap(Map<String, String> map1, Map<String, String> map2) {
		// For example, {a=1} merged with {a=2, b=3} gives {a=2, b=3}; null or empty inputs are
		// skipped.
		Map<String, String> resultMap = new HashMap<>();
		if (null != map1 && !map1.isEmpty()) {
			resultMap.putAll(map1);
		}
		if (null != map2 && !map2.isEmpty()) {
			resultMap.putAll(map2);
		}
		if (resultMap.isEmpty()) {
			// Two null or empty inputs give null, not an empty map.
			resultMap = null;
		}
		return resultMap;
	}

	/**
	 * 检查权限 READ_PHONE_STATE 与 INTERNET
	 */
	public static boolean permissionCheck(Context context) {
		// Both permissions must be granted; READ_PHONE_STATE is checked first.
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) !=
				PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if (packageManager.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) !=
				PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

}
