/*
 * Captures one display event with page, floor, navigation, content-type and recommendation
 * identifiers and writes it as a 20-column pipe-delimited QoS line under log type 54, sent on
 * idle. All fields are plain holders set by the caller. String fields start empty, so unset ones
 * yield empty columns, while an unset pageType yields 0. The format string is a shared constant
 * that getFORMAT also exposes.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class ItemShowQosLog extends BaseQosLog {

    /**
     * Printed through %11$d; stays 0 when never set.
     */
    private int pageType;
    private String floorsCode = "";
    private String navCode = "";
    private String contentTypeCode = "";
    private String appIdentity = "";
    private String sceneId = "";
    private String recId = "";
    private String strategyId = "";
    private String retrieveId = "";
    private String expId = "";

    public ItemShowQosLog() {
        setLogType(54);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getFloorsCode() {
        return floorsCode;
    }

    public void setFloorsCode(String floorsCode) {
        this.floorsCode = floorsCode;
    }

    public String getNavCode() {
        return navCode;
    }

    public void setNavCode(String navCode) {
        this.navCode = navCode;
    }

    public String getContentTypeCode() {
        return contentTypeCode;
    }

    public void setContentTypeCode(String contentTypeCode) {
        this.contentTypeCode = contentTypeCode;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    /**
     * Only %2$d and %11$d expect integers, matching getLogType() and getPageType(). If
     * toQosLogString's arguments are reordered without editing this string, a String can land in a
     * %d slot and String.format throws.
     */
    private static final String FORMAT = "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$d|%12$s|%13$s|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s";

    public static String getFORMAT() {
        return FORMAT;
    }

    @Override
    public String toQosLogString() {
        // now() is called twice, for columns 5 and 10, and each call is evaluated separately in
        // argument order. Unlike AdUseQosLog, tvID comes before userAccount here, in columns 8 and
        // 9.
        String qosLog = String.format(FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getTvID(),
                getUserAccount(),
                now(),
                getPageType(),
                getFloorsCode(),
                getNavCode(),
                getContentTypeCode(),
                getAppIdentity(),
                getSceneId(),
                getRecId(),
                getStrategyId(),
                getRetrieveId(),
                getExpId());
        LogUtils.debug("Qos:ItemShowQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
