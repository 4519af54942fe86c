/*
 * Adds a sign-in step to the order flow. The account counts as signed in when the auth config
 * holds a user ID; otherwise the user center screen is opened and the calling thread waits until
 * that screen broadcasts that it closed.
 */
package com.lanvezo.ott.manager.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class UserSignPayManager extends PayManager{

private final String TAG = "UserSignPayManager";
	static UserSignPayManager mInstance = null;
	protected IPsManager mPsManager = null;
	protected SignStatusReceiver mReceiver = null;
	protected boolean mSignFinished = false;
	
	protected UserSignPayManager() {
		
	}

	public static UserSignPayManager getInstance() {
		if (mInstance == null) {
			mInstance = new UserSignPayManager();
		}
		return mInstance;
	}

	protected boolean isAccountLogin() {
		String userID = ConfigProxy.getInstance().getAuthConfig().getUserID();
		return StringUtils.isNotNull(userID);
	}

	/**
	 * Returns 0 only if a user ID exists after the wait, so closing the user center without
	 * signing in gives -1, as does any thrown error.
	 */
	protected int doAccountLogin() {
		int ret = -1;
		mSignFinished = false;
		
		try{
			if(!isAccountLogin()){
				//注册广播接收者
				registerBroadcast();
				gotoUserCenter();
				
				// The receiver sets the flag without notifying, so each wait runs its full 2 s
				// before the flag is re-checked; an interrupt restores the thread's interrupt
				// status and stops waiting.
				while(!mSignFinished){
					synchronized(this){
						try {
							wait(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							break;
						}
					}
				}
				unregisterBroadcast();
			}
			if(isAccountLogin()){
				ret = 0;
			}			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	protected void gotoUserCenter(){
		Context context = OttContext.getInstance().getContext();
		Intent intent = new Intent("bestv.ott.action.usercenter");
		intent.putExtra("notify", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uiutils.startActivitySafely(context,intent);	
	}
	
	/**
	 * One receiver is kept and reused, so register and unregister act on the same object.
	 */
	protected SignStatusReceiver getReceiver(){
		if(mReceiver == null){
			mReceiver =  new SignStatusReceiver();
		}
		return mReceiver;
	}
	
	protected void registerBroadcast(){
		Context mContext = OttContext.getInstance().getContext();	
		IntentFilter intentFilter = new IntentFilter("bestv.ott.action.bc.usercenter.close");
		mContext.registerReceiver(getReceiver(), intentFilter);		
	}
	
	protected void unregisterBroadcast(){		
		if(mReceiver != null){
			Context mContext = OttContext.getInstance().getContext();
			mContext.unregisterReceiver(mReceiver);						
		}		
	}
	
	/**
	 * Inner class so it can set the enclosing manager's flag; other actions are ignored.
	 */
	class SignStatusReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("bestv.ott.action.bc.usercenter.close".equalsIgnoreCase(action)) {
				LogUtils.debug(TAG, "receive User Center HTML Close", new Object[0]);
				mSignFinished = true;
			}						
		}
	}		
}
