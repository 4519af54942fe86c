/*
 * Queries an app-store service about packages. requestApkInfo posts the user's group, id and token
 * from AuthenProxy, together with the platform and a package name, to srvAddress and returns the
 * BesTVResult. getAppInfo parses that reply's HTTP body as JSON into an AppInfoResult and returns
 * its first entry. getFtpDownloadAppInfo instead fetches raw JSON and maps it straight onto an
 * AppInstallInfo. Both parsing methods return null on any failure and print the stack trace.
 */
package com.lanvezo.ott.kit.appstoreTool;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppStoreTool {
	private static final String TAG = "AppStoreTool";

	public static AppInstallInfo getAppInfo(String srvAddress, String packageName){
		AppInstallInfo installInfo = null;
		int timeout = 3000;
		BesTVResult resultFromAppStore = requestApkInfo(srvAddress, packageName  ,timeout);
		try{
			// Any failure from here on, such as a null HTTP result, a non-string or malformed
			// body, or an empty result list, ends in the catch and leaves installInfo null.
			JSONObject body = new JSONObject((String)resultFromAppStore.getHttpResult().getObj());
			LogUtils.debug(TAG, "body="+body.toString());
			AppInfoResult resultBody = JsonUtils.ObjFromJson(body, AppInfoResult.class);
			LogUtils.debug(TAG, "result,code ="+resultBody.getCode()+",msg:" +resultBody.getMsg() );

			List resultList = resultBody.getResult();
			// Only the first entry is used; if the list holds some other type, the cast fails, the
			// catch runs and null is returned.
			installInfo = (AppInstallInfo) resultList.get(0);
			LogUtils.debug(TAG, "installInfo="+installInfo.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
		return installInfo;
	}
	public static BesTVResult requestApkInfo(String srvAddress, String packageName, int timeout) {
		LogUtils.debug(TAG, "enter requestApkInfo(" + srvAddress + ", " + packageName
				+ ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		UserProfile terminal = AuthenProxy.getInstance().getUserProfile();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Starts as a failure so that no path returns an unset result; a null package name then
		// overrides it with a parameter error and no request is made.
		ret.setFailedReturn();
		if (null == packageName) {
			ret.setParamErrReturn();
			LogUtils.debug(TAG, "leave play : return " + ret + ", invalid package name.");
		} else {
			try {
				// If the user profile itself is null, this getter call throws, and the catch
				// records the exception on the failed result.
				params.add(new BasicNameValuePair("userGroup2", StringUtils.safeString(terminal
						.getUserGroup2())));
				params.add(new BasicNameValuePair("userId", StringUtils.safeString(terminal
						.getUserID())));
				params.add(new BasicNameValuePair("userToken", StringUtils
						.safeString(terminal.getUserToken())));
				params.add(new BasicNameValuePair("platform", StringUtils.safeString("ott")));
				// The single package name is sent as the applist value.
				params.add(new BasicNameValuePair("applist", StringUtils
						.safeString(packageName)));
				// The name/value list is turned into a map before posting, and the post's result
				// replaces the failed default.
				ret = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(srvAddress), ParamConverter.INSTANCE.paramList2Map(params));
			} catch (Throwable e) {
				e.printStackTrace();
				// ret is still the failed default if anything above threw, so the exception is
				// recorded on that object.
				ret.setExceptionReturn(e);
			}
			LogUtils.debug(TAG, "leave getApkInfo : return " + ret);
		}
		return ret;
	}

	public static AppInstallInfo getFtpDownloadAppInfo(String srvAddress){
		AppInstallInfo installInfo = null;
		try{
			LogUtils.debug(TAG, "getFtpDownloadAppInfo srvAddress="+srvAddress);
			// 5000 is passed as the timeout argument; a null reply skips parsing, and a parse
			// failure reaches the catch, so either way null is returned.
			String jsonStr = OttDataManager.INSTANCE.syncGetRawContent(srvAddress, 5000);
            if(jsonStr!=null){
                LogUtils.debug(TAG, "body="+jsonStr.toString());
                installInfo = JsonUtils.ObjFromJson(jsonStr, AppInstallInfo.class);
                LogUtils.debug(TAG, "installInfo="+installInfo.toString());
            }
		}catch (Exception e){
			e.printStackTrace();
		}
		return installInfo;
	}
}
