/*
 * Builds user-experience log records for detail-page requests and reads the WiFi SSID for them.
 * reportEpgDetailLog and reportPsAuthLog measure how long the client spent since a given start
 * time. Each passes that time, with the request result, SSID and task id, to
 * buildUserExperienceLogParam under its own service name. reportCurPageVisitedLog has an empty
 * body.
 */
package com.lanvezo.online.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.qos.UserExperienceLog;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 增加用户体验上报逻辑
 */
public class DetailVideoReportWrapper {
    /**
     * 当前页面访问日志上报，目前为空实现
     * 
     * @param className
     *            当前页面类名
     * @param programmeEnterTime
     *            进入节目的时间
     * @param categoryCode
     *            大类CODE值
     * @param itemCode
     *            当前页面CODE值
     * @param videoTitle
     *            当前页面的视频标题
     */
    public static void reportCurPageVisitedLog(String className, long programmeEnterTime,
            String categoryCode, String itemCode, String videoTitle) {
    }
    
    
    /**
     * Copies the URL, parameters, HTTP status and result code from the result's HTTP part. Server
     * time is the response stamp minus the request stamp, so a request at 1000 and a response at
     * 1350 give 350. If the HTTP part is null, those fields stay unset and only the app id,
     * service name, terminal time, SSID, task id and page code are filled. result itself must be
     * non-null, or getHttpResult throws.
     */
    private static UserExperienceLog buildUserExperienceLogParam(BesTVResult result, String Apssid, String taskID, long ternimalTime, String serviceName) {
        BesTVHttpResult httpResult = result.getHttpResult();
        UserExperienceLog param = new UserExperienceLog();
        param.setAppID("com.lanvezo.online");
        if (httpResult==null) {
            LogUtils.showLog("buildUserExperienceLogParam, exception, httpResult is NULL!!");
        } else {
            param.setServiceUrl(httpResult.getRequestUrl());
            param.setServiceParam(httpResult.getRequestParam());
            // The empty-string prefix turns the numeric codes into the strings the setters take.
            param.setHttpResponseCode(""+httpResult.getStatusCode());
            param.setServiceResponseCode(""+httpResult.getResultCode());
            LogUtils.showLog("buildUserExperienceLogParam, httpResult.getReponseTime()="+httpResult.getReponseTime());
            LogUtils.showLog("buildUserExperienceLogParam, httpResult.getRequestTime()="+httpResult.getRequestTime());
            param.setServerResponseTime(httpResult.getReponseTime() - httpResult.getRequestTime());
        }
        param.setServiceName(serviceName);
        param.setTerminalHandleTime(ternimalTime);
        param.setApSSID(Apssid);
        param.setTaskID(taskID);
        param.setPageCode("Detail");
        return param;
    }
    
    /**
     * Terminal time is the current clock minus the start, so a start at 5000 read at 5800 gives
     * 800 ms. Any exception while building the record is caught and printed, so the caller goes
     * on.
     */
    public static void reportEpgDetailLog(BesTVResult result, long epgDetailStartTime, String AppSSID, String taskID) {
        long terminalTime = System.currentTimeMillis() - epgDetailStartTime;
        LogUtils.showLog("reportEpgDetailLog, System.currentTimeMillis()="+System.currentTimeMillis());
        LogUtils.showLog("reportEpgDetailLog, epgDetailStartTime="+epgDetailStartTime);
        try {
            buildUserExperienceLogParam(result,AppSSID, taskID, terminalTime, "QueryDetail");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works the same way as reportEpgDetailLog, but uses the service name "Auth" and the auth
     * start time.
     */
    public static void reportPsAuthLog(BesTVResult result, long psAuthStartTime, String AppSSID, String taskID) {
        long terminalTime = System.currentTimeMillis() - psAuthStartTime;
        try {
            buildUserExperienceLogParam(result,AppSSID, taskID, terminalTime, "Auth");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取WiFi SSID
     */
    public static String getWifiSSID(Context ctx) {
        // Stays empty when the manager gives no connection info.
        String ssid = "";
        // Goes through the application context, so the system service is not tied to the passed-in
        // context, which may be a short-lived one.
        WifiManager wifiMgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info != null) {
            ssid = info.getSSID();
        }
        LogUtils.showLog("getWifiSSID,ssid="+ssid);
        return ssid;
    }
}
