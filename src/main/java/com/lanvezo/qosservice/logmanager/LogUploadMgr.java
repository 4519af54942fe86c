/*
 * Turns broadcast intents into QoS log records and uploads them to a log server. Each public
 * handler builds a string array of fields and passes it with a numeric log type to
 * logBuildAndUpload. That method picks the transport from the type: POST for types 8 and up except
 * 999, GET for the rest. getServerAddress then picks the endpoint path. App-open events are paired
 * through the shared appTemp buffer, guarded by LOCK_APP, so that each open closes and reports the
 * previous one. init must run before uploads, because the address comes from AuthenProxy's user
 * profile.
 */
package com.lanvezo.qosservice.logmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.qosservice.beans.LogItem;
import com.lanvezo.qosservice.beans.LogUploadBean;
import com.lanvezo.qosservice.beans.PlayLogContent;
import com.lanvezo.qosservice.utils.AppFilterUtils;
import com.lanvezo.qosservice.utils.LogContentUtils;
import com.lanvezo.qosservice.utils.TerminalUtils;
import com.lanvezo.qosservice.utils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUploadMgr
{
	/**
	 * Lazily created single shared instance, returned by getInstance.
	 */
	private static LogUploadMgr instance = null;
	
	/**
	 * Serializes appLogUpload so the read, compare and replace of appTemp happen as one step per
	 * intent.
	 */
	private Object LOCK_APP = new Object();
	
	/**
	 * Last recorded app open, in slot order: class name, version, begin time, end time, duration,
	 * package name and system version.
	 */
	private String[] appTemp = new String[7];
	/**
	 * Packages whose app-open events are dropped by appLogFilter.
	 */
	private static final String[] filter_appLog =
	{
	 	"com.lanvezo.message"	
	};
	
	/**
	 * Set on the first init with a non-null context, so the proxies and filter are initialized
	 * only once per instance.
	 */
	boolean mInited = false;
	
	private LogUploadMgr()
	{
	}
	
	public static LogUploadMgr getInstance()
	{
		if (instance == null)
			instance = new LogUploadMgr();
		return instance;
	}
	
	//--------------------------------------log upload-------------------------------------------------//
	 public void init(Context ct)
	 {
	    // A null context leaves mInited false, so a later call with a real context still
	    // initializes.
	    if (ct != null)
	    {
	    	if (!mInited)
	    	{
	    	    mInited = true;
	    		AuthenProxy.getInstance().init(ct);
	    	    ConfigProxy.getInstance().init(ct);
	    	    AppFilterUtils.getInstance().init();
	    	 }	
	    }
	 }
	 
	/**
	 * Type 40 goes by POST to /service/TBind.
	 */
	public void multiScreenBindLogUpload(Intent intent) {
        String[] params = LogContentUtils.buildMultiScreenLogContent(intent);
        logBuildAndUpload(40, params);
    }
	
	public void clickFavoriteLogUpload(Intent intent) {
		String[] params = LogContentUtils.buildFavClickLogContent(intent);
		logBuildAndUpload(50, params);
	}

	public void pluginLogUpload(Intent intent) {
		String[] params = LogContentUtils.buildPlugInLogContent(intent);
		logBuildAndUpload(60, params);
	}
	
		  
	/**
	 * Type 21 goes by POST to /service/TVisitPage, with the page string and the module version.
	 */
	public void pageVisitedUpload(Intent intent, Context context)
	{
		String param = intent.getStringExtra("page visit");
		String[] params = {param, TerminalUtils.getModuleVersion()};
		logBuildAndUpload(21, params);
	}
	
		
    
    public void positionClickUpload(Intent intent, Context context)
    {
		// A one-element array skips the join step in logBuildAndUpload, and the raw extra is
		// logged as is.
		String param = intent.getStringExtra("position click");
		LogUtils.showLog("LogUploadMgr", "received positionClickUpload boroadcast: " + param);
		String[] params =
		{param};

		logBuildAndUpload(20, params);
    }
    
    public void sendMarketingPageVisitLog(Intent intent, Context context)
    {
    	// Type 61 goes by POST to /service/TMarket.
    	String param = intent.getStringExtra("market_log");
    	LogUtils.showLog("LogUploadMgr", "received sendMarketingPageVisitLog boroadcast: " + param);
		String[] params =
		{param};
		logBuildAndUpload(61, params);
    }
    public void sendAdContentLog(Intent intent)
    {
    	// Type 62 goes by POST to /service/TAdvertising.
    	String param = intent.getStringExtra("adcontent_log");
    	LogUtils.showLog("LogUploadMgr", "received sendAdContentLog boroadcast: " + param);
		String[] params =
		{param};
		logBuildAndUpload(62, params);
    }

	public void userExperienceUpload(Intent intent, Context context)
	{
		String userExperience = intent.getStringExtra("user experience");
		String[] params = {userExperience, TerminalUtils.getModuleVersion()};
		// Type 10 goes by POST to /service/TServiceAccesQoSLogUpload.
		logBuildAndUpload(10, params);
	};

	//====================================boot screen log===========================================================
	public void bootLogUpload(int action, Context context)
	{
		LogUtils.debug("LogUploadMgr", "bootLogUpload() prepare---");
	
		// The first field is "1" or "0" from TerminalUtils.isOpen(), and the second is the
		// caller's action code.
		String[] params =
		{ TerminalUtils.isOpen()?"1":"0", action + "" };

		logBuildAndUpload(0, params);
	}

	/**
	 * Same type 0 record as bootLogUpload. Only the action code the receiver passes differs (3 or
	 * 1 here, 2 for boot).
	 */
	public void shutdownLogUpload(int action, Context context)
	{

		String[] params =
		{ TerminalUtils.isOpen()?"1":"0", action + "" };

		logBuildAndUpload(0, params);
	}

	//====================================play log===========================================================
	/*
	 * 构造待上传的播放关键字log内容
	 */
	public void playLogUpload(Intent intent, Context context)
	{
		// The false flag marks a regular play record (type 4, by GET). Content that fails isValid
		// is not uploaded.
		PlayLogContent content = LogContentUtils.buildPlayLogContent(intent, false,
				TerminalUtils.getNetType(context));
		if (content.isValid()) {
			logBuildAndUpload(4, content.getLogContent());
		}
	}
	
	//====================================play source===========================================================
	
	public void playStartLogUpload(Intent intent, Context context)
	{
		// The true flag marks a play-start record (type 5, by GET).
		PlayLogContent contentResult = LogContentUtils.buildPlayLogContent(intent, true, 
				TerminalUtils.getNetType(context));
		if (contentResult.isValid()) {
			logBuildAndUpload(5, contentResult.getLogContent());
		}
	}

	//====================================app log===========================================================
	//统计app log
	public void appLogUpload(Intent intent, Context context)
	{
		synchronized (LOCK_APP)
		{			
			String className = "";

			String packageName = intent.getStringExtra("packageName");
			if(packageName == null){
				// Senders may use either "packageName" or "pkgName". If both are missing, the
				// package stays null and appLogFilter drops the event.
				packageName  = intent.getStringExtra("pkgName");
			}
			
			className = intent.getStringExtra("className");
			
			// A package resolved from the class path replaces the package from the extras.
			String parseResult = AppFilterUtils.getInstance().parsePackageNameByClassPath(className);
			if(parseResult != null){
				LogUtils.debug("LogUploadMgr", "parser package name result success = " + parseResult);
				packageName = parseResult;
			}
			
			LogUtils.debug("LogUploadMgr", "packageName = " + packageName + " className = " + className);
			
			//add:process app log filter because of don't care
			if(!appLogFilter(packageName))
			{
				// A null package slot means no app has been recorded yet, so this open is only
				// stored and nothing is uploaded.
				if (appTemp[5] == null)
				{
					LogUtils.debug("LogUploadMgr", "appTemp[0] == null");
					// The first open gets the same value as begin and end time and a duration of
					// "0". It is only stored here.
					String beginTime = utils.yearEndSecond();
					String endTime = utils.yearEndSecond();
					String cast = 0 + "";
					String version = intent.getStringExtra("version");
					
					String[] params =
					{ className, version, beginTime, endTime, cast, packageName, TerminalUtils.getSystemVersion()};
					for (int index = 0; index < params.length; index++)
					{
						appTemp[index] = params[index];
					}
				} else
				{
					LogUtils.debug("LogUploadMgr", "appTemp[0] != null");
					// Works on a copy, so appTemp can be overwritten with the new open after the
					// previous one is reported.
					String[] strs = new String[7];
					for (int i = 0; i < strs.length; i++)
					{
						strs[i] = appTemp[i];
					}

					long cast = 0;
					int length = strs.length;
					// Always true, because strs is created with 7 slots. So slot 3 gets the end
					// time, slot 2 is the begin time and slot 4 the duration.
					if (7 == length)
					{
						String temp = utils.yearEndSecond();
						LogUtils.debug("LogUploadMgr", "temp = " + temp + " 2 = " + strs[length - 4]);
						strs[length - 4] = temp;
						// Both times use the yyyyMMddHHmmss format. If begin and now are 90
						// seconds apart, cast is 90000 ms and slot 4 becomes "90".
						String t = strs[length - 5];
						try
						{
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							Date d = simpleDateFormat.parse(temp);
							Date d1 = simpleDateFormat.parse(t);
							cast = d.getTime() - d1.getTime();
						} catch (ParseException e)
						{
							// On a parse failure, cast stays 0. The previous open is then not
							// uploaded, but appTemp is still replaced below.
							e.printStackTrace();

						}
						strs[length - 3] = (cast / (1000)) + "";
					}

					LogUtils.debug("LogUploadMgr", "insert packagename = " + strs[0]);
					// Zero or negative durations, such as two opens within the same second, are
					// not reported.
					if (cast > 0)
					{
						LogUtils.debug("LogUploadMgr", "app insert!!");
						logBuildAndUpload(2, strs);
					}

					// The new open becomes the pending record, with an empty end time until the
					// next open closes it.
					String beginTime = utils.yearEndSecond();
					String endTime = "";
					String cast2 = 0 + "";
					String version = intent.getStringExtra("version");
					String[] params =
					{ className, version, beginTime, endTime, cast2, packageName,TerminalUtils.getSystemVersion() };
					for (int index = 0; index < params.length; index++)
					{
						appTemp[index] = params[index];
					}
				}
			}else{
				LogUtils.debug("LogUploadMgr", "appLogFilter return,packageName:" + packageName);
			}
		}
	}
	
	//====================================error info===========================================================
	public void errorLogUpload(Intent intent, Context context)
	{
		// Type 999 goes by GET despite being above 8. The record adds the system and hardware
		// versions.
		String[] params = LogContentUtils.buildErrorLogContent(intent, TerminalUtils.getSystemVersion(), 
				TerminalUtils.getHardwareVersion());

		logBuildAndUpload(999, params);
	}
	public void bufferingLogUpload(Intent intent, Context context) {
		// Type 8 (buffering) and type 9 (download below) go by POST to /service/QoSLogUpload.
		String[] params = LogContentUtils.buildBufferLogContent(intent);
		logBuildAndUpload(8, params);
	}
	
	public void downloadLogUpload(Intent intent, Context context) {
		String[] params = LogContentUtils.buildDownloadLogContent(intent);
		logBuildAndUpload(9, params);
	}

	//====================================software upgrade===========================================================
	public void upgradeLogUpload(Intent intent, Context context)
	{
		String[] params = LogContentUtils.buildUpgradeLogContent(intent);		
		// Type 3 goes by GET to /ottLogUpload.
		logBuildAndUpload(3, params);
	}

	public void beanUpgradeResultLogUpload(Intent intent, Context context)
	{
		// 利用升级包的服务器日志接口上传
		String[] params = LogContentUtils.buildUpgradeLogContent(intent);
		// A null result is skipped here, since logBuildAndUpload would fail on params.length.
		if(params != null) {
			logBuildAndUpload(6, params);
		}
	}

	//====================================log console===========================================================
	//add app log filter
	private boolean appLogFilter(String packageName){
		// Returns true to drop the event. A null package is always dropped, and listed packages
		// are matched by exact equality.
		if(packageName != null)
		{
			for(int i = 0; i < filter_appLog.length; i++)
			{
				if(packageName.equals(filter_appLog[i]))
				{
					LogUtils.debug("LogUploadMgr", "appLogFilter() is filter:" + packageName);
					return true;
				}
			}	
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Routes each record by type. Types 0, 2, 3, 4, 5, 6 and 999 are sent as GET query parameters
	 * to the default endpoint. All higher types are sent as a POST body to a type-specific
	 * endpoint.
	 */
	private void logBuildAndUpload(int type, String[] params) {
		LogUtils.debug("LogUploadMgr", "logBuildAndUpload start, type: " + type);
		String inserparams = null;
		// inserparams is only used for the debug log. A single field is logged raw, and an empty
		// array would throw at params[0].
		if(params.length > 1){
			inserparams = LogContentUtils.logParamsToContent(params);	
		}else{
			inserparams = params[0];
		}
		LogUtils.debug("LogUploadMgr", "insert params = " + inserparams);
		String uploadParam = LogContentUtils.buildFinalLogContent(type, params);
		// In debug mode, every built record is saved before sending, and saveUploadFinish records
		// the ones that succeed.
		if(utils.checkDebug()){
			utils.saveReceivedData(uploadParam);
		}
		
		// For example, type 21 takes the POST branch, while type 999 and type 4 take the GET
		// branch.
		if(type >= 8&&type!=999){
			LogUtils.debug("LogUploadMgr", "UPLOAD by Post");
			uploadLogByPost(type, uploadParam);
		}else{
			LogUtils.debug("LogUploadMgr", "UPLOAD by Get");
			LogItem item = LogContentUtils.buildLogItem(type, params);
			LogUploadBean bean = LogContentUtils.convertToBean(item);
			// The GET path builds its own content from a LogItem and does not use uploadParam.
			final String logContent = bean.toParamString();
			LogUtils.showLog("LogUploadMgr", "uploadByGet, logContent=" + logContent);
			uploadLogByGet(logContent);
		}
	}
	
	private void uploadLogByGet(final String logContent){
		// The upload is asynchronous. The callback handles only success, and failures are neither
		// retried nor saved.
		OttDataManager.INSTANCE.uploadQosLogByGet(getServerAddress(), logContent, new EpgDataCallBack() {
			
			@Override
			public void onReceiveEpgData(BesTVResult result) {
				LogUtils.showLog("LogUploadMgr", "upload by get ,result.isSuccessed = " +result.isSuccessed());
				if(result.isSuccessed()){
					// Assumes a successful result carries a CommonResponse.
					CommonResponse responseResult = (CommonResponse)result.getResultObj();
					LogUtils.showLog("LogUploadMgr", responseResult.getResponse());						
					if(utils.checkDebug()){
						utils.saveUploadFinish(logContent);
					}					
				}
				
			}
		});
	}
	
	private void uploadLogByPost(final int type,final String uploadParam){
		// The type is passed both to choose the endpoint and to the upload call itself.
		OttDataManager.INSTANCE.uploadQosLogByPost(getServerAddress(type), type,uploadParam, new EpgDataCallBack() {
			
			@Override
			public void onReceiveEpgData(BesTVResult result) {
				LogUtils.showLog("LogUploadMgr", "upload by post,result.isSuccessed = " +result.isSuccessed());
				if(result.isSuccessed()){
					CommonResponse responseResult = (CommonResponse)result.getResultObj();
					LogUtils.showLog("LogUploadMgr", responseResult);
					if(utils.checkDebug()){
						utils.saveUploadFinish(uploadParam);		
					}					
				}
			}
		});	
	}
	
	private String getServerAddress(){		
		// Type 0 maps to the default /ottLogUpload path, which every GET upload uses.
		return getServerAddress(0);		
	}
	
	private String getServerAddress(int  logType){
		// The base address comes from the user profile, so AuthenProxy must have been initialized
		// through init.
		String address = AuthenProxy.getInstance().getUserProfile().getLogAddress();
		
		// An empty or null profile address falls back to the built-in utils.LOG_UPLOAD_ADDRESS.
		if(TextUtils.isEmpty(address)){
			LogUtils.error("LogUploadMgr", "log address from user profile is empty, set address to default!!!");
		    address = utils.LOG_UPLOAD_ADDRESS;
		}
		
		// Any type not matched below keeps this path. For example, type 3 resolves to the base
		// address plus /ottLogUpload.
		String logInterface = "/ottLogUpload";		
		if(logType == 10){
			logInterface = "/service/TServiceAccesQoSLogUpload";
		}else if(logType ==8 || logType  == 9){
			logInterface = "/service/QoSLogUpload";
		}else if(logType ==20){
			logInterface = "/service/TRecommendClick";
		}else if(logType == 21){
			logInterface = "/service/TVisitPage";
		}
		
		else if(logType == 50){
			logInterface = "/service/TFavorites";
		}
		else if(logType == 40){
			logInterface = "/service/TBind";
		}
		
		else if(logType == 60){
			logInterface = "/service/TPlugin";
		}
		
		else if(logType == 61){
			logInterface = "/service/TMarket";
		}
		
		else if(logType == 62){
			logInterface = "/service/TAdvertising";
		}
		
		// Concatenated directly, so the base address is expected to have no trailing slash.
		address += logInterface;
		LogUtils.showLog("LogUploadMgr", "getServerAddress,final=%s", address);
		return address;
	}
}
