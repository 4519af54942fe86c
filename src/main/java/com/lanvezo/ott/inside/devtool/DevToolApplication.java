/*
 * Application class for the developer tool. When the process starts, init passes a context to the
 * global context holder and then to the adapter manager. Screens may call init again with their
 * own context, as HomeActivity does.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class DevToolApplication extends Application {
	private static DevToolApplication mDevToolApplication = null;
	public static DevToolApplication getInstance(){
		if(mDevToolApplication == null){
			mDevToolApplication = new DevToolApplication();
		}
		return mDevToolApplication;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug("DevToolApplication", "onCreate", new Object[]{});
		
		  init(this);
		}
	
	
	public void init(Context ct){
		LogUtils.debug("DevToolApplication", "init", new Object[]{});
		GlobalContext.getInstance().init(ct);
		AdapterManager.getInstance().init(ct);
	}

}
