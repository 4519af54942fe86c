/*
 * Application that runs the base setup and then starts the plugin framework, but only in the main
 * process and in processes whose names start with the package name plus ":PluginP"; other
 * processes skip it.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;

import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.utils.LogUtils;

public class PluginApplication extends MyApplication {
	
	private static final String TAG = PluginApplication.class.getSimpleName();

    public PluginApplication() {
    	super();
    }
	
	@Override
    public void onCreate() {
    	super.onCreate();

		// init plugin only for main process and plugin process
		if(isNeedPluginProcess()){
			LogUtils.debug(TAG, "[onCreate] init droid plugin");
			PluginManage.getInstance().applicationOnCreate(this);
		}else{
			LogUtils.debug(TAG, "[onCreate] No need droid plugin");
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	private boolean isNeedPluginProcess(){
		boolean needPlugin = false;
		String currentProcessName = AllModulesInitUtil.INSTANCE.getProcessName(getApplicationContext());
		String mainProcessName = getPackageName();
		LogUtils.debug(TAG, "[isNeedPluginProcess] processName=" + currentProcessName + ", packageName=" + mainProcessName);

		//main
		if(mainProcessName != null && mainProcessName.equals(currentProcessName)){
			needPlugin = true;
		}

		//plugin
		if(currentProcessName != null
				&& currentProcessName.startsWith(mainProcessName + ":PluginP")){
			needPlugin = true;
		}

		return needPlugin;
	}
}
