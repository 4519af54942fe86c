/*
 * Plain data holder for one app entry from the app-store service. Every field is kept as a String,
 * including version code, download size, status and visibility. AppStoreTool fills it from JSON,
 * either directly or as the first entry of an AppInfoResult list.
 */
package com.lanvezo.ott.kit.appstoreTool;

public class AppInstallInfo {
	public String packageName;
	public String appName;
	public String versionName;
	public String versionCode;
	public String appDesc;
	public String uri;
	public String controllerTypes;
	public String productCodes;
	public String downloadMD5;
	public String downloadUrl;
	public String versionDesc;
	public String downloadSize;
	public String typeCode;
	public String typeName;
	public String status;
	public String statusDesc;
	public String guideChargePrompt;
	public String guideChargePromptTime;
	public String guideChargePromptImg;
	public String guideChargePromptDesc;
	public String guideChargePromptURI;
	public String guideChargeDuePrompt;
	public String guideChargeDueDesc;
	public String guideChargeDueImg;
	public String guideChargeDueURI;
	public String guideRegisterPrompt;
	public String visible;
	public String upgradeStatus;
	public String serviceCode;
	public String workOnline;
	public String tipNeedController;

	@Override
	public String toString() {
		// Only the package and app names, version name and code, MD5, download URL, version
		// description and size appear; any null field prints as "null".
		return new StringBuilder().append("AppInstallInfo,packageName:")
				.append(this.packageName).append(",appName:")
				.append(this.appName).append(",versionName:")
				.append(this.versionName).append(",versionCode:")
				.append(this.versionCode).append(",versionName:")
				.append(this.versionName).append(",downloadMD5:")
				.append(this.downloadMD5).append(",downloadUrl:")
				.append(this.downloadUrl).append(",versionDesc:")
				.append(this.versionDesc).append(",downloadSize:")
				.append(this.downloadSize).toString();
	}
}
