/*
 * Probes the upgrade server's endpoints and reports each outcome as a DevToolHttpResult. UpgradeOS
 * and UpgradeAPKSPath are tested with a real form post (user ID, TV ID and profile, two tokens,
 * mode) through HttpUtils.postForDevTool. The other three endpoints only get a connectivity check
 * in testService. Every URL and credential comes from the UserProfile fetched when the single
 * instance is first built.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeServer {
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares one
	 * profile reference.
	 */
	private static UpgradeServer mInstance = null;
	/**
	 * Taken from AuthenProxy once in the constructor; it supplies the upgrade server address, user
	 * ID and both tokens for all five tests.
	 */
	private UserProfile mProfile = null;
	
	private UpgradeServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}
	
	public static UpgradeServer getInstance() {
		if (mInstance == null) {
			mInstance = new UpgradeServer();
		}
		return mInstance;
	}
	
	
	/**
	 * test UpgradeOS service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetUpgradeOS() {
		// Stays as the returned object only when building the params or posting throws; in that
		// case it carries code -95. Otherwise postForDevTool's own result replaces it.
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeOS";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
			params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
			params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
			// Mode is always sent as "0"; the same value is used by testGetUpgradeAPKSPath.
			params.add(new BasicNameValuePair("Mode", "0"));
			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			// -95 marks a thrown exception, distinct from testService's -92 (unreachable) and -1
			// (empty address), so callers can tell the failure kinds apart.
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}
	
	
	/**
	 * test UpgradeAPKSPath service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetUpgradeAPKSPath() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeAPKSPath";
		// The proxy is initialised before detectInsideVersion is asked for the inside version.
		// Both calls, and the cast below, sit outside the try, so an exception there reaches the
		// caller instead of becoming a -95 result.
		UpgradeProxy.getInstance().init(GlobalContext.getInstance().getContext());
		BesTVResult upResult = UpgradeProxy.getInstance()
				.detectInsideVersion(GlobalContext.getInstance().getContext());
		// The cast relies on detectInsideVersion placing an UpgradeResult in the result object.
		UpgradeResult upgradeResult = (UpgradeResult) upResult.getResultObj();
		String pathVersion = upgradeResult.getInsideLastedVersion();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
			params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
			params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
			params.add(new BasicNameValuePair("Mode", "0"));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
			// The version is prefixed with a fixed folder name; for example, a version "2.1.0" is
			// sent as "FirmwareVersion/2.1.0".
			params.add(new BasicNameValuePair("PathVersion", "FirmwareVersion/" + pathVersion));
			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}
	
	
	/**
	 * test UpgradeRes service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetUpgradeRes() {
		// Only reachability is checked; no parameters are sent.
		String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeRes";
		return testService(url);
	}
	
	
	/**
	 * test GetCustomizedUI service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetCustomizedUI() {
		String url = mProfile.getUpgradeSrvAddress() + "/OttService/GetCustomizedUI";
		return testService(url);
	}
	
	
	/**
	 * test GetMessage service
	 * @return DevToolHttpResult
	 */
	public DevToolHttpResult testGetMsg() {
		String url = mProfile.getUpgradeSrvAddress() + "/OttService/GetMessage";
		return testService(url);
	}
	
	
	/**
	 * The request URL is always recorded. A reachable URL gives code 0 plus the timings collected
	 * by connectUrl. An unreachable one gives -92, and an address rejected by isNotNull gives -1
	 * without any connection attempt.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		result.setRequestUrl(url);
		ConnectTimes resultTime = new ConnectTimes();
		if (StringUtils.isNotNull(url)) {
			// connectUrl fills resultTime; the timings are attached only on success, so failed
			// results carry no used time.
			if (HttpUtils.connectUrl(url, 10000, resultTime)) {
				result.setResultCode(0);
				result.setResultMsg("测试成功");
				result.setUsedTime(resultTime);
			} else {
				result.setResultCode(-92);
				result.setResultMsg("连接不到服务器");
			}
		} else {
			result.setResultCode(-1);
			result.setResultMsg("测试地址为空");
		}
		
		return result;
	}
	
}
