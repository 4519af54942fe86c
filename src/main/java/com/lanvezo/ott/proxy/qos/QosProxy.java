/*
 * Lazily created singleton that reports errors, upgrades, log-upload requests and user-facing logs
 * by broadcasting intents limited to the app's own package. init stores the application context,
 * and every method without a Context argument uses it, so init must run first. reportErrLog fills
 * a blank package name and version from the context. The page-visit, position-click and
 * user-experience reports build QosLog subclasses whose constructors do the broadcast. Most
 * methods catch every Throwable and only print it.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * @ClassName: QosProxy
 * @Description: 日志工具代理
 */
public class QosProxy implements IQos {
	
	//-------------------------------公用方法------------------------
	public static boolean isNull(String str){
		// Whitespace-only strings count as empty: "  " gives true.
		return (str==null || "".equals(str.trim()));
	}
	
	public static String safeString(String str){
		return (str==null?"":str);
	}
	
	//----------------单例相关-------------------------
	private QosProxy(){}
	static QosProxy mInstance=null;
	Context mCT=null;
	
	public static QosProxy getInstance(){
		if(mInstance==null)
        {
            Log.d("QosProxy","QosProxy Version :1.5");
			mInstance=new QosProxy();
        }
		return mInstance;
	}
	
	public void init(Context ct){
		// Keeps the application context so the singleton does not hold on to an Activity.
		mCT=ct.getApplicationContext();
	}
	//----------------单例相关-------------------------
	
	public void reportErrLog(Context ct,String errCode,String errMsg,String packageName,String version){

		try{
			if(ct==null){
				// A null context falls back to the one stored by init; if init was never called,
				// the NullPointerException that follows is caught below.
				ct=mCT;
			}

			if(isNull(packageName)){
				packageName=ct.getPackageName();
			}

			if(isNull(version)){
				// The version falls back to this app's versionCode as text, e.g. 12 becomes "12",
				// even when a different packageName was given; if the lookup fails, version stays
				// as passed.
				try {
		            PackageManager packageManager = ct.getPackageManager();
		            PackageInfo packageInfo = packageManager.getPackageInfo(ct.getPackageName(), 0);
		            int ver=packageInfo.versionCode;
		            version=(""+ver);
				} catch (Exception e) {
				}
			}

			Intent intent = new Intent("com.lanvezo.msg.errorinfo");
			intent.putExtra("errorCode", safeString(errCode));
			intent.putExtra("errorMsg", safeString(errMsg));
			intent.putExtra("packageName", packageName);
			intent.putExtra("version", version);
			
			intent.setPackage(ct.getPackageName());
			ct.sendBroadcast(intent);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	public void reportErrLog(String errCode,String errMsg){
		reportErrLog(mCT,  errCode, errMsg, null,null);
	}

	public void reportErrLog(String errCode,String errMsg,String packageName,String version){
		reportErrLog(mCT, errCode, errMsg, packageName, version);
	}

	/**
	 * Asks the log upload receiver to upload the system log for this error code, now or later.
	 */
	public void uploadSysLog(String errCode, boolean uploadNow){
		try{
			Intent it = new Intent("bestv.ott.action.uploadlogcat");
			// Uses the context stored by init; without it the broadcast is skipped and the
			// exception is printed.
			it.putExtra("pkgName", mCT.getPackageName());
			it.putExtra("errorCode", errCode);
			it.putExtra("UploadNow", uploadNow);
			it.setPackage(mCT.getPackageName());
			mCT.sendBroadcast(it);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}

	public void reportUserExperienceLog(UserExperienceLog log){
		new QosLogUserExperience(mCT, log);
	}

	public void reportPositionClickLog(PositionClickedLog log){
		new QosLogPositionClick(mCT, log);
	}

	/**
	 * Constructing QosLogPageVisit sends the log at once; the object itself is not kept.
	 */
	public void reportPageVisitedLog(PageVisitedLog log){
		new QosLogPageVisit(mCT,log);
	}
	
	
	

	/**
	 * Sends the upgrade result to the log upload receiver as one "|"-separated param
	 * (result|oldVersion|newVersion|fileInfo), tagged with this package. A null log sends nothing.
	 */
	public void reportUpgradeLog(Context ct, UpgradeLogParams params){
		if(params == null){
			return;
		}
		try{
			if(ct == null){
				ct = mCT;
			}
			// Example: result 1, oldVersion "1.0", newVersion null, fileInfo "a" gives "1|1.0||a",
			// since null parts become empty strings.
			String param = params.result + "|" + safeString(params.oldVersion) + "|"
					+ safeString(params.newVersion) + "|" + safeString(params.fileInfo);
			Intent intent = new Intent("com.lanvezo.msg.logupload.upgrade");
			intent.putExtra("param", param);
			intent.putExtra("pkgName", ct.getPackageName());
			intent.setPackage(ct.getPackageName());
			ct.sendBroadcast(intent);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
}
