package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 页面路径日志（22）: the path of key pages visited since the entry time (built by
 * PagePathStrProvider).
 */
public class PagePathQosLog extends BaseQosLog {

    private String entryTime = "";
    private String visitPath = "";

    public PagePathQosLog() {
        setLogType(22); // 页面路径
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public String getEntryTime() {
        return entryTime;
    }

    /**
     * @param entryTime entry time stamp in ms, as text
     */
    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getVisitPath() {
        return visitPath;
    }

    public void setVisitPath(String visitPath) {
        this.visitPath = visitPath;
    }

    @Override
    public String toQosLogString() {
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getTvID(), getUserAccount(),
                entryTime == null ? "" : entryTime, visitPath == null ? "" : visitPath);
        LogUtils.debug("Qos:" + PagePathQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
