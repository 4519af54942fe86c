/*
 * Shares the Android Context and values read from config across the guide, through a lazily
 * created singleton. init stores the context and initializes UpgradeProxy one time only. mInited
 * is set in the finally block, so a later call is skipped even when the first call threw. Each
 * config getter catches any Throwable and returns a default in that case, so callers never see an
 * exception from it.
 */
package com.lanvezo.guide.env;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.utils.LogUtils;

public class OttContext {

	private Context mCT = null;
	
	private static class OttContextHolder{
		public static final OttContext INSTANCE = new OttContext();
	}
	
	public static OttContext getInstance(){
		return OttContextHolder.INSTANCE;
	}

	private  boolean mInited = false; 
	public synchronized void init(Context ct){
		try {
			if(!mInited){
				LogUtils.debug("OttContent", "enter init");
				setContext(ct);
				LogUtils.debug("OttContent", "~~~~~~~~~4");
				UpgradeProxy.getInstance().init(ct);
				LogUtils.debug("OttContent", "leave init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			mInited = true;
		}
	}
	
	public Context getContext(){
		return mCT;
	}

	public void setContext(Context ct) {
		this.mCT = ct;
	}
	/**
	 * Slot order is: 0 is the Oper open URL for argument 0, 1 is the Oper open URL for argument 1,
	 * 2 and 3 are the OSS open URLs for the same arguments, and 4 and 5 are fixed defaults. Slots
	 * 0 to 3 stay empty when the config returns null or throws.
	 */
	public String[] getNetCheckUrl() {
		String[] url = new String[]{"","","","","http://www.ott-portal.example/", "http://www.baidu.com"};
		try {
			String OperOpenUrlForIpv4 = ConfigProxy.getInstance().getAuthConfig().getOperOpenUrl(0);
			String OperOpenUrlForIpv6 = ConfigProxy.getInstance().getAuthConfig().getOperOpenUrl(1);
			String OssOpenUrlForIpv4 = ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(0);
			String OssOpenUrlForIpv6 = ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(1);
			if (OperOpenUrlForIpv4 != null) {
				url[0] = OperOpenUrlForIpv4;
			} 
			if (OperOpenUrlForIpv6 != null) {
				url[1] = OperOpenUrlForIpv6;
			}
			if (OssOpenUrlForIpv4 != null) {
				url[2] = OssOpenUrlForIpv4;
			}
			if (OssOpenUrlForIpv6 != null) {
				url[3] = OssOpenUrlForIpv6;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * A null path from the config is returned as null; only an exception leaves the empty string.
	 */
	public String getLoadingBgUrl(){
		String ret = "";
		try {
			ret = ConfigProxy.getInstance().getSysConfig().getSysLoadingBgPath();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("OttContent", "getLoadingBgUrl return " + ret);
		return ret;
		
	}
	
	public boolean isOfflineMode(){
		boolean ret = false;
		try {
			ret = ConfigProxy.getInstance().getLocalConfig().isOfflineMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Never returns null: the first check covers a null from the config, and the finally block
	 * covers the path where an exception was thrown.
	 */
	public String getErrCodePrefix(){
		String ret = "";
		try {
			ret = ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
			if(ret == null){
				ret = "";
			}				
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(ret == null){
				ret = "";
			}						
		}
		return ret;		
	}
}
