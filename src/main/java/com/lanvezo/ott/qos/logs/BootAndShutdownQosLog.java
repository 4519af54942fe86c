/*
 * Builds the pipe-delimited QoS line for an event identified by one caller-set action code, under
 * log type 0 and the send-on-idle policy. Its nine columns put tvID before the timestamp, and
 * isOpen() fills a %d slot, so it must return an integral value.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 单点日志: 开关机
 */

public class BootAndShutdownQosLog extends BaseQosLog {

    private int action;

    public BootAndShutdownQosLog() {
        setLogType(0);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toQosLogString() {
        String qosLog = String.format(
                "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$d|%8$d|%9$s",
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                getTvID(),
                now(),
                isOpen(),
                getAction(),
                getUserAccount());
        LogUtils.debug("Qos:BootAndShutdownQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
