/*
 * Describes an upgrade attempt (log type 3), covering timing, speed, result, package and status
 * details, rendered as 21 pipe-separated fields. The two constructors differ: the no-argument one
 * uses POLICY_SEND_ON_IDLE and leaves result at 1, while the four-argument one uses
 * POLICY_SEND_NOW and takes begin, end, speed and result directly. The other fields are filled in
 * by setters before toQosLogString builds the line and writes it to the debug log.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 升级日志（3）
 */
public class UpgradeQosLog extends BaseQosLog {
    /**
     * Begin and end are kept as raw longs and only converted by timeToString when formatting, into
     * fields 6 and 7.
     */
    private long beginTime;
    private long endTime;
    private int avgSpeed;
    /**
     * Stays 1 when the no-argument constructor is used; the four-argument constructor overwrites
     * it with its result argument.
     */
    private int result = 1;
    private String packageName = "";

    private String appVersion = "";
    private String upgradePackageVersion = "";
    private int upgradeType; // 0:首个大版本升级 1:每个补丁的升级 2：系统升级包升级
    /**
     * upLogType, upgradeMode and upgradeStatus have no initializer and are written as 0 when
     * unset.
     */
    private int upLogType;
    private int upgradeMode;
    private int upgradeStatus;
    private String upgradeStatusExt = "";

    public UpgradeQosLog() {
        setLogType(3); // 3-升级
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * Uses the same log type as the no-argument constructor but POLICY_SEND_NOW. String fields
     * keep their empty defaults, and int fields not passed here stay 0.
     */
    public UpgradeQosLog(long beginTime, long endTime, int avgSpeed, int result) {
        setLogType(3); // 3-升级
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);

        this.beginTime = beginTime;
        this.endTime = endTime;
        this.avgSpeed = avgSpeed;
        this.result = result;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setUpgradePackageVersion(String upgradePackageVersion) {
        this.upgradePackageVersion = upgradePackageVersion;
    }

    public String getUpgradePackageVersion() {
        return upgradePackageVersion;
    }

    public void setUpgradeType(int upgradeType) { // 0:首个大版本升级 1:每个补丁的升级 2：系统升级包升级
        this.upgradeType = upgradeType;
    }

    public int getUpgradeType() {
        return upgradeType; // 0:首个大版本升级 1:每个补丁的升级 2：系统升级包升级
    }

    public void setUpLogType(int upLogType) {
        this.upLogType = upLogType;
    }

    public int getUpLogType() {
        return upLogType;
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatusExt(String upgradeStatusExt) {
        this.upgradeStatusExt = upgradeStatusExt;
    }

    public String getUpgradeStatusExt() {
        return upgradeStatusExt;
    }


    @Override
    public String toQosLogString() {
        // Seven slots use %d: logType, avgSpeed, result, and the four upgrade ints in fields 15 to
        // 18. Unlike the page-visit line, the TV ID and user account come last here, in fields 20
        // and 21.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$d|%9$d|%10$s|%11$s|%12$s|%13$s|%14$s|%15$d|%16$d|%17$d|%18$d|%19$s|%20$s|%21$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                timeToString(getBeginTime()), timeToString(getEndTime()), getAvgSpeed(),
                getResult(), getPackageName(), getOsProfile(), getTerminalType(), getAppVersion(),
                getUpgradePackageVersion(),
                getUpgradeType(), getUpLogType(), getUpgradeMode(), getUpgradeStatus(), getUpgradeStatusExt(),
                getTvID(), getUserAccount());
        LogUtils.debug("Qos:" + UpgradeQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }


}
