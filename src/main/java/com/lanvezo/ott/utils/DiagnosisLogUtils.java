/*
 * Starts an external diagnosis tool's log recording, upload and UI by intents, after checking
 * which of its services are already running. Every start path first lists the running services and
 * compares their class names; if the record or upload service is up, a toast is shown instead of a
 * new intent. The three startRecordAndUploadLogService overloads send the same record action and
 * differ only in the parameter bean they attach.
 */
package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.beans.ExtendUploadParamBean;

import java.util.List;

public class DiagnosisLogUtils {

	private static final String TAG = "DiagnosisLogUtils";
	
	/**
	 * Full service class names, compared in isServiceWork with RunningServiceInfo class names
	 * rather than with package names.
	 */
	private static final String DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME = "com.lanvezo.ott.diagnosistool.service.LogRecordService";
	private static final String DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME = "com.lanvezo.ott.diagnosistool.service.LogUploadService";
	
	/**
	 * Extra key under which the parameter bean travels to the record service.
	 */
	public static final String DIAGNOSIS_EXTRA_PARAM = "EXTRA_PARAM";
	
	private static final String DIAGNOSIS_TOOL_RECORD_ACTION = "bestv.ott.action.LogRecordService";
	private static final String DIAGNOSIS_TOOL_UPLOAD_ACTION = "bestv.ott.action.LogUploadService";
	
	
	/**
	 * 上传日志前先录制头部日志，并传递错误码
	 */
	public static void startRecordAndUploadLogService(Context ctx, String errCode) {
		LogUtils.debug("DiagnosisLogUtils" + "startDiagnosisUploadService");
		// Refuses to start if either service is running, so a second request during recording or
		// upload only shows the toast.
		if (!isDiagnosisRecordRuning(ctx) && !isDiagnosisUpLoadRuning(ctx)) {
			Intent intent = new Intent();
			// isRecordNewLog is false on every record path here; the error code reaches the
			// service inside the bean, not as a separate extra.
			intent.putExtra("isRecordNewLog", false);
			ExtendUploadParamBean uploadParamBean = new ExtendUploadParamBean();
			uploadParamBean.setErrcode(errCode);
			intent.putExtra(DIAGNOSIS_EXTRA_PARAM, uploadParamBean);
			intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
			uiutils.startInternalService(ctx, intent);
		} else {
			Toast.makeText(ctx, R.string.diagnosis_service_isrunning, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 上传日志前先录制头部日志，并传递{@link ExtendUploadParamBean}对象
	 */
	public static void startRecordAndUploadLogService(Context ctx, ExtendUploadParamBean uploadParamBean) {
		LogUtils.debug("DiagnosisLogUtils" + "startDiagnosisUploadService");
		if (!isDiagnosisRecordRuning(ctx) && !isDiagnosisUpLoadRuning(ctx)) {
			Intent intent = new Intent();
			intent.putExtra("isRecordNewLog", false);
			// The caller's bean is attached unchanged.
			intent.putExtra(DIAGNOSIS_EXTRA_PARAM, uploadParamBean);
			intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
			uiutils.startInternalService(ctx, intent);
		} else {
			Toast.makeText(ctx, R.string.diagnosis_service_isrunning, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 日志录制并上传
	 */
	public static void startRecordAndUploadLogService(Context ctx) {
		LogUtils.debug("DiagnosisLogUtils" + "startDiagnosisUploadService");
		if (!isDiagnosisRecordRuning(ctx) && !isDiagnosisUpLoadRuning(ctx)) {
			Intent intent = new Intent();
			intent.putExtra("isRecordNewLog", false);
			// An empty bean is still attached, so the service gets the extra key with no error
			// code set.
			ExtendUploadParamBean uploadParamBean = new ExtendUploadParamBean();
			intent.putExtra(DIAGNOSIS_EXTRA_PARAM, uploadParamBean);
			intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
			uiutils.startInternalService(ctx, intent);
		} else {
			Toast.makeText(ctx, R.string.diagnosis_service_isrunning, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 启动日志录制以及采集工具服务
	 * @param ctx
	 */
	public static void startDiagnosisToolUI(Context ctx) {
		// A null context does nothing. A running upload service blocks everything; otherwise a
		// running recorder is told to finish through the LogRecordFinishService action, and only
		// when neither runs is the diagnosis activity opened.
		if (ctx != null) {
			// 上传服务正在运行时不允许重复启动
			if (isServiceWork(ctx, DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME)) {
				LogUtils.error(TAG + "is LogUploadService Service Work true");
				Toast.makeText(ctx, R.string.diagnosis_service_isrunning, Toast.LENGTH_LONG).show();
			} else {
				// 如果后台录制服务在工作则通知其结束录制，否则启动采集Activity
				if (isServiceWork(ctx, DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME)) {
					LogUtils.error(TAG + "is LogRecordService Service Work true");
					Intent logRecordIntent = new Intent();
					logRecordIntent
							.setAction("bestv.ott.action.LogRecordFinishService");
					uiutils.startInternalService(ctx,logRecordIntent);
				} else {
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK is needed because ctx may be a non-activity context
					// such as the application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("bestv.ott.action.diagnosis");
					uiutils.startActivitySafely(ctx, intent);
				}				
			}
		}
	}
		
	/**
	 *  日志录制Service是否运行
	 * @return 如果Service在运行返回true,否则返回false
	 */
	private static boolean isDiagnosisRecordRuning(Context ctx) {
		return isServiceWork(ctx, DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME);
	}

	/**
	 *  日志采集上传Service是否运行
	 * @return 如果Service在运行返回true,否则返回false
	 */
	private static boolean isDiagnosisUpLoadRuning(Context ctx) {
		return isServiceWork(ctx, DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME);
	}
	
	/**
	 * 检测Service是否在运行
	 * @param ctx
	 * @param serviceName
	 *            是包名+Service的类名
	 * @return true代表正在运行,否则没有运行
	 */
	private static boolean isServiceWork(Context ctx, String serviceName) {
		boolean isWork = false;
		if (ctx != null && !TextUtils.isEmpty(serviceName)) {
			ActivityManager myAM = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service; null entries are skipped and a
			// match needs the exact class name.
			List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
			if (myList != null && !myList.isEmpty()) {
				for (ActivityManager.RunningServiceInfo serviceInfo : myList) {
					if (serviceInfo != null) {
						String mName = serviceInfo.service.getClassName();
						if (serviceName.equals(mName)) {
							isWork = true;
							break;
						}
					}
				}
			}
		}
		return isWork;
	}
}
