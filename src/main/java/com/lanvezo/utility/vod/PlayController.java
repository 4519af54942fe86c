/*
 * Builds the page and playback URLs for the current user and talks to the authentication and CDN
 * token services. User-specific values come from the PlayContext held by FrameworkContext; without
 * one, URLs fall back to empty or to the URL as given. checkAuth decides whether a string is
 * already a URL or an item code to resolve, hasAuth runs an authorization and writes its outcome
 * back into the PlayContext, and setHeaders attaches a CDN token cached in static fields and
 * refreshed at most once an hour.
 */
package com.lanvezo.utility.vod;

import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.utility.bean.AppContext;
import com.lanvezo.utility.bean.FrameworkContext;
import com.lanvezo.utility.bean.PlayContext;
import com.lanvezo.utility.common.HttpUtil;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.MessageUtil;
import com.lanvezo.utility.common.OTTUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 播放相关控制
 */
public class PlayController {
	private static final String TAG = "BesTVWebOnline";
	private static String cdnToken = "";
	/**
	 * Holds the time the token was last fetched, not its expiry; starting at 0 makes the first
	 * isTokenExpired check true.
	 */
	private static long cdnTokenExpireTime;
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private static String urlFormat = "user_id/{0}@OTT/r/{1}";
	private static boolean isWAG = false;

	/**
	 * 获取导航URL
	 */
	public static String getHomeUrl(Intent intent) {
		String mUrl = intent.getStringExtra("url");
		if (mUrl == null || mUrl.equals("")) {
			mUrl = "";
		} else {
			if (isWAG) {
				mUrl = OTTUtil.appendParams(mUrl, "AppCode=" + AppContext.APP_CODE);
			} else {
				if (getPlayContext() == null) {
					mUrl = "";
				} else {
					String path = MessageUtil.format(urlFormat, getPlayContext()
							.getUserID(), OTTUtil.getTimeString(new Date()));
					if (mUrl.endsWith("/") || mUrl.endsWith("\\")) {
						mUrl = mUrl + path;
					} else {
						mUrl = mUrl + "/" + path;
					}
				}
			}
		}
		return mUrl;
	}

	public static PlayContext getPlayContext() {
		return FrameworkContext.getInstance().getPlayContext();
	}

	/**
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getTime(String time) {
		return OTTUtil.Time2long(time) + "";
	}

	/**
	 * 获取播放地址
	 * 
	 * @param url
	 *            播放地址 或 ItemCode
	 * @return 播放地址
	 */
	public static String checkAuth(String url) {
		Logger.d(TAG, "get play url:" + url);
		String ret = "";

		if (url.startsWith("http://") || url.startsWith("https://") || getPlayContext() == null) {
			ret = decorateUrl(url);
		} else {
			ret = getPlayURL(url, getPlayContext().getUserID(), getPlayContext()
					.getUserGroup(), getPlayContext().getUserToken(),
					getPlayContext().getPlayServer());
		}

		Logger.d(TAG, "get url ret:" + ret);

		return ret;
	}

