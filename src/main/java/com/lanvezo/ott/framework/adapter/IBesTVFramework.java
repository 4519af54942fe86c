/*
 * The calls the app makes into the framework. BesTVFrameworkV1 and BesTVFrameworkV2 implement
 * them, and BesTVFrameworkBuilder chooses between the two.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.Context;

import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.SysConfig;

/**
 * OttcApp访问Framework接口
 * 
 */
public interface IBesTVFramework {
	/**
	 * Both implementations return before the framework is ready; readiness arrives later through
	 * the listener's onBesTVServicesConnected.
	 */
	public boolean connect(Context ct, IBesTVServicesConnListener listener);
	
    public String getUserID();
    public String getUserGroup();
    public String getUserToken();
    /**
     * BesTVFrameworkV2 passes timeout on to AuthenProxy, while BesTVFrameworkV1 ignores it.
     */
    public BesTVResult auth(AuthParam param, int timeout);
    public BesTVResult order(AuthParam param, int timeout);
    public ModuleServiceInfo getModuleServiceInfo(String serviceCode);
    public UserProfile getUserProfile();
    public SysConfig getSysConfig();
    public BesTVResult play(AuthParam param, int timeout);
}
