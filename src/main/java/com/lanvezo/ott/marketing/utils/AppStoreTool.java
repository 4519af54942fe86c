/*
 * Asks an app-store server for install information about one package. getAppInfo calls
 * requestApkInfo with a timeout of 3000. requestApkInfo posts the user's group, id and token from
 * AuthenProxy's profile, a fixed platform "ott" and the package name as form parameters.
 * getAppInfo then parses the returned string as JSON into AppInfoResult and returns its first
 * AppInstallInfo, or null if any step fails.
 */
package com.lanvezo.ott.marketing.utils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppStoreTool {
	private static final String TAG = "AppStoreTool";
	
	public static AppInstallInfo getAppInfo(String srvAddress, String packageName) {
		AppInstallInfo installInfo = null;
		BesTVResult resultFromAppStore = requestApkInfo(srvAddress, packageName, 3000);
		// Each step may throw. For example, an empty result list makes get(0) throw, and a
		// response body that is not JSON fails at new JSONObject. All of these are caught below
		// and null is returned, so callers must check for null.
		try {
			BesTVHttpResult result = resultFromAppStore.getHttpResult();
			String content = (String) result.getObj();
			JSONObject body = new JSONObject(content);
			LogUtils.debug(TAG, "body=" +body.toString());
			AppInfoResult resultBody = JsonUtils.ObjFromJson(body, AppInfoResult.class);
			LogUtils.debug(TAG, "result,code =" + resultBody.getCode() + ",msg:" + resultBody.getMsg());
			installInfo = resultBody.getResult().get(0);
			LogUtils.debug(TAG, "installInfo=" + installInfo.toString());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return installInfo;
	}
	
	/**
	 * The returned status starts as failed. It becomes a parameter error if packageName is null,
	 * takes the converted HTTP result on success, or becomes an exception return on any Throwable.
	 */
	public static BesTVResult requestApkInfo(String srvAddress, String packageName, int timeout) {
		LogUtils.debug(TAG, "enter requestApkInfo(" + srvAddress + ", " + packageName + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		// The profile is not null-checked here. If it is null, the first getter call inside the
		// try throws, and the method returns the exception status instead of crashing.
		UserProfile terminal = AuthenProxy.getInstance().getUserProfile();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ret.setFailedReturn();
		if (null == packageName) {
			ret.setParamErrReturn();
			LogUtils.debug(TAG, "leave play : return " + ret + ", invalid package name.");
		} else {
			try {
			    params.add(new BasicNameValuePair("userGroup2", StringUtils.safeString(terminal.getUserGroup2())));
				params.add(new BasicNameValuePair("userId", StringUtils.safeString(terminal.getUserID())));
				params.add(new BasicNameValuePair("userToken", StringUtils.safeString(terminal.getUserToken())));
				params.add(new BasicNameValuePair("platform", StringUtils.safeString("ott")));
				// The single package name is sent under the "applist" parameter.
				params.add(new BasicNameValuePair("applist", StringUtils.safeString(packageName)));
				
				BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(srvAddress), params, timeout);
				ret.convert(result, null);
			} catch (Throwable th) {
				th.printStackTrace();
				ret.setExceptionReturn();
			}
			LogUtils.debug(TAG, "leave getApkInfo : return " + ret);
		}
		return ret;
	}
}
