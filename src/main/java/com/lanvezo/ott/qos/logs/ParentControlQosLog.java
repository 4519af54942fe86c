/*
 * Records a parental-control event (log type 52) from four int fields and renders it as 13
 * pipe-separated values, sent under POLICY_SEND_NOW. In this line the TV ID comes before the user
 * account in the header part.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 家长控制日志（52）
 */
public class ParentControlQosLog extends BaseQosLog {

    /////////// 日志字段内容选项定义 ///////////

    /**
     * 家长控制的来源页面：首页
     */
    public static final int CONTROL_SOURCE_HOME_PAGE = 1;
    /**
     * 家长控制的来源页面：详情页
     */
    public static final int CONTROL_SOURCE_DETAIL_PAGE = 2;
    /**
     * An unset controlSource stays 0, which matches none of the three source values.
     */
    public static final int CONTROL_SOURCE_UNKNOWN = 3;

    private int controlSource;
    private int watchEachTime; // 单次累计限制观看时长 单位分钟
    private int watchAlldayTime; // 当天剩余观看时长 单位分钟
    private int lockType; // 密码锁类型 0 没有锁，1 密码锁， 2 指纹锁

    public ParentControlQosLog() {
        setLogType(52); // 家长控制
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getControlSource() {
        return controlSource;
    }

    public void setControlSource(int controlSource) {
        this.controlSource = controlSource;
    }

    public int getWatchEachTime() {
        return watchEachTime;
    }

    public void setWatchEachTime(int watchEachTime) {
        this.watchEachTime = watchEachTime;
    }

    public int getWatchAlldayTime() {
        return watchAlldayTime;
    }

    public void setWatchAlldayTime(int watchAlldayTime) {
        this.watchAlldayTime = watchAlldayTime;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    @Override
    public String toQosLogString() {
        // Fields 10 to 13 use %d, so all four values are written as plain numbers. For example,
        // source 2, limits 30 and 90, and lock type 1 end the line with |2|30|90|1.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$d|%13$d",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getTvID(), getUserAccount(), getControlSource(),
                getWatchEachTime(), getWatchAlldayTime(), getLockType());
        LogUtils.debug("Qos:" + ParentControlQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
