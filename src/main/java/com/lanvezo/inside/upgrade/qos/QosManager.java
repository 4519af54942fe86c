/*
 * Builds QoS log records for upgrade errors, downloads and installs, and hands each to the
 * IQosManagerProxy that AdapterManager returns at send time. sendErrLogZip instead broadcasts a
 * log-upload request. The instance is created on the first getInstance and holds no state, so the
 * methods need no call order. sendErrLogZip takes its context from OttContext, which must already
 * be initialized.
 */
package com.lanvezo.inside.upgrade.qos;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.qos.logs.UpgradeQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class QosManager {
	static QosManager mInstance = null;
	public static QosManager getInstance(){
		if(mInstance == null){
			mInstance = new QosManager();
		}
		return mInstance;
	}
	
	/**
	 * Records the error with type 3 and the caller's package name; the proxy is looked up again on
	 * each call.
	 */
	public void reportErrLog(Context context, String errCode, String errMsg)
	{
		ErrorQosLog Qoserrlog = new ErrorQosLog();
		Qoserrlog.setErrorCode(StringUtils.safeString(errCode));
		Qoserrlog.setErrorMsg(StringUtils.safeString(errMsg));
		Qoserrlog.setErrorType(3);
		Qoserrlog.setPackageName(context.getPackageName());
		IQosManagerProxy qosmanagerproxy = AdapterManager.getInstance().getQosManagerProxy();
		qosmanagerproxy.send(Qoserrlog);
	}
	
	public void reportUpgradeLog(Context context, UpgradeLogParams upgradeLogParam)
	{
	}
	
	/**
	 * Returns without logging when the params are null. upgrade supplies the package version and
	 * mode, and upLogType 1 marks this download record apart from the upLogType 2 install record.
	 */
	public void reportUpgradeDownloadLog(Context context, UpgradeDownloadLogParams upgradeDownloadLogParam, Upgrade upgrade)
	{
		if(upgradeDownloadLogParam == null){
			return;
		}
		
		UpgradeQosLog Qoselog = new UpgradeQosLog();
		
		Qoselog.setBeginTime(upgradeDownloadLogParam.beginTime);
		Qoselog.setEndTime(upgradeDownloadLogParam.endTime);
		Qoselog.setAvgSpeed(upgradeDownloadLogParam.avgSpeed);
		Qoselog.setResult(upgradeDownloadLogParam.result);
		Qoselog.setAppVersion(InsideUpgradeManager.getInstance().getCurrentVersion());
		Qoselog.setUpgradePackageVersion(upgrade.getLastedVersion()+"");
		Qoselog.setUpgradeType(2);
		Qoselog.setUpLogType(1);
		Qoselog.setUpgradeMode(upgrade.getUpgradeMode());
		Qoselog.setUpgradeStatus(0);
		IQosManagerProxy qosmanagerproxy = AdapterManager.getInstance().getQosManagerProxy();
		qosmanagerproxy.send(Qoselog);
	}


	/**
	 * Any Throwable while building or sending the intent is printed and dropped, so the caller
	 * never sees a failure.
	 */
	public void sendErrLogZip(String errCode, boolean uploadNow) {

		try{
			Context context = OttContext.getInstance().getContext();
			LogUtils.debug("QosManager",
				"QosManager---sendErrLogZip pkgName = " + context.getPackageName()
				+ ", errorCode = " + StringUtils.safeString(errCode)
				+ ", uploadNow = " + uploadNow, new Object[0]);
			Intent it = new Intent("bestv.ott.action.uploadlogcat");
			it.putExtra("pkgName",  context.getPackageName());
			it.putExtra("errorCode", StringUtils.safeString(errCode));
			it.putExtra("UploadNow", uploadNow);
			uiutils.sendInternalBroadcast(context, it);			
		}catch(Throwable t) {
			t.printStackTrace();
		}
				
	}

	/**
	 * Sends result 1 with zeroed times and speed, upLogType 2, and the caller's mode, status and
	 * expected version.
	 */
	public void sendApkInstallUpgradeLog(int upgradeMode, int upgradeStatus, String code, String currentVersion, String expectedVersion) {
		UpgradeQosLog qosLog = new UpgradeQosLog();
		qosLog.setBeginTime(0);
		qosLog.setEndTime(0);
		qosLog.setAvgSpeed(0);
		qosLog.setResult(1);
		qosLog.setUpgradePackageVersion(expectedVersion);
		qosLog.setUpgradeType(2);
		qosLog.setUpLogType(2);
		qosLog.setUpgradeMode(upgradeMode);
		qosLog.setUpgradeStatus(upgradeStatus);
		IQosManagerProxy qosmanagerproxy = AdapterManager.getInstance().getQosManagerProxy();
		qosmanagerproxy.send(qosLog);
	}
		
}
