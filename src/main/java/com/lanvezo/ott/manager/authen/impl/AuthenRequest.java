/*
 * Sends authentication requests. Each posting method casts its untyped parameter object, returns a
 * parameter-error result when it is null, builds a list of name-value pairs, converts the list to
 * a map with ParamConverter, and posts it synchronously through OttDataManager.INSTANCE to the URL
 * carried in the parameter. Failures inside the request path, Errors included, are caught and
 * turned into an exception result, so callers read the returned BesTVResult instead of handling a
 * throw. logon also derives an Authenticator value, lets subclasses append pairs through
 * appendLogonParam, and parses the response body into an AuthenLogonRet. changeAccountPwd and
 * updateOperToken build a success result without posting anything.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.os.SystemClock;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthenRequest implements IAuthenRequest {
    /**
     * Log tag used by every enter and leave message in this class.
     */
    private final String TAG = "AuthenRequest";

    // Hook for subclasses to add extra logon parameters to the list in place
    protected List<NameValuePair> appendLogonParam(List<NameValuePair> params) {
        // logon ignores this return value, so an override must add to the list it is passed; pairs
        // in a different returned list would be dropped.
        return params;
    }

    @Override
    public BesTVResult logon(Object param, int timeout) {
        LogUtils.debug(TAG, "enter logon(" + param + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        // Casting null is legal in Java, so the null test below still runs. A parameter of the
        // wrong type throws ClassCastException here, before the try block, and that exception
        // reaches the caller.
        AuthenLogonParam logonParam = (AuthenLogonParam) param;
        List<NameValuePair> params = new ArrayList<>();
        if (null == param) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave logon : return " + ret + ", invalid param.");
            return ret;
        }
        String permentKey = StringUtils.safeString(logonParam.permentKey);
        String tvID = StringUtils.safeString(logonParam.tvID);
        String logonURL = StringUtils.safeString(logonParam.url);
        try {
            // When no key is supplied, the key becomes the SHA1 of the user ID, or of a fixed
            // string when the user ID is also missing, so an Authenticator is built in every case.
            if (StringUtils.isNull(permentKey)) {
                if (StringUtils.isNotNull(logonParam.userID)) {
                    permentKey = SecretKeyUtil.SHA1(logonParam.userID);
                } else {
                    permentKey = SecretKeyUtil.SHA1("000000");
                }
            }

            // AuthenUtils computes the Authenticator from the key and tvID, and it is sent
            // alongside the plain TVID.
            String authenticator = AuthenUtils.createAuthenticatorV2(permentKey, tvID);
            params.add(new BasicNameValuePair("TVID", tvID));
            params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(logonParam.tvProfile)));
            params.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(logonParam.osProfile)));
            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(logonParam.stbID)));
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(logonParam.userID)));
            params.add(new BasicNameValuePair("MAC", StringUtils.safeString(logonParam.mac)));
            params.add(new BasicNameValuePair("DeviceModel", StringUtils.safeString(logonParam.deviceModel)));
            params.add(new BasicNameValuePair("Authenticator", authenticator));
            params.add(new BasicNameValuePair("LoginMode", StringUtils.safeString(logonParam.loginMode)));
            params.add(new BasicNameValuePair("IdentityType", StringUtils.safeString(logonParam.identityType)));
            params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(logonParam.partnerUserAccount)));
            params.add(new BasicNameValuePair("PartnerUserPassword", StringUtils.safeString(logonParam.partnerUserPassword)));
            params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(logonParam.partnerUserToken)));
            params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(logonParam.extendParam)));
            // Called after the standard pairs are added and before the map conversion, so whatever
            // a subclass adds is included in the post.
            appendLogonParam(params);

            // The obj of the returned result is cast to BesTVHttpResult below; any other type
            // throws into the catch block.
            BesTVResult besTVResult = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(logonURL), ParamConverter.INSTANCE.paramList2Map(params));

            BesTVHttpResult result = (BesTVHttpResult) besTVResult.getObj();
            // convert runs before the body is read, so when the body is null, ret carries only
            // what convert set and no result object.
            ret.convert(result,null);

            JSONObject body = (JSONObject) result.getJsonResult().getObj();
            if (null != body) {
                AuthenLogonRet logonRet = JsonUtils.ObjFromJson(body, AuthenLogonRet.class);
                // Stamps the response with the milliseconds since boot at parse time, replacing
                // any parsed ElapsedTime; after 90 minutes of uptime the value is "5400000".
                logonRet.setElapsedTime("" + SystemClock.elapsedRealtime());
                ret.setResultObj(logonRet);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ret.setExceptionReturn(t);
        }
        LogUtils.debug(TAG, "leave logon : return " + ret);
        return ret;
    }

    @Override
    public BesTVResult updateErrCodeMapping(Object param, int timeout) {
        LogUtils.debug(TAG, "enter updateErrCodeMapping(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();
        AuthenReqBaseParam inParam = (AuthenReqBaseParam) param;
        List<NameValuePair> params = new ArrayList<>();
        if (null == inParam) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret + ", invalid param");
            return ret;
        }

        try {
            // Unlike logon, this adds no authenticator, and the post result replaces ret as
            // returned, with no convert step.
            String url = StringUtils.safeString(inParam.url);
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
            params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
            params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParam.tvProfile)));
            params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
            // The partner account and token go out under the names UserAccount and BmsUserToken
            // here, not the Partner-prefixed names that logon uses.
            params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
            params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParam.partnerUserToken)));

            ret = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(url),ParamConverter.INSTANCE.paramList2Map(params));
        } catch (Throwable t) {
            t.printStackTrace();
            ret.setExceptionReturn(t);
        }

        LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret);
        return ret;
    }

    @Override
    public BesTVResult bindAccount(Object param, int timeout) {
        // bindAccount and unbindAccount log through LogUtils.showLog, while the other methods use
        // LogUtils.debug.
        LogUtils.showLog(TAG, "enter bindAccount(" + param + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        AuthenReqBaseParam inParam = (AuthenReqBaseParam) param;
        List<NameValuePair> params = new ArrayList<>();
        if (null == inParam) {
            ret.setParamErrReturn();
            LogUtils.showLog(TAG, "leave bindAccount : return " + ret + ", invalid param");
            return ret;
        }

        try {
            String url = StringUtils.safeString(inParam.url);
            // bindAccount sends SN and STBID but no UserID, TVProfile or authenticator.
            params.add(new BasicNameValuePair("SN", StringUtils.safeString(inParam.sn)));
            params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
            params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParam.partnerUserToken)));
            params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbID)));
            params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
            params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(inParam.partnerUserToken)));
            ret = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(url),ParamConverter.INSTANCE.paramList2Map(params));
        } catch (Throwable t) {
            t.printStackTrace();
            ret.setExceptionReturn(t);
        }

        LogUtils.showLog(TAG, "leave bindAccount : return " + ret);
        return ret;
    }

    @Override
    public BesTVResult unbindAccount(Object param, int timeout) {
        LogUtils.showLog(TAG, "enter unbindAccount(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();
        AuthenReqBaseParam inParam = (AuthenReqBaseParam) param;
        List<NameValuePair> params = new ArrayList<>();
        if (null == inParam) {
            ret.setParamErrReturn();
            LogUtils.showLog(TAG, "leave unbindAccount : return " + ret + ", invalid param");
            return ret;
        }

        try {
            String url = StringUtils.safeString(inParam.url);

            // Sends the same pairs as bindAccount except ExtendParam.
            params.add(new BasicNameValuePair("SN", StringUtils.safeString(inParam.sn)));
            params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
            params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParam.partnerUserToken)));
            params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbID)));
            params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
            ret = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(url),ParamConverter.INSTANCE.paramList2Map(params));
        } catch (Throwable t) {
            t.printStackTrace();
            ret.setExceptionReturn(t);
        }

        LogUtils.showLog(TAG, "leave unbindAccount : return " + ret);
        return ret;
    }

    @Override
    public BesTVResult changeAccountPwd(Object param, int timeout) {
        LogUtils.debug(TAG, "enter changeAccountPwd(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();

        // No parameters are read or posted, and a success result comes back even when param is
        // null.
        ret.setSuccessReturn();

        LogUtils.debug(TAG, "leave changeAccountPwd : return " + ret);
        return ret;
    }

    @Override
    public BesTVResult updateOperToken(Object param, int timeout) {
        LogUtils.debug(TAG, "enter updateOperToken(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();

        // As with changeAccountPwd, success is returned without any request being made.
        ret.setSuccessReturn();

        LogUtils.debug(TAG, "leave updateOperToken : return " + ret);
        return ret;
    }
}
