/*
 * Checks whether each back-end service address in the user profile can be reached, with one public
 * method per service. Each method reads the primary address from the shared UserProfile and falls
 * back to numbered alternates when StringUtils.isNull reports it null or empty. It then logs the
 * chosen URL and hands it to testService, which tries a connection and fills a DevToolHttpResult
 * with a code, message, URL and timings. The single instance is created lazily by getInstance.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * "测试鉴权服务"。<br/>
 * <ul>
 * <li>设备注册服务</li>
 * <li>升级服务</li>
 * <li>EPG 服务</li>
 * <li>播放服务</li>
 * <li>LOG日志服务</li>
 * <li>图片服务</li>
 * <li>支撑服务</li>
 * </ul>
 */
public class AuthServer {

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static AuthServer mInstance = null;
	/**
	 * Read once in the constructor and never reassigned here, so every test uses addresses from
	 * the profile object that existed when this instance was built.
	 */
	private UserProfile mProfile = null;

	/**
	 * Package-private, so code in this package can build a separate instance that does not go
	 * through getInstance.
	 */
	AuthServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}

	/**
	 * The null check and assignment are not synchronized; after the first call the same object is
	 * returned each time.
	 */
	public static AuthServer getInstance() {
		if (mInstance == null) {
			mInstance = new AuthServer();
		}
		return mInstance;
	}

	/**
	 * 设备注册认证服务。
	 */
	public DevToolHttpResult testAAAService() {
		String url = mProfile.getAAASrvAddress();
		System.out.println("url is: " + url);
		// 若第一个地址为空，就用第二个
		if (StringUtils.isNull(url)) {
			url = mProfile.getAAASrvAddress2();
		}
		// Reached with an empty url only when both earlier addresses were empty; if the third is
		// empty as well, testService reports code -1 without connecting.
		if (StringUtils.isNull(url)) {
			url = mProfile.getAAASrvAddress3();
		}

		LogUtils.debug("Auth", "AAASrvAddress : " + url);
		System.out.println("AuthServer: AAASrvAddress:" + url);
		return testService(url);
	}

	/**
	 * 测试EPG服务。
	 */
	public DevToolHttpResult testEpgService() {
		// Only one alternate exists here, so an empty primary and empty second address go straight
		// to testService as empty.
		String url = mProfile.getEpgSrvAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getEpgSrvAddress2();
		}
		LogUtils.debug("Auth", "EpgSrvAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试图片服务。
	 */
	public DevToolHttpResult testIMGService() {
		String url = mProfile.getIMGSrvAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getIMGSrvAddress2();
		}
		LogUtils.debug("Auth", "IMGSrvAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试播放服务。
	 */
	public DevToolHttpResult testPlayService() {
		String url = mProfile.getPlaySrvAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getPlaySrvAddress2();
		}
		LogUtils.debug("Auth", "PlaySrvAddress : " + url);
		System.out.println("AuthServer:   PlaySrvAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试更新服务。
	 */
	public DevToolHttpResult testUpgradeService() {
		String url = mProfile.getUpgradeSrvAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getUpgradeSrvAddress2();
		}
		LogUtils.debug("Auth", "UpgradeSrvAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试小三方服务
	 */
	public DevToolHttpResult testSmallThirdService() {
		String url = mProfile.getSmallThirdAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getSmallThirdAddress();
		}
		LogUtils.debug("Auth", "SmallThirdAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试支撑服务
	 */
	public DevToolHttpResult testOperAAAService() {
		// Same three-step fallback as testAAAService: a non-empty earlier address stops the chain,
		// because each later check sees a non-empty url.
		String url = mProfile.getOperAAASrvAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getOperAAASrvAddress2();
		}
		if (StringUtils.isNull(url)) {
			url = mProfile.getOperAAASrvAddress3();
		}
		LogUtils.debug("Auth", "OperAAAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试模块服务地址
	 */
	public DevToolHttpResult testModuleService() {
		String url = mProfile.getModuleAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getModuleAddress2();
		}

		LogUtils.debug("Auth", "ModuleAddress : " + url);

		return testService(url);
	}

	/**
	 * 测试LOG日志服务地址
	 */
	public DevToolHttpResult testLogService() {
		String url = mProfile.getLogAddress();
		if (StringUtils.isNull(url)) {
			url = mProfile.getLogAddress2();
		}

		LogUtils.debug("Auth", "LogAddress : " + url);

		return testService(url);
	}

	/**
	 * Always records the URL first, so even failed results show what was tested. A null or empty
	 * URL gives code -1 with no network call. Otherwise HttpUtils.connectUrl is called with 10000
	 * and a ConnectTimes it fills in: true gives code 0 with the timings attached, and false gives
	 * -92 with no timings.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		result.setRequestUrl(url);

		// A fresh ConnectTimes per call keeps the timings of one test out of the next.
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
