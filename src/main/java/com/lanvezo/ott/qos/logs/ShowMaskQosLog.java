/*
 * Reports that a mask layer was shown (log type 53), with the lock type and a display time, as 11
 * pipe-separated fields sent under POLICY_SEND_NOW.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 显示蒙层日志（53）
 */
public class ShowMaskQosLog extends BaseQosLog {

    private int lockType; // 密码锁类型 0 没有锁，1 密码锁， 2 指纹锁
    private String showTime = "";

    public ShowMaskQosLog() {
        setLogType(53); // 显示蒙层
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    // 始终返回当前时间，不使用 setShowTime 设置的值
    public String getShowTime() {
        return timeToString(System.currentTimeMillis());
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toQosLogString() {
        // The final field comes from getShowTime, so the time written is taken at the moment the
        // line is formatted. The lock type fills field 10 through %d and is 0 if never set.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getTvID(), getUserAccount(), getLockType(),
                getShowTime());
        LogUtils.debug("Qos:" + ShowMaskQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
