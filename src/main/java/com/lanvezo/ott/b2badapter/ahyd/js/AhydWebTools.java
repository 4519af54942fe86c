/*
 * Exposes methods to JavaScript in a web page through @JavascriptInterface: read-only account,
 * token, user profile and device model strings, plus two actions, launching another app and
 * closing the host screen. The only state is the Context given to the constructor, which startApp
 * uses for package lookup and launching and which Exit casts to Activity. startApp turns its
 * string arguments into an Intent, copies JSON parameters into extras, then starts it in a new
 * task.
 */
package com.lanvezo.ott.b2badapter.ahyd.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.Map;
import java.util.Set;

public class AhydWebTools {

	/**
	 * Shared by startApp, to resolve launch intents and start activities, and by Exit, which needs
	 * it to be an Activity.
	 */
	private Context mContext = null;
	public AhydWebTools(Context cnt) {
		mContext = cnt;
	}
	
	@JavascriptInterface
	public String getParentUserAccount(){		
		return StringUtils.safeString(AhydSysUtil.getInstance().getParentUserAccount());
	}
	
	@JavascriptInterface
	public String getSubUserAccount(){
		return StringUtils.safeString(AhydSysUtil.getInstance().getSubUserAccount());
	}
	
	@JavascriptInterface
	public String getAhydUserToken(){
		return StringUtils.safeString(AhydSysUtil.getInstance().getUserToken());
	}
	
	@JavascriptInterface
	public String getBesTVUserID(){		
		return StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getUserID());
	}
	
	@JavascriptInterface
	public String getBesTVUserGroup(){		
		return StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getUserGroup());
	}
	
	@JavascriptInterface
	public String getDeviceModel(){		
		return StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getProductModel());
	}
	
	
	
	@JavascriptInterface
	public void startApp(String packagename,String classname,String action,String param){
		LogUtils.debug("AhydWebTools", "packagename : "+packagename+"classname : "+classname +"action : "+action+"param : "+param);
		Intent intent = null;
		// Order of choice: a non-empty action wins and the package only narrows it; otherwise
		// package plus class gives an explicit component; a package alone uses its launch intent.
		// With neither action nor package, intent stays null.
		if(StringUtils.isNotNull(action)){
			intent = new Intent();
			intent.setAction(action);
			if(StringUtils.isNotNull(packagename)){
				intent.setPackage(packagename);
			}
		}else if(StringUtils.isNotNull(packagename)){
			if(StringUtils.isNotNull(classname)){
				intent = new Intent();
				intent.setClassName(packagename, classname);				
			}else{
				try{
					// Can yield null when the package has no launch entry, which ends at the
					// null-intent log below.
					intent = mContext.getPackageManager().getLaunchIntentForPackage(packagename);
				}catch(Throwable e){
					e.printStackTrace();
				}
				
			}
		}
		
		if(intent != null){			
			if(StringUtils.isNotNull(param)){
				try{					
					Map<String,Object> paraMap = JsonUtils.ObjFromJson(param,Map.class);
					Set<String> keySet = paraMap.keySet();
					// Only Integer, String, Long and Double values become extras; any other type,
					// such as Boolean or a nested object, is skipped. A parse failure drops all
					// extras but the launch still goes ahead.
					for(Object k : keySet){
						Object obj = paraMap.get(k);
						if(obj instanceof Integer){
							intent.putExtra((String)k, (int)obj);
						}else if(obj instanceof String){
							intent.putExtra((String)k, (String)obj);
						}else if(obj instanceof Long){
							intent.putExtra((String)k, (long)obj);
						}else if(obj instanceof Double){
							intent.putExtra((String)k, (double)obj);
						}
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
			
			try{
				// Starting an activity from a Context that is not an Activity requires a new task;
				// setFlags also replaces any flags the launch intent already had.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(uiutils.isHiddenComponent(mContext, intent.getComponent())){
					LogUtils.debug("AhydWebTools","The activity is not exported");
				}else{
					mContext.startActivity(intent);
				}
			}catch(Throwable e){
				e.printStackTrace();
			}	
			
		}else{
			LogUtils.debug("AhydWebTools","The Intent is null");
		}
	}	
	
	
	@JavascriptInterface
	public void Exit(){	
		// A non-Activity Context throws ClassCastException here, which is caught, so the call then
		// only prints the stack trace.
		try{			
			((Activity)mContext).finish();		
		}catch(Throwable e){
			e.printStackTrace();
		}	
	}	
}
