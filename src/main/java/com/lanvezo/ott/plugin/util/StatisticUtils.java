/*
 * Builds plugin statistic records and hands them to the QoS manager proxy. Each public method
 * turns its boolean outcome into STATUS_OK or STATUS_ERR and its numbers into strings. It then
 * calls addPluginStatInner with its own fixed type code (1 to 5) and the app plugin type.
 * addPluginStatInner logs the fields, fills a PluginUseQosLog and sends it through the proxy held
 * by AdapterManager. The four methods that take a package name send nothing when that name is null
 * or empty.
 */
package com.lanvezo.ott.plugin.util;

import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PluginUseQosLog;
import com.lanvezo.ott.utils.LogUtils;

public class StatisticUtils {

	private static final String TAG = StatisticUtils.class.getSimpleName();

	/* plugintype：app */
	private static final int PLUGINTYPE = 3;

	/*成功*/
	private static final int STATUS_OK = 1;
	/*失败*/
	private static final int STATUS_ERR = 0;

	/**
	 * 安装插件升级统计
	 * @param isExcute 安装升级是否执行
	 * @param code 结果码
	 */
	public static void addAPKPluginUpgradeStat(boolean isExcute, int code) {
		// A true isExcute maps to STATUS_OK (1) and false maps to STATUS_ERR (0).
		int status = isExcute ? STATUS_OK : STATUS_ERR;
		// Despite its local name, this string is passed into the status-code slot: a code of -2 is
		// sent as statusCode "-2".
		String verCode = String.valueOf(code);

		// This record carries no package and no version, so both name and version go out as null.
		addPluginStatInner(1, PLUGINTYPE, null, null, status, verCode);
	}

	/**
	 * 插件下载统计
	 * @param pluginPkg 插件包名
	 * @param verCode 版本号
	 * @param successful 是否成功
	 * @param error 失败错误
	 */
	public static void addApkPluginDownloadStat(String pluginPkg, int verCode,
												boolean successful, int error) {
		// A null or empty package name drops the record without logging or sending anything.
		if(!TextUtils.isEmpty(pluginPkg)) {
			String version = String.valueOf(verCode);
			int status = successful ? STATUS_OK : STATUS_ERR;
			String code = String.valueOf(error);

			addPluginStatInner(2, PLUGINTYPE, pluginPkg, version, status, code);
		}
	}

	/**
	 * 插件校验统计
	 * @param pluginPkg 插件包名
	 * @param verCode 版本号
	 * @param successful 是否成功
	 * @param error 失败错误
	 */
	public static void addApkPluginChecksumStat(String pluginPkg, int verCode,
												boolean successful, int error) {
		if(!TextUtils.isEmpty(pluginPkg)) {
			String version = String.valueOf(verCode);
			int status = successful ? STATUS_OK : STATUS_ERR;
			String code = String.valueOf(error);

			addPluginStatInner(3, PLUGINTYPE, pluginPkg, version, status, code);
		}
	}

	/**
	 * 插件安装统计
	 * @param pluginPkg 插件包名
	 * @param verCode 版本号
	 * @param successful 是否成功
	 * @param error 失败错误
	 */
	public static void addApkPluginInstallStat(String pluginPkg, int verCode,
												boolean successful, int error) {
		if(!TextUtils.isEmpty(pluginPkg)) {
			String version = String.valueOf(verCode);
			int status = successful ? STATUS_OK : STATUS_ERR;
			String code = String.valueOf(error);

			addPluginStatInner(4, PLUGINTYPE, pluginPkg, version, status, code);
		}
	}

	/**
	 * 插件删除统计
	 * @param pluginPkg 插件包名
	 * @param verCode 版本号
	 */
	public static void addApkPluginDeleteStat(String pluginPkg, int verCode) {
		if(!TextUtils.isEmpty(pluginPkg)) {
			String version = String.valueOf(verCode);
			int status = STATUS_OK;
			// A deletion is always reported as successful, with status code "0".
			String code = String.valueOf(0);

			addPluginStatInner(5, PLUGINTYPE, pluginPkg, version, status, code);
		}
	}

	/**
	 * Every record is first written to the debug log and then sent, so the log line shows exactly
	 * the field values that were passed on.
	 */
	private static void addPluginStatInner(int type, int pluginType, String pluginName,
								String pluginVerCode, int status, String statusCode) {
		LogUtils.showLog(TAG, "[addPluginStatInner] type=" + type + ", pluginType=" + pluginType
								+ ", pluginName=" + pluginName + ", verCode=" + pluginVerCode + ", status=" + status
								+ ", code=" + statusCode);
		PluginUseQosLog log = new PluginUseQosLog();
		log.setType(type);
		log.setPluginType(pluginType);
		log.setPluginName(pluginName);
		log.setPluginVerCode(pluginVerCode);
		log.setStatus(status);
		log.setStatusCode(statusCode);

		// The proxy is looked up on every call, so AdapterManager must already hold a QoS manager
		// proxy before any statistic is reported.
		AdapterManager adapterManager = AdapterManager.getInstance();
		IQosManagerProxy qosProxy = adapterManager.getQosManagerProxy();
		qosProxy.send(log);
	}

}
