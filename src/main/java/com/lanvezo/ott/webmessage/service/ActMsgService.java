/*
 * Handles an action-message request in the background. onHandleIntent reads the "param" extra and
 * asks MSManager to fetch the message, passing this service as the result callback. When the
 * fetched message cannot be acted on, defaultHandler parses the pipe-separated parameter itself
 * and launches an activity from it. OttContext is initialised in onCreate so the shared context
 * exists before any handling uses it.
 */
package com.lanvezo.ott.webmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class ActMsgService extends IntentService implements HandleResultCallBack{
	private static final String TAG = "ActMsgService";

	public ActMsgService() {
		super("ActMsgService");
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
			MSManager.getInstance().getActionMessage(inParam, this);
		}
		catch( Throwable e ){
			e.printStackTrace();
		}
	}

	private final static String MSG_TYPE_APPCPYD = "APPCPYD";
	
	protected void defaultHandler( String inParam )
	{
		LogUtils.debug(TAG, "defaultHandler(" + inParam + ")");
		String[] params = inParam.split("\\|");
		if( params.length >= 2 ){
			String msgType = params[0];
			String categoryCode = params[1];
			String uriAction = "bestv.ott.action.online.main";
			// Example: "XYZ|C01" gives action bestv.ott.action.online.main and param
			// "BESTV_POSITION_LAUNCHER_SY_LM|4|||C01".
			String uriParam = "BESTV_POSITION_LAUNCHER_SY_LM|4|||" + categoryCode;
			
			if( MSG_TYPE_APPCPYD.equalsIgnoreCase(msgType)){
				uriAction = "";
				uriParam = "";
				if( params.length >= 5 ){
					uriAction = params[4];
					
					// For APPCPYD the fifth field is the action and all later fields are rejoined
					// with "|". For example, "APPCPYD|C01|a|b|act|p|q" yields action "act" and
					// param "p|q". With fewer than five fields the action stays "" and nothing
					// starts.
					for( int index = 5; params.length > index; index++ ){
						if( StringUtils.isNotNull(uriParam) )
							uriParam += "|";
						uriParam += params[index];
					}
				}
			}
			
			if( StringUtils.isNotNull(uriAction) ){
				try{
					LogUtils.debug(TAG, "start activity : " + uriAction + ", " + uriParam );
					
					Intent intent = new Intent();
					intent.setAction(uriAction);
					intent.putExtra("param", uriParam);
					intent.setFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK );
					uiutils.startActivitySafely(OttContext.getInstance().getContext(), intent);
				}
				catch( Throwable e ){
					LogUtils.debug(TAG, "Fail to start activity, because of " + e.toString());
				}
			}
		}
	}
	
	@Override
	public void onHandleMSResult(boolean success, String inParam){
		// Reached only after a successful fetch. The fallback runs when handleMSResult reported
		// that it could not act on the message.
		if( !success ){
			defaultHandler(inParam);
		}
	}
}
