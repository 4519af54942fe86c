/*
 * Exposes the authentication singleton to callers that exchange strings and primitives. Most
 * methods parse a JSON argument into a typed parameter object, forward it with the timeout to the
 * AuthenProxy instance, and encode the returned object back to JSON. The constructor calls init on
 * that singleton with the given context, and every method afterwards reaches the same instance
 * through getInstance, so they all share whatever state init set up. The state checks and
 * getServerTime pass primitive results straight through, playEx returns the singleton's string
 * unchanged, and the two Ex playlist methods encode with ObjToJsonArray instead of ObjToJson.
 */
package com.lanvezo.ott.reactproxy.proxy.authen;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

public class ReactAuthenProxy {
    public ReactAuthenProxy(Context ct) {
        // Any exception from init is printed and swallowed, so construction always succeeds and
        // later calls run against whatever state the singleton was left in.
        try {
            AuthenProxy.getInstance().init(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the caller's JSON into a BesTVResult before handing it on, then encodes the
     * singleton's answer back to JSON.
     */
    public String getAuthResult(String auth) {
        BesTVResult ret = JsonUtils.ObjFromJson(auth, BesTVResult.class);
        String bestvResult = JsonUtils.ObjToJson(AuthenProxy.getInstance().getAuthResult(ret));
        return bestvResult;
    }

    public String getUserProfile() {
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getUserProfile());
    }

    /**
     * Returned as a raw long with no JSON wrapping.
     */
    public long getServerTime() {
        return AuthenProxy.getInstance().getServerTime();
    }

    /**
     * The module code is passed through and the singleton's string is returned as is.
     */
    public String getModuleService(String moduleCode) {
        return AuthenProxy.getInstance().getModuleService(moduleCode);
    }

    /**
     * This and the next three state checks are answered directly by the singleton, with no parsing
     * or encoding.
     */
    public boolean  isOssOpened() {
        return AuthenProxy.getInstance().isOssOpened();
    }

    public boolean  isOssLogined() {
        return AuthenProxy.getInstance().isOssLogined();
    }

    public boolean  isOperOpened() {
        return AuthenProxy.getInstance().isOperOpened();
    }

    public boolean  isOperLogined() {
        return AuthenProxy.getInstance().isOperLogined();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value yields a default OpenParam
     * and never reaches the JSON parser. Any other value is decoded as JSON.
     */
    public String ossOpen(String param, long timeout) {
        OpenParam openParam;
        if (TextUtils.isEmpty(param)) {
            openParam = new OpenParam();
        } else {
            openParam = JsonUtils.ObjFromJson(param, OpenParam.class);
        }
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().ossOpen(openParam, timeout));
    }

    public String ossLogin(String param, long timeout) {
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().ossLogin(null, timeout));
    }

    /**
     * Unlike ossOpen, this method has no empty check, so param always goes straight to the JSON
     * parser.
     */
    public String operOpen(String param, long timeout) {
        OpenParam openParam = JsonUtils.ObjFromJson(param, OpenParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().operOpen(openParam, timeout));
    }

    public String operLogin(String param, long timeout) {
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().operLogin(null, timeout));
    }

    /**
     * Decodes into the BaseParam of this package, which carries timeout and delay fields. The
     * timeout argument is passed to the singleton separately.
     */
    public String changeDevice(String param, long timeout) {
        BaseParam baseParam = JsonUtils.ObjFromJson(param, BaseParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().changeDevice(baseParam, timeout));
    }

    /**
     * Decodes into ChangePwdParam, then follows the same decode, forward and encode steps as the
     * other methods.
     */
    public String changeUserPwd(String param, long timeout) {
        ChangePwdParam changePwdParam = JsonUtils.ObjFromJson(param, ChangePwdParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().changeUserPwd(changePwdParam, timeout));
    }

    /**
     * Play and playlist calls decode param into AuthParam and forward it together with the
     * timeout.
     */
    public String play(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().play(authParam, timeout));
    }

    /**
     * The singleton already returns a string here, so it is handed back without JSON encoding.
     */
    public String playEx(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return AuthenProxy.getInstance().playEx(authParam, timeout);
    }

    /**
     * Each playlist method forwards to the singleton method of the same name with the same
     * AuthParam.
     */
    public String getPlayListRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getPlayListRe(authParam, timeout));
    }

    public String getPlayList(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getPlayList(authParam, timeout));
    }

    /**
     * Encoded with ObjToJsonArray, so the caller receives array-form JSON rather than the object
     * form that getPlayList returns.
     */
    public String getPlayListEx(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJsonArray(AuthenProxy.getInstance().getPlayListEx(authParam, timeout));
    }

    public String getM3UPlayListRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getM3UPlayListRe(authParam, timeout));
    }

    public String getM3UPlayList(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getM3UPlayList(authParam, timeout));
    }

    /**
     * Uses the same array encoding as getPlayListEx.
     */
    public String getM3UPlayListEx(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJsonArray(AuthenProxy.getInstance().getM3UPlayListEx(authParam, timeout));
    }

    /**
     * The authentication, order and product methods below all repeat the AuthParam decode, forward
     * and encode steps, and differ only in which singleton method they call.
     */
    public String localAuth(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().localAuth(authParam, timeout));
    }

    public String authRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().authRe(authParam, timeout));
    }

    public String auth(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().auth(authParam, timeout));
    }

    public String orderRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().orderRe(authParam, timeout));
    }

    public String order(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().order(authParam, timeout));
    }

    public String getProducts(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getProducts(authParam, timeout));
    }

    public String getOrderRecordRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getOrderRecordRe(authParam, timeout));
    }

    public String getOrderRecord(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getOrderRecord(authParam, timeout));
    }

    public String getOrdersOfProducts(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().getOrdersOfProducts(authParam, timeout));
    }

    /**
     * The operator authentication calls use the same steps as those above.
     */
    public String operAuthRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().operAuthRe(authParam, timeout));
    }

    public String operAuth(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().operAuth(authParam, timeout));
    }

    public String operBatchAuthRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().operBatchAuthRe(authParam, timeout));
    }

    public String operBatchAuth(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().orderIntRe(authParam, timeout));
    }

    public String orderIntRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().orderIntRe(authParam, timeout));
    }

    /**
     * Forwards to the singleton's orderInt, the counterpart of orderIntRe above.
     */
    public String orderInt(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().orderInt(authParam, timeout));
    }

    /**
     * The subscribe and unsubscribe pairs forward to the singleton methods of the same names,
     * using the same decode and encode steps.
     */
    public String subcribeRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().subcribeRe(authParam, timeout));
    }

    public String subcribe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().subcribe(authParam, timeout));
    }

    public String unsubcribeRe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().unsubcribeRe(authParam, timeout));
    }

    public String unsubcribe(String param, long timeout) {
        AuthParam authParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        return JsonUtils.ObjToJson(AuthenProxy.getInstance().unsubcribe(authParam, timeout));
    }

    /**
     * The singleton's boolean is returned directly.
     */
    public boolean isFirstRun() {
        return AuthenProxy.getInstance().isFirstRun();
    }

}
