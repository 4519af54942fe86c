/*
 * Finds the device model, preferring a non-empty product model from the adapter's system config
 * over Build.MODEL, and matches it against fixed model strings. The poor-performance check needs
 * an exact match against a list, while isR3300, isR1229 and isR531X only need the model to contain
 * their string. Low-end detection is handed to LowEndDeviceUtils.
 */
package com.lanvezo.ott.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IConfig;
import com.lanvezo.ott.proxy.config.SysConfig;

public class DeviceUtils {

	private static final String TAG = "DeviceUtils";
	private static final String BESTV_R1229 = "BesTV_R1229";

	
	private static final String BESTV_R3300 = "R3300";
	private static final String BESTV_R531X = "K200";
	
	/**
	 * 低性能平台集合
	 */
	private static final String[] POOR_PERFORMANCE_DEVICES = { BESTV_R1229 };
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getProductModel() {
		// Build.MODEL is the fallback whenever the config, its SysConfig or the configured model
		// is missing or empty.
		String deviceModel = Build.MODEL;
		IConfig cp = AdapterManager.getInstance().getConfig();
		if (cp != null) {
			SysConfig sc = cp.getSysConfig();
			if (sc != null && !TextUtils.isEmpty(sc.getProductModel())) {
				deviceModel = sc.getProductModel();
			}
		}
		return deviceModel;
	}

	/**
	 * 判断是否是低性能设备
	 * @return true 为低性能设备，false 为非低性能设备。
	 */
	public static boolean isPoorPerformanceDevice() {
		boolean result = false;
		String productModel = getProductModel();
		if (!TextUtils.isEmpty(productModel)) {
			for (String device : POOR_PERFORMANCE_DEVICES) {
				// The comparison is exact and case-sensitive: a model made of BESTV_R1229 followed
				// by any suffix is not matched here, though isR1229 accepts it.
				if (productModel.equals(device)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public static boolean isR3300() {
		String productModel = getProductModel();
		return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R3300);
	}
	
	public static boolean isR1229() {
		String productModel = getProductModel();
		return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R1229);
	}
	
	public static boolean isR531X() {
		String productModel = getProductModel();
		return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R531X);
	}
	
	/**
	 * 是否为低端设备，由LowEndDeviceUtils判断
	 */
	public static boolean isLowEndDevice() {
		return LowEndDeviceUtils.isLowEndDevice();
	}

}
