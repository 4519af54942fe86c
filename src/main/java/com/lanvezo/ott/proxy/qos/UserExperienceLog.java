/*
 * Holds twelve user-experience fields as strings. setParamString copies all twelve, in a fixed
 * order, into BuildLog's paramArray, whose length is filedNumber minus HEAD_FIELD and
 * SYSTEM_FIELD. The two timing setters turn long values into decimal text. A field that was never
 * set is packed as null.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class UserExperienceLog extends BuildLog{
	private final String TAG = "UserExperienceLog";

	/**
	 * This is the total including head and system fields. After HEAD_FIELD and SYSTEM_FIELD are
	 * subtracted, at least 12 slots must remain, or the writes below go past the end of the array.
	 */
	private int filedNumber = 20; // 字段总数包括头，系统和自定义的

	private String appID = null; // 应用ID
	private String serviceUrl = null; // 服务URL
	private String serviceParam = null; // 服务参数
	private String serviceName = null; //业务名称
	private String httpResponseCode = null; // HTTP 响应码
	private String serviceResponseCode = null; // 业务响应码
	private String serverResponseTime = null; // 服务端响应时间
	private String terminalHandleTime = null; // 终端端处理时间
	private String apSSID = null; // AP 的 SSID
	private String taskID = null; // 任务ID
	private String pageCode = null; // 进入页面编码
	private String serverIP = null; // 服务器的IP
	
	public UserExperienceLog() {
		super();
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setServiceParam(String serviceParam) {
		this.serviceParam = serviceParam;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setHttpResponseCode(String httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	public void setServiceResponseCode(String serviceResponseCode) {
		this.serviceResponseCode = serviceResponseCode;
	}

	public void setServerResponseTime(long serverResponseTime) {
		// The long is stored as decimal text, so 250 becomes "250".
		this.serverResponseTime = Long.toString(serverResponseTime);
	}

	public void setTerminalHandleTime(long terminalHandleTime) {
		// The value is stored as text in the same way, so 1200 becomes "1200".
		this.terminalHandleTime = Long.toString(terminalHandleTime);
	}

	public void setApSSID(String apSSID) {
		this.apSSID = apSSID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	/**
	 * Call this after the setters and before toParamString. Each slot's position is the field's
	 * place in the record, so reordering these lines moves values to other positions.
	 */
	public void setParamString() {
		int index = 0;
		String paramArray[] = new String[filedNumber - HEAD_FIELD - SYSTEM_FIELD];

		Log.v(TAG,filedNumber+"");

		paramArray[index++] = appID;
		paramArray[index++] = serviceUrl;
		paramArray[index++] = serviceParam;
		paramArray[index++] = serviceName;
		paramArray[index++] = httpResponseCode;
		paramArray[index++] = serviceResponseCode;
		paramArray[index++] = serverResponseTime;
		paramArray[index++] = terminalHandleTime;
		paramArray[index++] = apSSID;
		paramArray[index++] = taskID;
		paramArray[index++] = pageCode;
		paramArray[index++] = serverIP;

		// Each call replaces the previous array with a new one built from the current field
		// values.
		this.paramArray = paramArray;
	}

}
