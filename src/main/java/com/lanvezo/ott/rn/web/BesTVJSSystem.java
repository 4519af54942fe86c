/*
 * Exposes device and app services, bound to one Activity, to a web layer. These include exiting
 * with a confirmation toast, starting or probing activities, services and broadcast receivers by
 * type code, checking content providers and packages, and reading the version, network addresses,
 * device ID, system properties and launch-intent extras. It also issues HTTP requests. Most string
 * overloads build an Intent and hand it to the Intent-taking startApk or isComponentExisted, which
 * switch on the codes 0, 1 and 2. Failures are caught and turned into false, an empty string or
 * null rather than thrown. The last-exit timestamp is the only field reassigned after
 * construction; toastExit reads and updates it.
 */
package com.lanvezo.ott.rn.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.rn.web.env.OttContext;
import com.lanvezo.ott.rn.webapp.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.rn.utility.common.HttpUtil;

import java.util.List;

public class BesTVJSSystem {
	private static final String TAG = "BesTVJSSystem";
	
	private Activity mActivity = null;
	private Context mAppContext = null;
	/**
	 * Time in ms of the last toast shown by toastExit. Starting at 0 means the first non-direct
	 * exit always shows the toast instead of finishing.
	 */
	private long mLastExitTime = 0;
	
	private Toast toast = null;
	/**
	 * A second non-direct exit within this many ms of the toast finishes the activity.
	 */
	private static final int EXIT_INTERVAL = 3000;	// 3 seconds
	

	
	/**
	 * Type codes for startApk and isComponentExisted. Any other value matches no case, so startApk
	 * returns false and isComponentExisted finds nothing.
	 */
	private static final int COMPONENT_ACTIVITY = 0;
	private static final int COMPONENT_SERVICE = 1;
	private static final int COMPONENT_BROADCAST = 2;
	
	/**
	 * The toast is built once here and reused by toastExit. The activity starts components and is
	 * finished; the application context serves package and provider queries.
	 */
	BesTVJSSystem(Activity activity)
	{
		LogUtils.debug(TAG, "enter BesTVJSSystem : activity = " + activity);
		
		mActivity = activity;
		mAppContext = mActivity.getApplicationContext();
		
		toast = Toast.makeText(mActivity, R.string.toast_exit_info, Toast.LENGTH_SHORT);
		
		LogUtils.debug(TAG, "leave BesTVJSSystem.");
	}
	
	public void exit()
	{
		Log.e("xixi2", "exit()");
		LogUtils.debug(TAG, "call exit.");

		try
		{
			if (mActivity != null)
			{
				mActivity.finish();
			}
		}
		catch (Throwable e1) 
		{
			e1.printStackTrace();
		}
	}

	public void exit(boolean directly) {
		Log.e("xixi2", "exit(boolean directly)");
		LogUtils.debug(TAG, "enter exit(" + directly + ")");
		
		// true finishes at once; false goes through the two-press check in toastExit.
		if (directly)
		{
			exit();
		}
		else
		{
			toastExit();
		}
		
		LogUtils.debug(TAG, "leave exit.");
	}

