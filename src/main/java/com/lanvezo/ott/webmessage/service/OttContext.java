/*
 * Process-wide holder of the application context, shared by both message services and MSManager.
 * init stores the context and initialises the config and authentication proxies once; later calls
 * are skipped because mInited stays true. init is synchronized, so concurrent calls on the
 * instance run one at a time.
 */
package com.lanvezo.ott.webmessage.service;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * OTT系统上下文环境，通过此接口可获得系统环境
 *  
 */
public class OttContext { 

	private final static String TAG = "OttContext";
	private static OttContext mInstance = null;

	private OttContext( ){
		
	}

	private Context mCT = null;
	private boolean mInited = false;

	public static OttContext getInstance(){
		if( mInstance == null )
			mInstance = new OttContext();
		
		return mInstance;
	}

	public synchronized void init(Context ct){
		try{
			// If a proxy init throws, mInited remains false, so the next init call repeats every
			// step, setContext included.
			if( false == mInited ){
				LogUtils.debug(TAG, "enter init");
				setContext(ct);
				
				ConfigProxy.getInstance().init(ct);
				
				AuthenProxy.getInstance().init(ct);
				
				mInited = true;
				LogUtils.debug(TAG, "leave init");
			}
		}
		catch( Throwable e ){
			e.printStackTrace();
		}
	}

	public Context getContext(){
		return mCT;
	}
	
	public void setContext( Context ct ){
		mCT = ct;
	}
}
