/*
 * Caches device and app facts in static fields, filling each one lazily and returning the cached
 * value afterwards. An empty string or zero means the value has not been obtained, so a failed
 * lookup is tried again on the next call. The user agent comes only from setUserAgent. IMEI and
 * MAC lookups run only while the app holds the matching permission.
 */
package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
	private static String userAgent = "";
	private static int densityDpi = 0;
	private static float density = 0;
	private static String packageName = "";
	private static String appName = "";
	private static String reservedText1 = "";
	private static String reservedText2 = "";
	private static String imei = "";
	private static String macAddress = "";
	private static String reservedText3 = "";
	
	/**
	 * Either density getter fills both densityDpi and density from one DisplayMetrics read, so the
	 * other getter then returns without using the context.
	 */
	public static int getDensityDpi(Context context){
		if(densityDpi <= 0){
			try{
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				densityDpi = metrics.densityDpi;
				density = metrics.density;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return densityDpi;
	}
	
	public static String getUserAgent(){
		return userAgent;
	}
	
	public static void setUserAgent(String ua){
		userAgent = ua;
	}
	
	public static float getDensity(Context context){
		if(density <= 0){
			try{
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				densityDpi = metrics.densityDpi;
				density = metrics.density;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return density;
	}
	
	/**
	 * A NameNotFoundException leaves the value "", and the lookup is retried on the next call.
	 */
	public static String getPackageName(Context context){
		if(StringUtils2.isEmpty(packageName)){
			try{
				packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			}catch(PackageManager.NameNotFoundException ex){
				ex.printStackTrace();
			}
		}
		return packageName;
	}
	
	public static String getAppName(Context context){
		if(StringUtils2.isEmpty(appName)){
			try{
				appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
						.applicationInfo.loadLabel(context.getPackageManager()).toString();
			}catch(PackageManager.NameNotFoundException ex){
				ex.printStackTrace();
			}
		}
		return appName;
	}
	
	/**
	 * The permission is checked before the cache. Without the permission, whatever is already
	 * cached is returned, or "" if nothing is. A null or empty device id leaves the cache
	 * unchanged.
	 */
	public static String getImei(Context ctx){
		try {
			if (CryptoUtil.hasPermission(ctx, "android.permission.READ_PHONE_STATE") && StringUtils2.isEmpty(imei)){
				String d = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				if(!StringUtils2.isEmpty(d))
					imei = d;
			}
		} catch (Exception e) {
			
		}
		return imei;
	}
	
	/**
	 * Stored in upper case. A missing WifiManager, connection info or address, or any exception,
	 * leaves it "".
	 */
	public static String getMacAddress2(Context ctx){
		if(CryptoUtil.hasPermission(ctx, "android.permission.ACCESS_WIFI_STATE") && StringUtils2.isEmpty(macAddress)){
			try {
				WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
				if(wm != null && wm.getConnectionInfo() != null && wm.getConnectionInfo().getMacAddress() != null)
					macAddress = wm.getConnectionInfo().getMacAddress().toUpperCase();
			} catch (Exception e) {
				
			}
		}
		return macAddress;
	}
	
}