        public void toastExit() {
		long curTime = System.currentTimeMillis();
		
		try
		{
			// Two-press rule, e.g. with the last toast at 10000: a press at 12000 gives 2000, not
			// over 3000, so the activity finishes; a press at 14000 gives 4000 and shows the toast
			// again. A gap of exactly 3000 also finishes, because the comparison is strict.
			if ((curTime - mLastExitTime) > EXIT_INTERVAL)
			{
				toast.show();
				mLastExitTime = curTime;
				
			}
			else
			{
				mActivity.finish();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
    }

	/* 
	 *  componentType : activity (0), service (1) or broadcast (2)
	 *  start the component described by the intent
	 */
	public boolean startApk(int componentType, Intent it)
	{
		boolean ret = false;
		
		switch (componentType)
		{
		case COMPONENT_ACTIVITY : 
			// Activity
			try {
                                // setFlags replaces any flags the caller already put on the intent
                                // rather than adding to them.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				
				mActivity.startActivity(it);
				ret = true;
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
			break;
			
		case COMPONENT_SERVICE: 
			// Service
			try {
				mActivity.startService(it);
				ret = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
			
		case COMPONENT_BROADCAST:
			// Broadcast	
			try
			{
				mActivity.sendBroadcast(it);
				ret = true;
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			break;
		}
		
		LogUtils.debug(TAG, "startApk return " + ret);
		
		return ret;
	}
	
	/**
	 * Explicit-component overload: the class named by activity is used for whatever componentType
	 * says, including a service or receiver. A component flagged by uiutils.isHiddenComponent is
	 * not started and false is returned.
	 */
	public boolean startApk(int componentType, String packageName, String activity, String param) 
	{
		boolean ret = false;
		
		LogUtils.debug(TAG, "startApk(" + componentType + ", " + packageName +  ", " + activity + ", " + param + ")");
			
		try 
		{
			Intent it = new Intent();
			
			it.setClassName(packageName, activity);
			// The string is always stored under the extra key "param", even when it is null.
			it.putExtra("param", param);
			if (uiutils.isHiddenComponent(mAppContext, it.getComponent()))
			{
				LogUtils.debug(TAG, "startApk: " + activity + " is not exported");
			}
			else
			{
				ret = startApk(componentType, it);
			}
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return ret;
        }
	
	/**
	 * Implicit overload: the string is an intent action with no package, so the system chooses the
	 * target.
	 */
	public boolean startApk(int componentType, String action, String param) 
	{
		boolean ret = false;
		
		LogUtils.debug(TAG, "startApk(" + componentType + ", " + action + ", " + param);
			
		try 
		{
			Intent it = new Intent(action);
			it.putExtra("param", param);
			ret = startApk(componentType, it);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return ret;
        }

	public boolean startApp(String activity, String param) 
    {		
		// The activity argument goes to the action overload, so it is treated as an intent action,
		// not a class name.
		return startApk(COMPONENT_ACTIVITY, activity, param);
    }

	public boolean startService(String service, String param) 
	{		
		return startApk(COMPONENT_SERVICE, service, param);
    }
	
	public boolean sendBroadcast(String action, String param) 
	{		
		return startApk(COMPONENT_BROADCAST, action, param);
    }
	
	/**
	 * A component counts as existing when the PackageManager query for the matching type returns
	 * at least one match for the intent. Any throwable is logged and gives false.
	 */
	public boolean isComponentExisted(int componentType, Intent it)
	{
		boolean ret = false;
		List<ResolveInfo> info = null;
		
		try 
		{
			switch (componentType)
			{
			case COMPONENT_ACTIVITY : 
				
				info = mAppContext.getPackageManager().queryIntentActivities(it, 0);
				break;
				
			case COMPONENT_SERVICE: 
				
				info = mAppContext.getPackageManager().queryIntentServices(it, 0);
				break;
				
			case COMPONENT_BROADCAST:
					
				info = mAppContext.getPackageManager().queryBroadcastReceivers(it, 0);
				break;
			}
		
			if (info != null && info.size() > 0) 
			{
				ret = true;
			}
		} 
		catch (Throwable e) 
		{
			LogUtils.debug(TAG, "failed to check activity, because of : " + e.toString());
		}
		
		return ret;
	}
	
	/**
	 * Errors building the intent are swallowed silently; the result is still logged.
	 */
	public boolean isComponentExisted(int componentType, String action) 
	{
		boolean ret = false;
	
		try 
		{
			Intent it = new Intent(action);
			
			ret = isComponentExisted(componentType, it);
		} 
		catch (Throwable e) 
		{
		}
		
		LogUtils.debug(TAG, "isComponentExisted(" + componentType + ", " + action + ") return " + ret);
		
		return ret;
	}
	
	public boolean isComponentExisted(int componentType, String packageName, String activity)
	{
		boolean ret = false;
	
		try
		{
			Intent it = new Intent();
	
			it.setClassName(packageName, activity);

			ret = isComponentExisted(componentType, it);
		}
		catch (Throwable e)
		{
		}
	
		LogUtils.debug(TAG, "isComponentExisted(" + componentType + ", " + packageName + ", " + activity + ") return " + ret);
	
		return ret;
	}
		
	public boolean isActivityExisted(String activity) 
	{
		return isComponentExisted(COMPONENT_ACTIVITY, activity);
	}

	public boolean isServiceExisted(String service) 
	{
		return isComponentExisted(COMPONENT_SERVICE, service);  
	}

	public boolean isBroadcastReceiverExisted(String receiver) 
	{
		return isComponentExisted(COMPONENT_BROADCAST, receiver);
	}
	
	/**
	 * Probes by querying the content URI with no projection or selection. A non-null cursor counts
	 * as present and is closed at once; a null cursor or any throwable counts as absent.
	 */
	public boolean isProviderExisted(String provider) 
	{
		boolean ret = false;
		
		try 
		{
			Uri uri = Uri.parse(provider);
			Cursor cursor = mAppContext.getContentResolver().query(uri, null, null, null, null);
			
			if (cursor != null) 
			{
				ret = true;
				cursor.close();
			}
		} 
		catch (Throwable e) 
		{
			LogUtils.debug(TAG, "failed to check activity, because of : " + e.toString());
		}
		
		LogUtils.debug(TAG, "isProviderExisted(" + provider + ") return " + ret);
		
		return ret;
	}

	public boolean isPackageExisted(String name) {
		boolean ret = false;
		
		try 
		{
			// For an unknown package getPackageInfo throws NameNotFoundException, which the catch
			// turns into false.
			if (mAppContext.getPackageManager().getPackageInfo(name, 0) != null)
			{
				ret = true;
			}

		} catch (Throwable e) 
		{
			LogUtils.debug(TAG, e.toString());
		}
		
		LogUtils.debug(TAG, "isPackageExisted(" + name + ") return " + ret);
		
		return ret;
	}

	public void setHomePage(String action) 
	{
		// Do Nothing		
    }

	/**
	 * Returns this app's versionCode as a decimal string, e.g. 42 gives "42". If the lookup fails,
	 * "3.0" is returned instead.
	 */
	public String getVersion() 
	{
		try
		{
			PackageInfo pi = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			if (pi != null){
				int versionCode = pi.versionCode;
				return String.valueOf(versionCode);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return "3.0";
	}
	
	/**
	 * Same lookup as getVersion, but returns versionName, or null when the lookup fails.
	 */
	public String getVersionName()
	{
		String versionName = null;
		try
		{
			PackageInfo pi = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			if (pi != null){
				versionName = pi.versionName;
				return versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String getIP()
	{
		return NetworkUtils.getIPAddress(null);
	}
	
	public String getMac()
	{
		return NetworkUtils.getEthMacAddress();
	}
	

	public String getMacEx(String name)
	{
		return NetworkUtils.getMacAddress(name);
	}
	
	/**
	 * close is a non-direct exit, so it takes two calls within 3 seconds to finish the activity.
	 */
	public void close() 
	{
		exit(false);
	}
	
	public String getStbID() 
	{
		String ret = "";

		try
		{
			// If the config lookup throws, the initial empty string is returned.
			ret = ConfigProxy.getInstance().getSysConfig().getStbID();
			
			LogUtils.debug(TAG, "getStbID() return " + ret);
		}
		catch (Throwable e)
		{
			LogUtils.debug(TAG, e.toString());
		}
		
		return ret;
	}

	public String getSysProperty(String key)
	{
		String ret = "";
		
		try
		{
			// An empty string is returned if SysProp.get throws.
			ret = SysProp.get(key);
			
			LogUtils.debug(TAG, "getSysProperty(" + key + ") return " + ret);
		}
		catch (Throwable e)
		{
			LogUtils.debug(TAG, e.toString());
		}
		
		return ret;
	}
	
	public int getKeyMode()
	{
		return OttContext.getInstance().getKeyMode();
	}
	
	public void setKeyMode(int mode)
	{
		// Only mode 0 is logged as linux; any other value is logged as android. The value is
		// stored unchanged.
		Log.i(TAG, "setKeyMode:" + (mode == 0 ? "linux" : "android"));
		OttContext.getInstance().setKeyMode(mode);
	}
	// HTTP 请求接口
	public String fetch(String url, String method, String headers)
	{
		// The three-argument form sends an empty body.
		return fetch(url, method, headers, "");
	}
	
	public String fetch(String url, String method, String headers, String body )
	{
		
		try {
			// The method name is matched case-insensitively, and only GET and POST are handled.
			// Any other method returns null, as does a null method, whose NullPointerException is
			// caught as Exception. GET ignores the body.
			if(method.equalsIgnoreCase("GET"))
			{
				return HttpUtil.doGet(url, headers);
			}
			else if (method.equalsIgnoreCase("POST"))
			{
				return HttpUtil.doPost(url, headers, body);
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	


	/**
	 * Returns the extras of the intent that started the activity, or a new empty Bundle when it
	 * has none, so the result is not null.
	 */
	public Bundle getIntentBundleExtra(){	
		Bundle res = null;
		Bundle bundle= mActivity.getIntent().getExtras();
		
		if(bundle != null){
			Log.d(TAG, "getIntentBundleExtra: " + bundle.toString() );
			res = bundle;
		}else{
			res = new Bundle();
		}		

		return res;
	}
	
	public String getIntentParam(String key){
		String res = "";
		Bundle bundle= mActivity.getIntent().getExtras();
		
		if(bundle != null){
			Log.d(TAG, "getIntentParam: " + bundle.toString() );
			// getString returns null for a missing key, so the result can be null as well as the
			// empty string used when there are no extras.
			res =  bundle.getString(key);
		}	    
		
		return res;
	}
	
}
