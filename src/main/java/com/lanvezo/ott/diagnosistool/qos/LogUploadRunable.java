/*
 * Turns a log type and string parameters into a separator-joined record, working on the upload
 * handler thread. uploadRunnable wraps type and params in logHandleRunnable and posts it to
 * LogUploadHandlerThread, delaying one wake-up case. When run, logBuildAndUpload writes the
 * parameters to a local log file, fills missing fields from LogUploadMgr and builds the record
 * with buildParams. For types below 8 it also fills a LogItem. The static mCtx is shared state
 * that each instance() call overwrites and each task reads when it runs.
 */
package com.lanvezo.ott.diagnosistool.qos;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.beans.LogUploadBean;
import com.lanvezo.ott.diagnosistool.utils.QosUtils;
import com.lanvezo.ott.diagnosistool.utils.SharedPrefsUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUploadRunable {
	
	private static LogUploadRunable instance = null; 
	/**
	 * Replaced on every instance() call; queued tasks read it at run time, so they use the latest
	 * context passed in.
	 */
	static Context mCtx;
	
	public static LogUploadRunable instance(Context ctx) {
		mCtx = ctx;
		if (instance == null)
			instance = new LogUploadRunable();
		return instance;
	}
	private LogUploadRunable() {
	}

	/**
	 * Copies the params array so that changes the caller makes after posting do not reach the
	 * queued task.
	 */
	class logHandleRunnable implements Runnable {
		int type;
		String[] params = null;

		public logHandleRunnable(int logType, String[] logParams) {
			type = logType;
			if (logParams != null) {
				params = new String[logParams.length];
				for (int i = 0; i < logParams.length; i++) {
					params[i] = logParams[i];
				}
			}
		}

		public void run() {
			// Passes nulls so that logBuildAndUpload fills in version, time, firmware version and
			// user ID itself.
			logBuildAndUpload(mCtx, null, type, null, null, null, null, params);
		}
	}

	public void uploadRunnable(int type, String[] params) {
		long postDelay = 0L;
		logHandleRunnable r = new logHandleRunnable(type, params);
		// For type 0 params must have at least two elements, or this throws. When the second one
		// is "2" the task is posted with a 20000 ms delay.
		if (type == 0 && params[1].equals("2")) {
			LogUtils.debug("xixi3", "received wake up message,so delay 15s to post !");
			postDelay = 20000L;
		}	
		LogUploadHandlerThread.getInstance().postRunnable(r, postDelay);
	}
	
	/**
	 * 获取日志的Path
	 * */
	private String getLogDir(Context ctx) {
		// Returns a log file path kept in shared preferences under "diagnosis_log". The first call
		// creates the directory and names the file "diagnosis_tool-" plus a 14-digit
		// yyyyMMddHHmmss stamp; later calls reuse that path.
		String filename = SharedPrefsUtils.getStringPreference(ctx,
				"diagnosis_log");
		if (TextUtils.isEmpty(filename)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String path = DiagnosisApp.getInstance().getLogDirPath(ctx);
			File file = new File(path);
			if (!file.exists()) {
				File logDir = new File(path);
				logDir.mkdirs();
			}
			filename = path + File.separator 
					+ "diagnosis_tool-"
					+ dateFormat.format(new Date()) + ".log";
			SharedPrefsUtils.setStringPreference(ctx, "diagnosis_log",
					filename);
		}
		return filename;
	}
	
	/**
	 * 打包试试上报
	 * 
	 * @param version
	 *            协议版本号
	 * @param type
	 *            日志类型
	 * @param farmversion
	 *            固件版本号
	 * @param time
	 *            记录日志的时间
	 * @param tvID
	 *            终端ID
	 * @param userID
	 *            用户ID
	 * @param params
	 *            日志参数
	 * */
	private void logBuildAndUpload(Context ctx, String version, int type, String farmversion,
			String time, String tvID, String userID, String[] params) {
		LogUtils.debug("xixi3", "logBuildAndUpload start");

		boolean ret = false;

		String paramStr = null;
		LogUploadMgr uploadMgr = LogUploadMgr.getInstance();
		// A one-element array logs its raw value without ensure or end marker. Longer arrays go
		// through toParamsString. params must be non-null and non-empty.
		if (params.length <= 1) {
			paramStr = params[0];
			LogUtils.debug("xixi3", "insert params = " + paramStr);
			QosUtils
					.appendLog("insert params1 = " + paramStr,
							getLogDir(ctx));
		} else {
			paramStr = toParamsString(params);
			LogUtils.debug("xixi3", "insert params = " + paramStr);
			QosUtils.appendLog("insert params2 = " + paramStr,
					getLogDir(ctx));
		}

		if (version == null)
			version = "004";
		// Always replaced from the manager, whatever value was passed in.
		farmversion = uploadMgr.getFirmwareVersion();
		if (userID == null) {
			if(uploadMgr.userprofile!=null){
				userID = uploadMgr.userprofile.getUserID();
			}
		}
			
		if (time == null)
			time = QosUtils.yearEndSecond();

		if (QosUtils.checkDebug()) {
			LogUtils.debug("xixi3", "version: " + version);
			LogUtils.debug("xixi3", "type: " + type);
			LogUtils.debug("xixi3", "firmwareVersion: " + farmversion);
			LogUtils.debug("xixi3", "currentTime: " + time);
			LogUtils.debug("xixi3", "tvID: " + tvID);
			LogUtils.debug("xixi3", "userID: " + userID);
			LogUtils.debug("xixi3", "userAccount: "
					+ uploadMgr.getUserAccount());
			LogUtils.debug("xixi3", "system version: "
					+ uploadMgr.getSystemVersion());
			LogUtils.debug("xixi3", "hardware version: "
					+ uploadMgr.getHardwareVersion());
			LogUtils.debug("xixi3", "Terminal type: "
					+ uploadMgr.getTerminalType());
			LogUtils.debug("xixi3", "hardware version: "
					+ uploadMgr.getHardwareVersion());
			LogUtils.debug("xixi3", "param to string: " + paramStr);
			// Builds a copy of the record that is saved only in debug mode.
			String record = buildParams(version == null ? "004" : version,
											type, uploadMgr.getFirmwareVersion(), time == null ? QosUtils.yearEndSecond() : time, 
											tvID, userID, params);
			QosUtils.saveReceviedData(record);
		}

		String uploadParam = buildParams(version, type,
				farmversion, time, tvID, userID, params);

		QosUtils.appendLog("uploadParam = " + uploadParam,
				getLogDir(mCtx));

		if (type >= 8) {
			LogUtils.debug("xixi3", "UPLOAD by Post");

		} else {
			LogUtils.debug("xixi3", "UPLOAD by HTTP start!");

			// These fields come from fresh manager calls rather than from the locals above, so
			// time is computed again and tvID comes from getTVID.
			LogItem log = new LogItem();
			log.id = 0;
			log.type = type;
			log.version = "004";
			log.farmversion = uploadMgr.getFirmwareVersion();
			log.time = QosUtils.yearEndSecond();
			log.tvID = uploadMgr.getTVID();
			if(uploadMgr.userprofile!=null){
				log.userID = uploadMgr.userprofile.getUserID();
			}else{
				LogUtils.debug("xixi3", "userprofile is null");
				log.userID = null;
			}
			log.systemVersion = uploadMgr.getSystemVersion();
			log.hardwareVersion = uploadMgr.getHardwareVersion();
			log.userAccount = uploadMgr.getUserAccount();
			log.params = params;

				LogUtils.debug("xixi3", "UPLOAD by HTTP ready");

		}

		if (ret) {
			LogUtils.debug("xixi3", "upload success！！！！");
		}
	}

	/**
	 * Appends each ensured element followed by LOG_SEPARATOR, then LOG_PARAMS_END. For example,
	 * ["a","b"] gives a, SEP, b, SEP, END. Null params give an empty string.
	 */
	public static String toParamsString(String[] params) {
		StringBuffer buff = new StringBuffer();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				buff.append(LogUploadBean.ensure(params[i])).append(
						QosUtils.LOG_SEPARATOR);
			}
			buff.append(QosUtils.LOG_PARAMS_END);
		}
		return buff.toString();
	}

	/**
	 * 构建发送的内容字符串
	 * 
	 */
	public static String buildParams(String version, int type,
				String farmversion, String time, String tvID,
				String userID, String[] params) {

		// Field order is version, type, firmware version, user ID, optional tvID, time, optional
		// device fields, then params.
		LogUploadMgr uploadMgr = LogUploadMgr.getInstance();

		StringBuffer b = new StringBuffer();

		b.append(version).append(QosUtils.LOG_SEPARATOR).append(type)
				.append(QosUtils.LOG_SEPARATOR)
				.append(LogUploadBean.ensure(farmversion))
				.append(QosUtils.LOG_SEPARATOR)
				.append(LogUploadBean.ensure(userID));

		// Type 0 always has a tvID field, passed through ensure even when null. Other types add it
		// only when it is non-null, so a type 3 record with a null tvID has one field fewer.
		if (type == 0) {
			b.append(QosUtils.LOG_SEPARATOR).append(LogUploadBean.ensure(tvID));
		} else {
			if (tvID != null) {
				b.append(QosUtils.LOG_SEPARATOR)
						.append(LogUploadBean.ensure(tvID));
			}
		}
		b.append(QosUtils.LOG_SEPARATOR).append(time);

		// Only types 10, 20 and 21 carry the system version, hardware version and user account.
		if (type == 10
				|| type == 20
				|| type == 21) {
			b.append(QosUtils.LOG_SEPARATOR).append(
					LogUploadBean.ensure(uploadMgr.getSystemVersion()))
					.append(QosUtils.LOG_SEPARATOR)
					.append(LogUploadBean.ensure(uploadMgr.getHardwareVersion()))
					.append(QosUtils.LOG_SEPARATOR)
					.append(LogUploadBean.ensure(uploadMgr.getUserAccount()));
		}

		// Each param is prefixed with a separator; unlike toParamsString, no end marker is added.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				b.append(QosUtils.LOG_SEPARATOR).append(
						LogUploadBean.ensure(params[i]));
			}
		}

		return b.toString();
	}
	
	/**
	 * Plain holder for the fields of one upload record.
	 */
	public static class LogItem {
		public int id;
		public int type;
		public String version;
		public String farmversion;
		public String time; 
		public String tvID; 
		public String userID; 
		public String[] params; 

		public String systemVersion;
		public String hardwareVersion;
		public String userAccount;
	}
}
