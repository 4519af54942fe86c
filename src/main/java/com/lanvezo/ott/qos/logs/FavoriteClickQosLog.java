/*
 * Builds one pipe-delimited QoS record for a favourite or unfavourite action on a piece of
 * content. Callers fill the content fields through the setters, and toQosLogString merges them
 * with the device and user fields inherited from BaseQosLog into a single 17-field line. The
 * constructor fixes the log type at 50 and sets the send policy to POLICY_SEND_NOW, so every
 * instance carries those values unless a caller changes them.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class FavoriteClickQosLog extends BaseQosLog {
    /**
     * Holds the time of the action. It is rendered through timeToString into field 10, separately
     * from the now() value that fills field 5.
     */
    private long collectTime;
    /**
     * The string fields start empty so that an unset value leaves an empty slot between pipes. A
     * setter given null makes String.format print the text null in that slot instead.
     */
    private String contentName = "";
    private String contentCode = "";
    private String categoryCode = "";
    /**
     * favoriteStatus and favoriteType are written as plain decimal integers in fields 14 and 15
     * and default to 0.
     */
    private int favoriteStatus;
    private int favoriteType;
    private String appCode = "";
    private String recId = "";

    public FavoriteClickQosLog() {
        setLogType(50);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /*
     * QoS收藏行为埋点-新会收藏，取消收藏
     */
    @Override
    public String toQosLogString() {
        // The explicit argument indices tie each value to its slot. For example, favoriteStatus 1,
        // favoriteType 0 and empty appCode and recId make the line end in "|1|0||".
        String qosLog = String.format(
                "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s|%14$d|%15$d|%16$s|%17$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getUserAccount(), getTvID(),
                timeToString(getCollectTime()), getContentName(), getContentCode(),
                getCategoryCode(), getFavoriteStatus(), getFavoriteType(), getAppCode(), getRecId());

        // Logs the complete line before returning it, so every record built here also appears in
        // debug output.
        LogUtils.debug("Qos:FavoriteClickQosLog", "toQosLogString, qosLog: " + qosLog);

        return qosLog;
    }

}
