/*
 * Reports each stage of the React plugin upgrade as a QoS record. Each public method fixes the
 * stage type and the zip plugin type, turns the success flag into status 1 or 0 and the return
 * code into text. addPluginStatInner then logs these values and sends a PluginUseQosLog through
 * the QoS proxy that AdapterManager supplies. No state is kept between calls.
 */
package com.lanvezo.ott.reactproxy.upgrade;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PluginUseQosLog;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 升级统计
 */

public class ReportUtils {
    private final static String TAG = ReportUtils.class.getSimpleName();

    // react plugin stat
    private static final int TYPE_REQUEST = 1;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_CHECKSUM = 3;
    private static final int TYPE_INSTALL = 4;
    /**
     * Every record sent from this class carries this plugin type.
     */
    private static final int PLUGIN_TYPE_ZIP = 1;
    private static final String PLUGIN_NAME = "com.lanvezo.ott.rn";

    // server define
    private static final String EXTRA_TYPE = "Type";
    private static final String EXTRA_STBID = "STBID";
    private static final String EXTRA_CODE = "Code";
    private static final String EXTRA_STATUS = "Status";
    private static final String EXTRA_PLUGIN_NAME = "PluginName";
    private static final String EXTRA_PLUGIN_TYPE = "PluginType";
    private static final String EXTRA_PLUGIN_VERCODE = "PluginVerCode";

    /**
     * Return codes that callers pass as retCode: zero is success, and the negative values name the
     * step that failed.
     */
    public static final int RET_SUCCESS = 0;
    public static final int RET_INVALID_URL = -1;
    public static final int RET_NETWORK_FAILED = -2;
    public static final int RET_FILE_WRITE_FAILED = -3;
    public static final int RET_MD5_CHECK_FAILED = -5;
    public static final int RET_RSA_DECRYPTED_FAILED = -6;
    public static final int RET_SHA1_CHECK_FAILED = -7;
    public static final int RET_SHA1_UNZIP_FAILED = -8;
    public static final int RET_SHA1_ROLLBACK_FAILED = -9;

    /**
     * App升级
     *
     * @param success  是否成功
     * @param retCode 返回值
     */
    public static void addRNPluginUpgradeStat(boolean success, String retCode) {
        // Unlike the other stages, this one sends no plugin name or version. retCode is already
        // text, so String.valueOf leaves it unchanged, and a null becomes "null".
        addPluginStatInner(TYPE_REQUEST, PLUGIN_TYPE_ZIP, null, null,
                success ? 1 : 0, String.valueOf(retCode));
    }

    /**
     * App下载
     *
     * @param version  版本
     * @param success  是否成功
     * @param retCode 返回值
     */
    public static void addRNPluginDownloadStat(String version, boolean success,
                                               int retCode) {
        // For example, version "2" with success false and retCode -2 sends type 2, plugin type 1,
        // status 0 and code "-2".
        addPluginStatInner(TYPE_DOWNLOAD, PLUGIN_TYPE_ZIP, PLUGIN_NAME,
                version, success ? 1 : 0, String.valueOf(retCode));
    }

    /**
     * App校验
     *
     * @param version  版本
     * @param success  是否成功
     * @param retCode 返回值
     */
    public static void addRNPluginChecksumStat(String version, boolean success,
                                               int retCode) {
        // Same record shape as a download report, but with stage type 3.
        addPluginStatInner(TYPE_CHECKSUM, PLUGIN_TYPE_ZIP, PLUGIN_NAME,
                version, success ? 1 : 0, String.valueOf(retCode));
    }

    /**
     * App安装
     *
     * @param version  版本
     * @param success  是否成功
     * @param retCode 返回值
     */
    public static void addRNPluginInstallStat(String version, boolean success,
                                              int retCode) {
        // Same record shape again, with stage type 4.
        addPluginStatInner(TYPE_INSTALL, PLUGIN_TYPE_ZIP, PLUGIN_NAME, version,
                success ? 1 : 0, String.valueOf(retCode));
    }

    /**
     * 报告统计
     *
     * @param type       类型
     * @param pluginType 插件类型
     * @param pluginName 插件名称
     * @param verCode    版本号
     * @param status     状态
     * @param code       返回值
     */
    private static void addPluginStatInner(int type, int pluginType,
                                           String pluginName, String verCode, int status, String code) {

        // Logs every field before sending, so the values appear in the log even if sending then
        // fails.
        LogUtils.showLog(
                TAG,
                "[addPluginStatInner] type=" + type + ", pluginType="
                        + pluginType + ", pluginName=" + pluginName
                        + ", verCode=" + verCode + ", status=" + status
                        + ", code=" + code);

        PluginUseQosLog qosLog = new PluginUseQosLog();
        qosLog.setType(type);
        qosLog.setPluginType(pluginType);
        qosLog.setPluginName(pluginName);
        qosLog.setPluginVerCode(verCode);
        qosLog.setStatus(status);
        qosLog.setStatusCode(code);

        // The proxy is fetched on every call rather than cached, so it follows whatever
        // AdapterManager currently returns.
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance()
                .getQosManagerProxy();

        qosManagerProxy.send(qosLog);
    }
}
