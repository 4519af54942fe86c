/*
 * Implements IBesTVFramework on in-process proxy singletons instead of a bound service. connect
 * creates a main-looper Handler, stores the listener and initialises ConfigProxy, AuthenProxy and
 * LoaderProxySDK. AuthenProxy receives this object as its IAuthenListener. When it reports
 * onAuthenInited, the listener's onBesTVServicesConnected is posted to the main thread. The query
 * methods delegate to the proxies and swallow any Throwable.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.Context;
import android.os.Handler;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthenProxy;
import com.lanvezo.ott.framework.proxy.authen.IAuthenListener;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.framework.proxy.loader.LoaderProxySDK;
import com.lanvezo.ott.framework.utils.utils;

public class BesTVFrameworkV2 implements IBesTVFramework, IAuthenListener {
    /**
     * Set in connect before the proxies are initialised, so an onAuthenInited that arrives during
     * init already finds it.
     */
    private Handler mHandler = null;
    private BesTVServicesMgr mMgr = null;
    private IBesTVServicesConnListener mListener = null;
    public BesTVFrameworkV2(BesTVServicesMgr mgr){
        mMgr = mgr;
    }
    
	@Override
	public void onOssLogined() {
		
	}
	@Override
	public void onAuthenInited() {
		utils.LOGD("BesTVFrameworkV2", "onAuthenInited");
		// If connect has not run yet there is no handler, and the connect notification is dropped.
		if(mHandler != null){
			utils.LOGD("BesTVFrameworkV2", "mHandler is not null.");
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					utils.LOGD("BesTVFrameworkV2", "connect callback.");
					//回调连接完成函数
		            if(mListener != null){
	    			    utils.LOGD("BesTVFrameworkV2", "call onBesTVServicesCOnnected.");
	    			    mListener.onBesTVServicesConnected(mMgr);
	                }
				}
			});
		}
	}
    @Override
    public boolean connect(Context ct, IBesTVServicesConnListener listener) {
    	utils.LOGD("BesTVFrameworkV2", "connect.");
    	// Kept across repeated connect calls; only the listener is replaced.
    	if(mHandler == null){
    		mHandler = new Handler(ct.getMainLooper());
    	}
        mListener = listener;
        //初始化各个模块
        ConfigProxy.getInstance().init(ct);
        AuthenProxy.getInstance().init(ct, this);
        LoaderProxySDK.getInstance().init(ct);
        
        // Returns true whether or not initialisation worked. Readiness is signalled only through
        // onAuthenInited.
        return true;
    }
    
    
    @Override
    public String getUserID() {
    	String ret = null;
    	
    	try {
			// A null profile from AuthenProxy throws here and is caught, so null is returned.
			ret = AuthenProxy.getInstance().getUserProfile().getUserID();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
    @Override
    public String getUserGroup() {
    	String ret = null;
    	
    	try {
    		ret = AuthenProxy.getInstance().getUserProfile().getUserGroup();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public String getUserToken() {
    	String ret = null;
    	
    	try {
			ret = AuthenProxy.getInstance().getUserProfile().getUserToken();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public BesTVResult auth(AuthParam param, int timeout) {
    	BesTVResult ret = new BesTVResult();
    	// Preset to failure so that an exception from the proxy still yields a failed result. A
    	// null returned by the proxy is passed on as null.
    	ret.setFailedReturn();
    	
    	try {
			ret = AuthenProxy.getInstance().auth(param, timeout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public BesTVResult order(AuthParam param, int timeout) {
    	BesTVResult ret = new BesTVResult();
    	ret.setFailedReturn();
    	
    	try {
			ret = AuthenProxy.getInstance().order(param, timeout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public ModuleServiceInfo getModuleServiceInfo(String serviceCode) {
    	ModuleServiceInfo ret = null;
    	
    	try {
    		ret = AuthenProxy.getInstance().getModuleServiceInfo(serviceCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public UserProfile getUserProfile() {
    	UserProfile ret = null;
    	
    	try {
			ret = AuthenProxy.getInstance().getUserProfile();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public SysConfig getSysConfig() {
    	SysConfig ret = null;
    	
    	try {
			ret = ConfigProxy.getInstance().getSysConfig();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
    
    @Override
    public BesTVResult play(AuthParam param, int timeout) {
    	BesTVResult ret = new BesTVResult();
    	ret.setFailedReturn();
    	
    	try {
			ret = AuthenProxy.getInstance().play(param, timeout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
        return ret;
    }
}
