/*
 * A React Native bridge module that forwards quality-of-service logs from JavaScript to the
 * QosProxy singleton. Most methods take a JSON string, turn it into a log bean with JsonUtils and
 * pass the bean on, and a parse failure is caught and printed without reaching JavaScript. The
 * authentication and detail reporters instead parse an HTTP result record and build a
 * user-experience log through buildUserExperienceLogParam. That log adds the terminal-side elapsed
 * time, the Wi-Fi SSID and a generated task id. The context stored at construction feeds the
 * upgrade log and the task-id generation.
 */
package com.valvonia.module.qos;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.proxy.qos.PageVisitedLog;
import com.lanvezo.ott.proxy.qos.PositionClickedLog;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.proxy.qos.UpgradeLogParams;
import com.lanvezo.ott.proxy.qos.UserExperienceLog;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.utils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class QosProxyModule extends ReactContextBaseJavaModule {
    final String TAG = "QosProxyModule";
    /**
     * Holds the React application context, which reportUpgradeLog and utils.generalTaskID need.
     */
    private Context mContext=null;

    public QosProxyModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "QosProxy";
    }

    @ReactMethod
    public void reportPageVisitedLog(String obj){
        // A null string is skipped, and a parse that returns null sends nothing, so input that
        // cannot be used is dropped with at most a printed trace.
        if (obj!= null){
            try{
                PageVisitedLog mPageVisitedLog = JsonUtils.ObjFromJson(obj, PageVisitedLog.class);
                if (mPageVisitedLog != null) {
                    QosProxy.getInstance().reportPageVisitedLog(mPageVisitedLog);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @ReactMethod
    public void reportUpgradeLog(String obj) {
        if (obj != null) {
            try {
                UpgradeLogParams upgradeLogParam = JsonUtils.ObjFromJson(obj, UpgradeLogParams.class);
                if (upgradeLogParam != null) {
                    QosProxy.getInstance().reportUpgradeLog(mContext, upgradeLogParam);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes the four strings straight to the proxy, with no null check or parsing.
     */
    @ReactMethod
    public void reportErrLog(String errCode, String errMsg, String packageName, String version) {
        QosProxy.getInstance().reportErrLog(errCode, errMsg, packageName, version);
    }
    /**
     * Unlike the JSON reporters, this call has no try/catch, so an exception from the proxy is not
     * caught in this module.
     */
    @ReactMethod
    public void uploadSysLog(String errCode, boolean uploadNow) {
        QosProxy.getInstance().uploadSysLog(errCode, uploadNow);
    }

    @ReactMethod
    public void reportUserExperienceLog(String json) {
        if (json != null) {
            try {
                UserExperienceLog userExperienceLog = JsonUtils.ObjFromJson(json, UserExperienceLog.class);
                if (userExperienceLog != null) {
                    QosProxy.getInstance().reportUserExperienceLog(userExperienceLog);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void reportPositionClickLog(String json){
        if (json != null){
            try{
                PositionClickedLog positionClickLog = JsonUtils.ObjFromJson(json, PositionClickedLog.class);
                if (positionClickLog != null) {
                    QosProxy.getInstance().reportPositionClickLog(positionClickLog);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void reportPsAuthLog(String json){
        if (json!= null){
            try {
                Log.i("QosProxyModule","QosProxyModule.java " + "reportPsAuthLog" + " params = " + json);
                BesTVHttpResult httpResult = JsonUtils.ObjFromJson(json, BesTVHttpResult.class);
                // Terminal time is the current time minus the request time recorded in the JSON;
                // for example, a request at 1000 ms checked at 1250 ms gives 250 ms. Both values
                // must be epoch milliseconds for the difference to mean anything.
                long terminalTime = System.currentTimeMillis() - httpResult.getRequestTime();
                String apSSID = NetworkUtils.getWifiSsid();
                // Both HTTP-result reporters generate their task ids with the "Detail" tag. They
                // differ only in the service name: "Auth" here and "QueryDetail" in
                // reportEpgDetailLog.
                String taskId = utils.generalTaskID(mContext, "Detail");
                UserExperienceLog logParam = buildUserExperienceLogParam(httpResult, apSSID, taskId, terminalTime, "Auth");
                QosProxy.getInstance().reportUserExperienceLog(logParam);
            }catch (Exception e){
                Log.i("QosProxyModule","reportPsAuthLog e = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void reportEpgDetailLog(String json){
        // A null, empty or malformed json throws inside the try and is logged, as in the other reporters.
        try{
            BesTVHttpResult httpResult = JsonUtils.ObjFromJson(json, BesTVHttpResult.class);
            long terminalTime = System.currentTimeMillis() - httpResult.getRequestTime();
            Log.i("xixi2" ,"reportEpgDetailLog httpResult = "+httpResult.toString());
            String apSSID = NetworkUtils.getWifiSsid();
            String taskId = utils.generalTaskID(mContext, "Detail");
            Log.i("xixi2","QosProxyModule.java " + "reportEpgDetailLog " );
            UserExperienceLog logParam = buildUserExperienceLogParam(httpResult,apSSID, taskId, terminalTime, "QueryDetail");
            QosProxy.getInstance().reportUserExperienceLog(logParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the experience log from the HTTP result plus the caller's values, with a fixed app id
     * and the page code "Detail". A null httpResult leaves the URL, params, codes and server time
     * unset but still fills in the other fields.
     */
    private static UserExperienceLog buildUserExperienceLogParam(BesTVHttpResult httpResult, String Apssid, String taskID,
                                                                 long ternimalTime, String serviceName){
        UserExperienceLog param = new UserExperienceLog();
        String GlobalSet_APP_ID = "com.lanvezo.online";
        param.setAppID(GlobalSet_APP_ID);
        if (httpResult == null) {
            LogUtils.showLog("buildUserExperienceLogParam, exception, httpResult is NULL!!");
        } else {
            param.setServiceUrl(httpResult.getRequestUrl());
            param.setServiceParam(httpResult.getRequestParam());
            // The status and result codes are concatenated with an empty string so that they are
            // stored as text.
            param.setHttpResponseCode(httpResult.getStatusCode() + "");
            param.setServiceResponseCode(httpResult.getResultCode() + "");
            LogUtils.showLog("buildUserExperienceLogParam, httpResult.getReponseTime()=" + httpResult.getReponseTime());
            LogUtils.showLog("buildUserExperienceLogParam, httpResult.getRequestTime()=" + httpResult.getRequestTime());
            // Server response time is the response timestamp minus the request timestamp; for
            // example, 1400 − 1000 gives 400.
            param.setServerResponseTime(httpResult.getReponseTime() - httpResult.getRequestTime());
        }
        param.setServiceName(serviceName);
        param.setTerminalHandleTime(ternimalTime);
        param.setApSSID(Apssid);
        param.setTaskID(taskID);
        param.setPageCode("Detail");
        return param;
    }
}
