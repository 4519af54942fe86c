/*
 * Bridges JS calls to the authentication and configuration proxies. auth, order and unsubscribe
 * copy their string arguments into an AuthParam and hand it to an async helper, which runs the
 * proxy request on its own new thread. In a finally block it then always reports back through a JS
 * callback with the return code, the raw response and the result as JSON. Failures are swallowed,
 * and a default AuthResult is reported instead. The config and profile getters never return null:
 * on an exception or a null from the proxy, they substitute a freshly constructed object.
 */
package com.lanvezo.ott.rn.web;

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
     * Both keys are compared case-insensitively in getExtendInfo, so "authinfo" also matches.
     */
    private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
    private static final String EXT_INFO_KEY_USER_ACCOUNT_INFO = "UserAccount";

    /**
     * Returns null when the result, or its payload, is missing or is not an AuthResult. The
     * instanceof test alone already rejects null.
     */
    AuthResult getAuthResult(BesTVResult result) {
        AuthResult ret = null;
        if (result != null && result.getResultObj() != null && result.getResultObj() instanceof AuthResult) {
            ret = (AuthResult) result.getResultObj();
        }
        return ret;
    }

    /**
     * Raw HTTP response text, or null when there is no result at all.
     */
    String getResData(BesTVResult result) {
        String ret = null;
        if (result != null) {
            ret = result.getHttpResponse();
        }
        LogUtils.debug(TAG, "getResData return " + ret);
        return ret;
    }

    /**
     * Starts a new thread per call, with no pooling or limit, so concurrent requests each produce
     * their own callback in no fixed order.
     */
    void authAsync(final AuthParam param) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthResult result = null;
                String responseData = null;
                try {
                    // All three async helpers pass the same 30000 timeout to the proxy.
                    BesTVResult ret = AuthenProxy.getInstance().authRe(param, 30000);
                    result = getAuthResult(ret);
                    responseData = getResData(ret);
                } catch (Throwable e) {
                } finally {
                    // The callback is built in finally, so JS hears back even when the proxy
                    // throws. In that case result and responseData keep whatever was set before
                    // the failure.
                    JSCallBackParam jsParam = new JSCallBackParam();
                    // A failed or non-AuthResult response is reported as a default-constructed
                    // AuthResult, so param1 and param4 are always filled.
                    if (result == null) {
                        result = new AuthResult();
                    }
                    // param2 is never set by these helpers. Only param1, param3 and param4 carry
                    // data.
                    jsParam.param1 = "" + result.getReturnCode();
                    jsParam.param3 = StringUtils.safeString(responseData);
                    jsParam.param4 = JsonUtils.ObjToJson(result);
                    BesTVJSCallBack.notifyAuthEvent(jsParam);
                }
            }
        });
        t.start();
    }

    /**
     * Same flow as authAsync, but calls orderRe and reports through notifyOrderEvent.
     */
    void orderAsync(final AuthParam param) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthResult result = null;
                String responseData = null;
                try {
                    BesTVResult ret = AuthenProxy.getInstance().orderRe(param, 30000);
                    result = getAuthResult(ret);
                    responseData = getResData(ret);
                } catch (Throwable e) {
                } finally {
                    JSCallBackParam jsParam = new JSCallBackParam();
                    if (result == null) {
                        result = new AuthResult();
                    }
                    jsParam.param1 = "" + result.getReturnCode();
                    jsParam.param3 = StringUtils.safeString(responseData);
                    jsParam.param4 = JsonUtils.ObjToJson(result);
                    BesTVJSCallBack.notifyOrderEvent(jsParam);
                }
            }
        });
        t.start();
    }

    /**
     * Same flow as authAsync, but calls unsubcribeRe and reports through notifyUnsubscribeEvent.
     */
    void unsubscribeAsync(final AuthParam param) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthResult result = null;
                String responseData = null;
                try {
                    BesTVResult ret = AuthenProxy.getInstance().unsubcribeRe(param, 30000);
                    // If the proxy returns null, this dereference throws before result is set. The
                    // catch absorbs it, and the callback reports a default result with no response
                    // data.
                    LogUtils.debug(TAG, "unsubscribeAsync ret = " + JsonUtils.ObjToJson(ret.getResultObj()));
                    result = getAuthResult(ret);
                    responseData = getResData(ret);
                } catch (Throwable e) {
                } finally {
                    JSCallBackParam jsParam = new JSCallBackParam();
                    if (result == null) {
                        result = new AuthResult();
                    }
                    jsParam.param1 = "" + result.getReturnCode();
                    jsParam.param3 = StringUtils.safeString(responseData);
                    jsParam.param4 = JsonUtils.ObjToJson(result);
                    BesTVJSCallBack.notifyUnsubscribeEvent(jsParam);
                }
            }
        });
        t.start();
    }

    /**
     * itemType arrives as text and is converted with stringToInt before it goes on the param.
     * Every other field is copied unchanged.
     */
    public void auth(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes, String productCode) {
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + ", " + clipCode + ", "
                + serviceCodes + ", " + productCode + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        authAsync(param);
    }

    /**
     * Only item and clip codes are set; category, type, service and product codes keep the
     * AuthParam defaults.
     */
    public void auth(String itemCode, String clipCode) {
        LogUtils.debug(TAG, "call auth(" + itemCode + ", " + clipCode + ")");
        AuthParam param = new AuthParam();
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        authAsync(param);
    }

    public void order(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes,
                      String productCode) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", " + clipCode + ", "
                + serviceCodes + ", " + productCode + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        orderAsync(param);
    }

    /**
     * Extends the six-argument order with an item name, a parameter string and an extension
     * string.
     */
    public void order(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes,
                      String productCode, String itemName, String paramStr, String extParam) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", " + clipCode + ", "
                + serviceCodes + ", " + productCode + " ," + itemName + ", " + paramStr + ", " + extParam + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setItemName(itemName);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        param.setParamStr(paramStr);
        param.setExtParamStr(extParam);
        orderAsync(param);
    }

    /**
     * Only the parameter string is sent; every other AuthParam field keeps its default.
     */
    public void unsubscribe(String paramStr) {
        LogUtils.debug(TAG, "call unsubscribe(" + paramStr + ")");
        AuthParam param = new AuthParam();
        param.setParamStr(paramStr);
        unsubscribeAsync(param);
    }

    /**
     * Returns "" for an unrecognised key or when the lookup throws. The log line omits the value,
     * so the auth info and account are not written to the log.
     */
    public String getExtendInfo(String key) {
        String ret = "";
        try {
            if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(key)) {
                ret = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
            } else if (EXT_INFO_KEY_USER_ACCOUNT_INFO.equalsIgnoreCase(key)) {
                ret = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtils.debug(TAG, "getExtendInfo(" + key + ") return");
        return ret;
    }

    /**
     * A missing or failing config yields a new SysConfig rather than null, so callers can read
     * fields without checks.
     */
    public SysConfig getSysConfig() {
        SysConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getSysConfig();
        }catch (Throwable t){
            t.printStackTrace();
        } finally {
            // The check runs in finally, so it covers both a null return and an exception.
            if(ret == null){
                ret = new SysConfig();
            }
        }
        LogUtils.debug(TAG, "getSysConfig ...");
        return ret;
    }

    /**
     * Same fallback as getSysConfig, for AuthConfig.
     */
    public AuthConfig getAuthConfig() {
        AuthConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getAuthConfig();
        }catch (Throwable t){
            t.printStackTrace();
        } finally {
            if(ret == null){
                ret = new AuthConfig();
            }
        }
        LogUtils.debug(TAG, "getAuthConfig ...");
        return ret;
    }

    /**
     * Same fallback as getSysConfig, for LocalConfig.
     */
    public LocalConfig getLocalConfig() {
        LocalConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getLocalConfig();
        }catch (Throwable t){
            t.printStackTrace();
        } finally {
            if(ret == null){
                ret = new LocalConfig();
            }
        }
        LogUtils.debug(TAG, "getLocalConfig ...");
        return ret;
    }

    /**
     * Returns the proxy's profile, or a new empty UserProfile on null or error.
     */
    public UserProfile getUserProfile() {
        UserProfile ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile();
        }catch (Throwable t){
            t.printStackTrace();
        } finally {
            if(ret == null){
                ret = new UserProfile();
            }
        }
        // ret is non-null here because the finally block has already replaced a null.
        LogUtils.debug(TAG, "getUserProfile, userID is " + ret.getUserID());
        return ret;
    }
}
