/*
 * Tests two order-related endpoints on the play service address from the shared UserProfile.
 * testGetCardOrder only checks that its URL can be connected to. testGetCardOrderList POSTs the
 * user ID and both tokens and turns any exception into code -95. The lazily created single
 * instance holds the profile read when it was constructed.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayServer {
	private static PlayServer mInstance = null;
	private UserProfile mProfile = null;

	private PlayServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}

	public static PlayServer getInstance() {
		if (mInstance == null) {
			mInstance = new PlayServer();
		}
		return mInstance;
	}

	/**
	 * The path is always appended, so the URL passed on is never empty and testService's -1 branch
	 * is not reached from here.
	 */
	public DevToolHttpResult testGetCardOrder() {
		String url = mProfile.getPlaySrvAddress() + "/OttService/CardOrder";
		return testService(url);
	}

	public DevToolHttpResult testGetCardOrderList() {
		String url = mProfile.getPlaySrvAddress()
				+ "/OttService/QueryCardOrderList";
		DevToolHttpResult result = new DevToolHttpResult();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));
			// Replaces the local result only when the POST returns normally; otherwise the catch
			// fills that local object, which has no request URL.
			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Returns -1 for a null or empty URL without connecting; otherwise 0 with the filled timings
	 * when connectUrl returns true, or -92 when it returns false.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		result.setRequestUrl(url);
		ConnectTimes resultTime = new ConnectTimes();
		if (StringUtils.isNotNull(url)) {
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
