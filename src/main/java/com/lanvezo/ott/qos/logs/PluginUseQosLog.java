package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 插件使用日志（60）: one plugin install, start or upgrade step with its result. The fields follow
 * the plugin log of the log upload service (type, plugin type, name, version code, status, code).
 */
public class PluginUseQosLog extends BaseQosLog {

    private int type;
    private int pluginType;
    private String pluginName = "";
    private String pluginVerCode = "";
    private int status;
    private String statusCode = "";

    public PluginUseQosLog() {
        setLogType(60); // 插件
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPluginType() {
        return pluginType;
    }

    public void setPluginType(int pluginType) {
        this.pluginType = pluginType;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginVerCode() {
        return pluginVerCode;
    }

    public void setPluginVerCode(String pluginVerCode) {
        this.pluginVerCode = pluginVerCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toQosLogString() {
        // 16 fields: the 9-field head, the STB ID, then the plugin fields.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$d|%12$d|%13$s|%14$s|%15$d|%16$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getTvID(), getUserAccount(), safe(getStbID()),
                getType(), getPluginType(), safe(getPluginName()), safe(getPluginVerCode()),
                getStatus(), safe(getStatusCode()));
        LogUtils.debug("Qos:" + PluginUseQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
