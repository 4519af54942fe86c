package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 儿童用户信息日志（51）: a child role was added, changed or removed in the parent center.
 */
public class ChildUserInfoQosLog extends BaseQosLog {

    /**
     * 1 add, 2 change, 3 delete (the role screens send 1 for a new role).
     */
    private int action;
    private String nickName = "";
    /**
     * Year and month, e.g. "2015-03".
     */
    private String birthday = "";
    /**
     * 1 or 2, as the role screens send it; 0 when not set.
     */
    private int gender;

    public ChildUserInfoQosLog() {
        setLogType(51); // 儿童用户信息
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toQosLogString() {
        // 13 fields joined by '|', with the same 9-field head as the parent control log.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$d",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getTvID(), getUserAccount(), getAction(),
                safe(getNickName()), safe(getBirthday()), getGender());
        LogUtils.debug("Qos:" + ChildUserInfoQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
