/*
 * Chooses the IPayManager once and caches it: an injected class if one was set and can be
 * instantiated, else UserSignPayManager when the local config says to use the account, else
 * PayManager.
 */
package com.lanvezo.ott.manager.pay;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public enum PayManagerBuilder {
	INSTANCE;
	private IPayManager mInstance = null;
	private Class mClsPayManager = null;
	
	/**
	 * First non-null class wins; later calls, and any call after BuildPayManager has cached an
	 * instance, have no effect.
	 */
	public void setPayManagerClass(Class cls){
		if(cls != null){
			if(mClsPayManager == null ){
				mClsPayManager = cls;
			}
		}
	}
	
	private IPayManager buildPayManagerFromCls(){
		IPayManager ret = null;
		if(mClsPayManager != null){
			try{
				ret = (IPayManager)mClsPayManager.newInstance();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public IPayManager BuildPayManager(Object param){
		if(mInstance == null){
			mInstance = buildPayManagerFromCls();
		}
		
		if(mInstance == null){
			boolean config = ConfigProxy.getInstance().getLocalConfig().isUseBestvAccount();
			if(config){
				mInstance = UserSignPayManager.getInstance();
			}else{
				mInstance = PayManager.getInstance();
			}
		}
		
		if(mInstance != null){
			LogUtils.showLog("PayManagere use " + mInstance.getClass().getSimpleName());
		}
		
		return mInstance;
	}
	
	
}