	/**
	 * 设置播放器 Headers
	 * 
	 * @param player
	 */
	public static void setHeaders(BesTVMediaPlayer player) {
		// The token is fetched again once more than an hour has passed since the last attempt; the
		// time is stamped even when the fetch returned an empty token, so a failed fetch is not
		// retried for an hour and no header is set meanwhile.
		if (isTokenExpired() && getPlayContext() != null) {
			cdnToken = getCDNToken(getPlayContext().getUserID(),
					getPlayContext().getUserGroup(), getPlayContext()
							.getUserToken(), getPlayContext()
							.getCdnTokenServer());
			cdnTokenExpireTime = System.currentTimeMillis();
		}
		if (cdnToken != null && !"".equals(cdnToken)) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("CDNToken", cdnToken);
			player.setHeaders(headers);
			Logger.d(TAG, "add play headers");
		}
	}

	/**
	 * 判断是否有权限
	 * 
	 * @param aParam
	 * @return
	 */
	public static boolean hasAuth(AuthParam aParam, PlayContext playContext) {
		boolean ret = false;
		try {
			Logger.d(TAG, "check hasAuth:" + aParam.getServiceCodes());
			if (aParam.getServiceCodes() == null
					|| aParam.getServiceCodes().equals("")) {
				return false;
			} else {
				// Clears the orderable products first so a list from an earlier check does not
				// survive a later denial.
				playContext.setSps(null);
				// Passes a 30000 ms timeout to AuthenProxy.authRe and waits for its result before
				// deciding.
				BesTVResult authResult = AuthenProxy.getInstance().authRe(aParam,
						30000L);
				if (authResult != null && authResult.getRetCode() >= 0) {
					Logger.d(TAG, "get auth result:" + authResult.getRetCode());
					AuthResult aResult = (AuthResult) authResult.getResultObj();
					if (aResult != null) {
						// Return code 1 is the only success; 0 stores the orderable products (or a
						// message when there are none), and any other code stores the code and
						// description as the auth message.
						if (aResult.getReturnCode() == 1) {
							Logger.d(TAG, "auth success!");
							ret = true;
						} else if (aResult.getReturnCode() == 0) {
							if (aResult.getOrderProduct() == null) {
								playContext.setAuth_msg(aResult
										.getReturnCode() + "" + " 可订购产品为空");
							} else {
								playContext
										.setSps(aResult.getOrderProduct());
							}
						} else {
							Logger.d(TAG, "auth error!"
									+ aResult.getReturnDec());
							playContext.setAuth_msg(aResult
									.getReturnCode()
									+ ""
									+ " " + aResult.getReturnDec());
						}
					}
				} else {
					playContext.setAuth_msg(authResult
							.getRetCode()
							+ "" + authResult.getResultMsg());
				}
			}
		} catch (Exception e) {
			// Any exception leaves ret false, so errors read as unauthorized.
			e.printStackTrace();
		}
		if (!ret) {
			Logger.d(TAG, "unauthorize!");
		}
		return ret;
	}

	static boolean isTokenExpired() {
		// True when more than 3,600,000 ms (one hour) have passed since cdnTokenExpireTime; after
		// a fetch at t = 10,000 it turns true at t = 3,610,001.
		return System.currentTimeMillis() - (cdnTokenExpireTime + 3600000) > 0;
	}

	public static String getCDNToken(String userId, String userGroup,
			String userToken, String server) {
		Logger.d(TAG, "getCDNToken.");

		Map<String, String> params = new HashMap<String, String>();
		params.put("controller", "Live");
		params.put("action", "QueryCDNToken");
		params.put("UserID", userId);
		params.put("UserGroup", userGroup);
		params.put("UserToken", userToken);
		String token = "";
		try {
			String result = HttpUtil.doGet(server, params);
			if (result != null && !"".equals(result)) {
				// Expected reply is Response.Header with RC and RM plus Response.Body.CDNToken; an
				// empty reply, RC below zero, or a missing object (getJSONObject throws
				// JSONException) ends in the catch and returns an empty token.
				JSONObject ret = new JSONObject(result);
				JSONObject response = ret.getJSONObject("Response");
				if (response != null && !"".equals(response.toString())) {
					JSONObject header = response.getJSONObject("Header");
					if (header != null && !"".equals(header.toString())) {
						int rc = header.getInt("RC");
						String rm = header.getString("RM");
						if (rc >= 0) {
							JSONObject body = response.getJSONObject("Body");
							if (body != null && !"".equals(body.toString()))
								token = body.getString("CDNToken");
							else
								throw new Exception();
						} else {
							System.out.println(rm);
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				} else {
					throw new Exception();
				}
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return token;
	}

	/**
	 * 融合
	 * 
	 * @param url
	 * @return
	 */
	protected static String decorateUrl(String url) {
		Logger.d(TAG, "decorateUrl(" + url + ")");
		try {
			// Only when OemUtils.isYDJD() is true are the device ID, user token and user group
			// appended; otherwise the URL is returned unchanged.
			if (OemUtils.isYDJD()) {
				String bmsUserToken = AuthenProxy.getInstance().getUserProfile()
						.getOperToken();
				String stbID = ConfigProxy.getInstance().getSysConfig().getStbID();
				String bmsUserGroup = StringUtils.safeString(SysProp
						.get("epg.usergroup"));
				String suffix = "stbId=" + StringUtils.safeString(stbID)
						+ "&userToken="
						+ StringUtils.safeString(bmsUserToken) + "&usergroup="
						+ StringUtils.safeString(bmsUserGroup) + "&STBID="
						+ StringUtils.safeString(stbID);

				if (url.endsWith("&")) {
					url += suffix;
				} else {
					url += "&" + suffix;
				}

			}
		} catch (Throwable e) {
			// A failure while reading the profile or config leaves url as passed in, because it is
			// only changed after the whole suffix is built.
			e.printStackTrace();
		}
		Logger.d(TAG, "decorateUrl return " + url);
		return url;
	}

	public static String getPlayURL(String itemCode, String userId,
			String userGroup, String userToken, String server) {
		String[] codes = null;
		if (itemCode != null && !"".equals(itemCode)) {
			// itemCode must be exactly an item and a clip separated by a pipe, e.g. A1|C9; one or
			// three parts, or a null or empty code, give an empty URL without calling the proxy.
			codes = itemCode.split("\\|");
		}
		String playURL = "";
		if (codes != null && codes.length == 2) {
			AuthParam param = new AuthParam();
			param.setItemCode(codes[0]);
			param.setClipCode(codes[1]);
			param.setCategoryCode("");
			playURL = AuthenProxy.getInstance().playEx(param,
					30000L);
		}
		return playURL;
	}
}
