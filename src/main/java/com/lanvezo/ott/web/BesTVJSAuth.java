/*
 * Gives page JavaScript auth, order and unsubscribe calls through @JavascriptInterface, plus plain
 * Java getters for config and profile data. Each JavaScript entry copies its string arguments into
 * a new AuthParam and passes it to a private async method. That method runs the AuthenProxy
 * request on a new thread with 30 * 1000 as the time argument. The thread unwraps the AuthResult
 * and the raw HTTP response and reports them through the JsAuthCallback given at construction, if
 * there is one. If the call failed or returned no AuthResult, an empty AuthResult is reported
 * instead. The config and profile getters catch any Throwable and fall back to a new empty object
 * rather than null.
 */
package com.lanvezo.ott.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJSAuth {

	private static final String TAG = "BesTVJSAuth";
	/**
	 * May be null; each worker checks it before reporting, so results are then dropped.
	 */
	private JsAuthCallback mJsAuthCallback;
	
	/**
	 * getExtendInfo matches these keys without regard to case.
	 */
	private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
	private static final String EXT_INFO_KEY_USER_ACCOUNT_INFO = "UserAccount";
	
	public BesTVJSAuth (JsAuthCallback callback) {
		mJsAuthCallback = callback;
	}
	
	/**
	 * Returns null unless the payload is an AuthResult, so a null result, a null payload and a
	 * payload of another type all give null.
	 */
	AuthResult getAuthResult(BesTVResult result) {
		AuthResult authResult = null;
		
		if (result != null && result.getResultObj() != null && 
				result.getResultObj() instanceof AuthResult) {
			authResult = (AuthResult)result.getResultObj();
		}
		
        return authResult;
	}
	
	/**
	 * Returns null for a null result; otherwise it returns the response and logs it in full at
	 * debug level.
	 */
	private String getResData(BesTVResult result) {
		String ret = null;
		
		if (result != null) {
			ret = result.getHttpResponse();
		}
		
		LogUtils.debug(TAG, "getResData return " + ret);
		return ret;
	}
	
	/**
	 * These callbacks run on the worker thread started by the async methods; result is never null,
	 * while responseResult may be null.
	 */
	public interface JsAuthCallback {
		void onAuthResult(AuthResult result, String responseResult, AuthParam authParam);
		void onOrderResult(AuthResult result, String responseResult);
		void onUnsubscribeResult(AuthResult result, String responseResult);
	}
	
	private void authAsync (final AuthParam param) {
		new Thread (new Runnable() {

			@Override
			public void run() {
				AuthResult result = null;
				BesTVResult ret = null;
				String responseData = null;
				
				try {
					// The blocking request runs on this worker thread, so auth has already
					// returned to the page.
					ret = AuthenProxy.getInstance().authRe(param, 30 * 1000);
					result = getAuthResult(ret);
					
					/**
					 * 获取HTTP不是在主线程中调用
					 */
					responseData = getResData(ret);
				} catch (Throwable throwable) {
					// failures are reported through the default result below
				} finally {
					// An empty AuthResult stands in when the request threw or returned no
					// AuthResult, so the callback never gets null.
					if (result == null) {
						result = new AuthResult();
					}
					
					if (mJsAuthCallback != null) {
						// param is passed back so the receiver can match the result to its
						// request, since several auth threads may finish in any order.
						mJsAuthCallback.onAuthResult(result, responseData, param);
					}
				}
			}
			
		}).start();
	}
	
	private void orderAsync(final AuthParam param) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AuthResult result = null;
				BesTVResult ret = null;
				String responseData = null;
				
				try {
					ret = AuthenProxy.getInstance().orderRe(param, 30 * 1000);
					result = getAuthResult(ret);
					
					/**
					 * 获取HTTP不是在主线程中调用
					 */
					responseData = getResData(ret);
				} catch (Throwable throwable) {
					// failures are reported through the default result below
				} finally {
					if (result == null) {
						result = new AuthResult();
					}
					
					if (mJsAuthCallback != null) {
						// Unlike onAuthResult, the request param is not passed back here.
						mJsAuthCallback.onOrderResult(result, responseData);
					}
				}
			}
		}).start();
	}
	
	private void unsubscribeAsync(final AuthParam param) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {				
				AuthResult result = null;
				BesTVResult ret = null;
				String responseData = null;
				
				try {
					ret = AuthenProxy.getInstance().unsubcribeRe(param,30*1000);
					// If ret is null, this line throws before result is set, and the finally block
					// still reports an empty AuthResult.
					LogUtils.debug(TAG, "unsubscribeAsync ret = " + JsonUtils.ObjToJson(ret.getResultObj()));
					result = getAuthResult(ret);
					
					/**
					 * 获取HTTP不是在主线程中调用
					 */
					responseData = getResData(ret);
				} catch (Throwable throwable) {
					// failures are reported through the default result below
				} finally {
					if (result == null) {
						result = new AuthResult();
					}
					
					if (mJsAuthCallback != null) {
						mJsAuthCallback.onUnsubscribeResult(result, responseData);
					}
				}
			}
		}).start();
	}

	@JavascriptInterface
	public void auth(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCode, String productCode) {
		LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + 
				", " + clipCode + ", " + serviceCode + ", " + productCode + ")");

		final AuthParam param = new AuthParam();
		param.setCategoryCode(categoryCode);
		param.setItemType(StringUtils.stringToInt(itemType));
		param.setItemCode(itemCode);
		param.setClipCode(clipCode);
		param.setServiceCodes(serviceCode);
		param.setProductCode(productCode);

		authAsync(param);
	}

	@JavascriptInterface
	public void auth(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCode, String productCode, String extraParam) {
		LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + 
				", " + clipCode + ", " + serviceCode + ", " + productCode + ", " + extraParam + ")");

		final AuthParam param = new AuthParam();
		param.setCategoryCode(categoryCode);
		param.setItemType(StringUtils.stringToInt(itemType));
		param.setItemCode(itemCode);
		param.setClipCode(clipCode);
		param.setServiceCodes(serviceCode);
		param.setProductCode(productCode);
		param.setExtParamStr(extraParam);

		authAsync(param);
	}

	@JavascriptInterface
	public void auth(String itemCode, String clipCode) {
		LogUtils.debug(TAG, "call auth(" + itemCode + ", " + clipCode + ")");

		final AuthParam param = new AuthParam();
		param.setItemCode(itemCode);
		param.setClipCode(clipCode);

		authAsync(param);
	}

	@JavascriptInterface
	public void order(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCode, String productCode) {
		LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + 
				", " + clipCode + ", " + serviceCode + ", " + productCode + ")");

		final AuthParam param = new AuthParam();
		param.setCategoryCode(categoryCode);
		param.setItemType(StringUtils.stringToInt(itemType));
		param.setItemCode(itemCode);
		param.setClipCode(clipCode);
		param.setServiceCodes(serviceCode);
		param.setProductCode(productCode);

		orderAsync(param);
	}

	@JavascriptInterface
	public void order(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCode, String productCode, String itemName, String paramStr, String extraParam) {
		LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + 
				", " + clipCode + ", " + serviceCode + ", " + productCode + " ," + itemName + ", " + paramStr + ", " + extraParam + ")");

		final AuthParam param = new AuthParam();
		param.setCategoryCode(categoryCode);
		param.setItemType(StringUtils.stringToInt(itemType));
		param.setItemCode(itemCode);
		param.setItemName(itemName);
		param.setClipCode(clipCode);
		param.setServiceCodes(serviceCode);
		param.setProductCode(productCode);
		param.setParamStr(paramStr);
		param.setExtParamStr(extraParam);

		orderAsync(param);
	}

	@JavascriptInterface
	public void unsubscribe(String paramStr) {
		LogUtils.debug(TAG, "call unsubscribe(" + paramStr + ")");

		final AuthParam param = new AuthParam();
		param.setParamStr(paramStr);

		unsubscribeAsync(param);
	}

	/**
	 * Not exposed to JavaScript. Returns the operator auth info for the key AuthInfo and the user
	 * account for UserAccount, ignoring case. Any other key, null included, gives an empty string,
	 * as does a throw before the value is assigned.
	 */
	public String getExtendInfo(String key) {
		String value = "";

		try {
			if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(key)) {
				value = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
			} else if (EXT_INFO_KEY_USER_ACCOUNT_INFO.equalsIgnoreCase(key)) {
				value = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		LogUtils.debug(TAG, "getExtendInfo(" + key + ") done");

		return value;
	}
	
	/**
	 * The null check runs twice: inside try for a null return, and in finally for a thrown
	 * exception, so callers always get an object.
	 */
	public SysConfig getSysConfig() {
		SysConfig sysConfig = null;

		try {
			sysConfig = ConfigProxy.getInstance().getSysConfig();
			if (sysConfig == null) {
				sysConfig = new SysConfig();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (sysConfig == null) {
				sysConfig = new SysConfig();
			}
		}

		LogUtils.debug(TAG, "getSysConfig ...");
		return sysConfig;
	}
	
	/**
	 * Same fallback pattern as getSysConfig, giving an empty AuthConfig on a null return or a
	 * failure.
	 */
	public AuthConfig getAuthConfig() {
		AuthConfig authConfig = null;

		try {
			authConfig = ConfigProxy.getInstance().getAuthConfig();
			if (authConfig == null) {
				authConfig = new AuthConfig();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (authConfig == null) {
				authConfig = new AuthConfig();
			}
		}

		LogUtils.debug(TAG, "getAuthConfig ...");
		
		return authConfig;
	}
	
	/**
	 * Same fallback pattern, giving an empty LocalConfig on a null return or a failure.
	 */
	public LocalConfig getLocalConfig() {
		LocalConfig localConfig = null;

		try {
			localConfig = ConfigProxy.getInstance().getLocalConfig();
			if (localConfig == null) {
				localConfig = new LocalConfig();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (localConfig == null) {
				localConfig = new LocalConfig();
			}
			
		}

		LogUtils.debug(TAG, "getLocalConfig ...");
		
		return localConfig;
	}

	/**
	 * The fallback makes sure profile is non-null, which the log line below depends on when it
	 * calls getUserID.
	 */
	public UserProfile getUserProfile() {
		UserProfile profile = null;

		try {
			profile = AuthenProxy.getInstance().getUserProfile();
			if (profile == null) {
				profile = new UserProfile();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (profile == null) {
				profile = new UserProfile();
			}
		}

		LogUtils.debug(TAG, "getUserProfile, userID is " + profile.getUserID());
		
		return profile;
	}

}
