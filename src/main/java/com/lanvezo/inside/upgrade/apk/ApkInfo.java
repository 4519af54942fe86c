/*
 * Mutable record of one APK to install; ApkMgr.checkApkIsInstalled fills oldVersionCode when the
 * package is already on the device.
 */
package com.lanvezo.inside.upgrade.apk;

import android.content.pm.PackageInfo;

public class ApkInfo {
	public String apkName = null;
	public String apkPath = null;
	public String patchVersion = null;
	public int installState = 0;
	public int oldVersionCode = 0;
	public int newVersionCode = 0;
	public PackageInfo packageInfo;

}
