/*
 * Runs the start-message flow in the background. After onCreate initialises OttContext,
 * onHandleIntent forwards the "param" extra to MSManager.getStartMessage. It then records the
 * current firmware version, so the next start request compares against it.
 */
package com.lanvezo.ott.webmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class StartMsgService extends IntentService {

	private static final String TAG = "StartMsgService";
	
	public StartMsgService() {
		super("StartMsgService");
	}

	@Override 
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
	public void onCreate() {
	    super.onCreate();
	    OttContext.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.debug(TAG, "onHandleIntent");

		String inParam = "";
		try{
			if( null != intent )
				inParam = StringUtils.safeString(intent.getStringExtra("param"));
			
			MSManager ms = MSManager.getInstance();
			ms.getStartMessage(inParam);
			// Saving must follow the getStartMessage call, which has already run the upgrade check
			// against the previously saved version.
			ms.setLastFirmwareVersion( ConfigProxy.getInstance().getSysConfig().getFirmwareVersion() );
		}
		catch( Throwable e ){
			e.printStackTrace();
		}
	}
	
	

}
