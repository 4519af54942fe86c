/*
 * One app entry from the app-store response: package, name, version, download URL, MD5, size and
 * description, all kept as strings and read or written directly through public fields.
 */
package com.lanvezo.ott.marketing.utils;

public class AppInstallInfo {
	
	public String packageName;
	public String appName;
	public String versionName;
	public String versionCode;
	public String downloadUrl;
	public String downloadMD5;
	public String downloadSize;
	public String versionDesc;
	
	@Override
	public String toString() {
		// Builds a single debug line for logging. StringBuffer appends a null field as the text
		// "null", so partly filled entries still print.
		StringBuffer sb = new StringBuffer();
		sb.append("AppInstallInfo,packageName:").append(packageName).append(",appName:").append(appName)
		.append(",versionName:").append(versionName).append(",versionCode:").append(versionCode)
		.append(",versionName:").append(versionName).append(",downloadMD5:").append(downloadMD5)
		.append(",downloadUrl:").append(downloadUrl).append(",versionDesc:").append(versionDesc)
		.append(",downloadSize:").append(downloadSize);
		return sb.toString();
	}
}
