/*
 * Plain holder of the app-store reply: a code and a message, both kept as strings, and the list of
 * install entries, readable only through getters.
 */
package com.lanvezo.ott.kit.appstoreTool;

import java.util.List;

/**
 * Parsed from the app-store reply; fields stay null when the JSON lacks them. The entries are
 * this package's AppInstallInfo, which AppStoreTool casts them to.
 */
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
