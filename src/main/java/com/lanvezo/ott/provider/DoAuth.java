/*
 * Exposes playback, authorization and ordering calls as methods that take a JSON string and return
 * a JSON string, all on one lazily created shared instance. Most methods turn the request string
 * into an AuthParam and pass it, with the caller's timeout, to the PS manager. order and subscribe
 * send it to the pay manager instead. The returned BesTVResult is then serialized back to JSON.
 * Both managers and a default exception-result JSON are built once in the private constructor and
 * reused by later calls.
 */
package com.lanvezo.ott.provider;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.pay.IPayManager;
import com.lanvezo.ott.manager.pay.PayManagerBuilder;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.manager.ps.PsManagerBuilder;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;

public class DoAuth {
    private static DoAuth mInstance = null;

    /**
     * Creates the instance on the first call; later calls return that same instance, so the
     * managers and the default result are built only once.
     */
    public static DoAuth getInstance() {
        if (null == mInstance) {
            mInstance = new DoAuth();
        }
        return mInstance;
    }

    final String TAG = "DoAuth";
    IPsManager mPSManager = null;
    IPayManager mPayManager = null;
    String mDefResult = "";

    private DoAuth() {
        // Both builders are given null; the managers they return are kept for the life of the
        // singleton and used by the delegating methods below.
        mPSManager = PsManagerBuilder.INSTANCE.BuildPsManager(null);
        mPayManager = PayManagerBuilder.INSTANCE.BuildPayManager(null);
        // A result marked as an exception return with a null argument is serialized once here, so
        // getDefResult hands out the same JSON string without rebuilding it.
        BesTVResult resultObj = new BesTVResult();
        resultObj.setExceptionReturn(null);
        mDefResult = JsonUtils.ObjToJson(resultObj);
    }

    public IPsManager getPsManager() { return mPSManager; }

    public String getDefResult() {
        return mDefResult;
    }

    public String play(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        // The timeout is passed through unchanged, and the returned BesTVResult is serialized as
        // is, whatever its success state.
        BesTVResult resultObj = mPSManager.play(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getPlayList(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.getPlayUrlList(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getM3UPlayList(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.getM3UPlayUrlList(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String localAuth(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.localAuth(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String auth(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.auth(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String order(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        // Routed to the pay manager, unlike orderInt, which sends the same parsed AuthParam to the
        // PS manager's order.
        BesTVResult resultObj = mPayManager.order(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getProducts(String param, int timeOut) {
        // Builds a success result around a newly constructed AuthResult without consulting either
        // manager, so neither param nor timeOut changes the output.
        AuthResult result = new AuthResult();
        BesTVResult resultObj = new BesTVResult();
        resultObj.setSuccessReturn();
        resultObj.setResultObj(result);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getOrderRecord(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.getOrderRecord(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getOrdersOfProducts(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        // Returns the same success-wrapped new AuthResult as getProducts, without calling either
        // manager.
        AuthResult result = new AuthResult();
        BesTVResult resultObj = new BesTVResult();
        resultObj.setSuccessReturn();
        resultObj.setResultObj(result);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String operAuth(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.operAuth(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String operBatchAuth(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.operBatchAuth(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String orderInt(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.order(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String subscribe(String param, int timeOut) {
        // Delegates to order, so subscribing goes through the pay manager, while unsubscribe goes
        // through the PS manager's cancelSubscribe.
        return order(param, timeOut);
    }

    public String unsubscribe(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.cancelSubscribe(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String getTimeShiftUrl(String param, int timeOut) {
        AuthParam inParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        BesTVResult resultObj = mPSManager.getTimeShiftUrl(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }
}
