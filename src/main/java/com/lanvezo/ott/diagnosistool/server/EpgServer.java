/*
 * Exercises EPG and play service endpoints with sample requests and reports each outcome as a
 * DevToolHttpResult. Most methods append an /OttService path to the EPG or play address from the
 * shared UserProfile. They add the profile's user group, user ID, user token and operator token
 * plus request-specific fields, then send them through HttpUtils by GET or POST; any exception
 * while doing so becomes code -95. Some methods send no parameters and only check, through the
 * private testService, that the URL can be connected to. The single instance is created lazily by
 * getInstance.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EpgServer {
	/**
	 * Shared instance, created on the first getInstance call without locking and reused
	 * afterwards.
	 */
	private static EpgServer mInstance = null;
	/**
	 * Captured once at construction and never refreshed here, so all requests use the identity and
	 * addresses of that profile object.
	 */
	private UserProfile mProfile = null;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private EpgServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}

	public static EpgServer getInstance() {
		if (mInstance == null) {
			mInstance = new EpgServer();
		}
		return mInstance;
	}

	/**
	 * Uses GET, unlike most methods here, which POST. The URL is built outside the try, so an
	 * exception while reading the address reaches the caller instead of becoming -95.
	 */
	public DevToolHttpResult testGetContaineRes() {
		DevToolHttpResult result = new DevToolHttpResult();
		// If the EPG address is null, string concatenation gives a URL starting with "null" rather
		// than throwing.
		String url = mProfile.getEpgSrvAddress() + "/OttService/ContaineRes";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			// DT is a fixed literal, not a value taken from the profile or an argument.
			params.add(new BasicNameValuePair("DT", "19700101000000"));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			// On success the local result is replaced by the object HttpUtils returns, so fields
			// such as the request URL are present only if HttpUtils sets them.
			result = HttpUtils.getForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Also a GET; categoryCode is sent as given, with no null or empty check here.
	 */
	public DevToolHttpResult testGetCategory(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryCategory";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.getForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * POSTs the resources of categoryCode with the same fixed DT literal as testGetContaineRes.
	 */
	public DevToolHttpResult testGetCateProRes(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "//OttService/CateProRes";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new BasicNameValuePair("DT", "19700101000000"));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Lists programs in categoryCode with PageIndex fixed at "1" and PageSize at "8".
	 */
	public DevToolHttpResult testGetProgramee(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryProgramee";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new BasicNameValuePair("PageIndex", "1"));
			params.add(new BasicNameValuePair("PageSize", "8"));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Queries itemCode within categoryCode with ItemType fixed at "1", printing the URL before the
	 * request and the result after it to standard output.
	 */
	public DevToolHttpResult testGetDetail(String categoryCode,
			String itemCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryDetail";
		System.out.println("testGetDetail   : url----->" + url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new BasicNameValuePair("ItemType", "1"));
			params.add(new BasicNameValuePair("ItemCode", itemCode));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}

		// Printed by string concatenation, so the output depends on DevToolHttpResult's toString;
		// a -95 result is printed too.
		System.out.println("testGetDetail    result------------------------->"
				+ result);
		return result;
	}

	/**
	 * Built on the play service address rather than the EPG one, and unlike testGetDetail the item
	 * type comes from the caller.
	 */
	public DevToolHttpResult testBatchGetPlayList(String categoryCode,
			String itemCode, String itemType) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getPlaySrvAddress()
				+ "/OttService/BatchGetPlayList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("ItemCode", itemCode));
			params.add(new BasicNameValuePair("ItemType", itemType));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Sends only the four identity fields common to the requests here, with no query-specific
	 * fields.
	 */
	public DevToolHttpResult testGetRetrieveCondition() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/QueryRetrieveCondition";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));
			result = HttpUtils.postForDevTool(url, params, 10000);

		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Searches with a fixed keyword and fixed SearchMethod and SearchType strings, so the request
	 * never depends on caller input.
	 */
	public DevToolHttpResult testGetSearchParams() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/SearchPrograms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("Keywords", "霍比特"));
			params.add(new BasicNameValuePair("SearchMethod", "000000000010"));
			params.add(new BasicNameValuePair("SearchType", "0000000000000001"));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Sends fixed filter values (tag, area, issue year, category code), an empty ActorDisplay,
	 * Sort and SearchType "0", and PageSize "40".
	 */
	public DevToolHttpResult testGetRetrievePrograms() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/RetrievePrograms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("Tag", "科幻"));
			params.add(new BasicNameValuePair("Area", "美国"));
			params.add(new BasicNameValuePair("IssueYear", "2012"));
			params.add(new BasicNameValuePair("ActorDisplay", ""));
			params.add(new BasicNameValuePair("SearchType", "0"));
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("Sort", "0"));
			params.add(new BasicNameValuePair("PageSize", "40"));
			params.add(new BasicNameValuePair("CategoryCode", "SMG_YUEME_MOVIENEW"));
			params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
			result = HttpUtils.postForDevTool(url, params, 10000);

		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Only checks that the ItemScore URL can be connected to; no request parameters are sent.
	 */
	public DevToolHttpResult testGetItemScore(String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/ItemScore";

		return testService(url);
	}

	/**
	 * Connection-only check, like testGetItemScore.
	 */
	public DevToolHttpResult testGetCommentList(String itemCode) {
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/QueryCommentList";

		return testService(url);
	}

	/**
	 * Connection-only check; nothing is posted to the endpoint.
	 */
	public DevToolHttpResult testAddComment(String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/AddComment";

		return testService(url);
	}

	/**
	 * Connection-only check against the RecRes path.
	 */
	public DevToolHttpResult testRecRes() {
		String url = mProfile.getEpgSrvAddress() + "/OttService/RecRes";

		return testService(url);
	}

	/**
	 * Adds TVID and TVProfile from ConfigProxy alongside the profile fields. Those reads happen
	 * inside the try, so an exception from ConfigProxy also becomes -95.
	 */
	public DevToolHttpResult testGetGuideVideo() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/QueryGuideVideo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
			params.add(new BasicNameValuePair("UserGroup", mProfile
					.getUserGroup()));
			params.add(new BasicNameValuePair("TVID", ConfigProxy
					.getInstance().getTVID()));
			params.add(new BasicNameValuePair("TVProfile", ConfigProxy
					.getInstance().getTVProfile()));

			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Connection-only check against the play service address instead of the EPG one.
	 */
	public DevToolHttpResult testGetM3UPlayList(String categoryCode,
			String itemCode) {
		String url = mProfile.getPlaySrvAddress()
				+ "/OttService/BatchGetM3UPlayList";

		return testService(url);
	}

	/**
	 * Connection-only check; no parameters are sent.
	 */
	public DevToolHttpResult testGetIntelligenceRecommend(String categoryCode,
			String itemCode) {
		String url = mProfile.getEpgSrvAddress()
				+ "/OttService/IntelligenceRecommend";

		return testService(url);
	}

	/**
	 * Uses the same fixed Code as testGetGuideVideo but sends no UserGroup.
	 */
	public DevToolHttpResult testGetPosition() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryPosition";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
			params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
			params.add(new BasicNameValuePair("UserToken", mProfile
					.getUserToken()));
			params.add(new BasicNameValuePair("BmsUserToken", mProfile
					.getOperToken()));

			result = HttpUtils.postForDevTool(url, params, 10000);
		} catch (Exception e) {
			result.setResultCode(-95);
			result.setResultMsg("服务请求异常");
		}
		return result;
	}

	/**
	 * Records the URL, returns -1 for a null or empty URL without connecting, and otherwise
	 * returns 0 with timings when connectUrl returns true or -92 when it returns false. Every
	 * caller here appends a path, so url is never empty and a missing address is handled by
	 * connectUrl, not the -1 branch.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		ConnectTimes resultTime = new ConnectTimes();
		result.setRequestUrl(url);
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
