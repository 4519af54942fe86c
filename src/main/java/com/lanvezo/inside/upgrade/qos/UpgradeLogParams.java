/*
 * Carries a result, APK list, old and new versions and file info for an upgrade log.
 */
package com.lanvezo.inside.upgrade.qos;

import com.lanvezo.inside.upgrade.apk.ApkInfo;

import java.util.List;

public class UpgradeLogParams {
	public int result = 0;
	public List<ApkInfo> apkInfos;
	public String oldVersion;
	public String newVersion;
	public String fileInfo;
	
}
