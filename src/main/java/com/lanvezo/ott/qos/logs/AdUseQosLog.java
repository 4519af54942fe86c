/*
 * Holds one ad request or playback record and turns it into a single pipe-delimited QoS line
 * through the inherited BaseQosLog machinery. The constructor fixes log type 62 and the
 * send-on-idle policy. Callers then fill the ad fields through setters before toQosLogString is
 * called. Nine header columns come from inherited getters, and the column order is set only by
 * argument position in the format call.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 广告使用日志
 */
public class AdUseQosLog extends BaseQosLog {

    /**
     * Codes for adMethod and adType; the setters accept any int, so the class never checks that a
     * stored value is one of these.
     */
    public static final int AD_METHOD_REQUEST = 1;
    public static final int AD_METHOD_PLAY = 2;
    public static final int AD_TYPE_START_SCREEN_PICTURE = 1;
    public static final int AD_TYPE_START_SCREEN_VIDEO = 2;
    public static final int AD_TYPE_PLAY_BEFORE = 3;
    public static final int AD_TYPE_PLAY_PAUSE = 4;
    public static final int AD_TYPE_BY_SCENE = 5;
    public static final int AD_TYPE_BOOT_PICTURE = 6;
    public static final int AD_TYPE_BOOT_VIDEO = 7;
    public static final int AD_TYPE_SCREEN_SAVER = 8;
    public static final int AD_TYPE_FOR_EXTEND = 9;
    /**
     * These exit codes are ints, but adExitType is a String field, so they reach the log only
     * after the caller converts them, e.g. String.valueOf(2) gives "2".
     */
    public static final int AD_EXIT_TYPE_BY_USER = 1;
    public static final int AD_EXIT_TYPE_COUNT_DOWN = 2;
    public static final int ORDER_TYPE_FREE = 0;
    public static final int ORDER_TYPE_NOT_FREE = 1;

    /**
     * Int fields default to 0 and always print as a number, so an unset adMethod, adType or
     * adCount shows up as 0 in the line.
     */
    private int adMethod;
    private int adType;
    /**
     * String fields start empty so an unset value yields an empty column; a null set later would
     * print as the text null under %s.
     */
    private String adContentCode = "";
    private int adCount;
    private String adDuration = "";
    private String adCountTime = "";
    private String adOperatorId = "";
    private String adPlayTime = "";
    private String adExitType = "";
    /**
     * -1 marks an order type that was never set; getOrderType turns it into an empty column.
     */
    private int orderType = -1;
    private String itemCode = "";
    private String categoryCode = "";
    private String appCode = "";

    public AdUseQosLog() {
        setLogType(62);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public int getAdMethod() {
        return adMethod;
    }

    public void setAdMethod(int adMethod) {
        this.adMethod = adMethod;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdContentCode() {
        return adContentCode;
    }

    public void setAdContentCode(String adContentCode) {
        this.adContentCode = adContentCode;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public String getAdCountTime() {
        return adCountTime;
    }

    public void setAdCountTime(String adCountTime) {
        this.adCountTime = adCountTime;
    }

    public String getAdOperatorId() {
        return adOperatorId;
    }

    public void setAdOperatorId(String adOperatorId) {
        this.adOperatorId = adOperatorId;
    }

    public String getAdPlayTime() {
        return adPlayTime;
    }

    public void setAdPlayTime(String adPlayTime) {
        this.adPlayTime = adPlayTime;
    }

    public String getAdExitType() {
        return adExitType;
    }

    public void setAdExitType(String adExitType) {
        this.adExitType = adExitType;
    }

    /**
     * Returns a String so the unset case can be blank: -1 gives "", and ORDER_TYPE_NOT_FREE gives
     * "1".
     */
    public String getOrderType() {
        return orderType == -1 ? "" : String.valueOf(orderType);
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public String toQosLogString() {
        // 22 columns: nine header values, then the ad fields. Each %d slot must get an int getter
        // (logType, adMethod, adType, adCount), or String.format throws
        // IllegalFormatConversionException. Values are inserted unescaped, so a '|' inside a
        // string adds a column for a reader that splits on it.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$s|%13$d|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s",
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getUserAccount(),
                getTvID(),
                getAdMethod(),
                getAdType(),
                getAdContentCode(),
                getAdCount(),
                getAdDuration(),
                getAdCountTime(),
                getAdOperatorId(),
                getAdPlayTime(),
                getAdExitType(),
                getOrderType(),
                getItemCode(),
                getCategoryCode(),
                getAppCode());
        LogUtils.debug("Qos:AdUseQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
