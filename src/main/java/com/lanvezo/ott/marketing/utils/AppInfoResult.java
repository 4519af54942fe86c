/*
 * JSON response wrapper for an app-store query; AppStoreTool.getAppInfo builds it with
 * JsonUtils.ObjFromJson and uses only the first entry of result.
 */
package com.lanvezo.ott.marketing.utils;

import java.util.List;

public class AppInfoResult {
	
	private String code;
	private String msg;
	private List<AppInstallInfo> result;
	
	public String getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public List<AppInstallInfo> getResult() {
		return result;
	}

}
