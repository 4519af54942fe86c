/*
 * Holds process-wide static values for the logged-in user, app codes and server endpoints, with
 * defaults that init overwrites once from the user profile returned by AuthenProxy. Other code
 * reads the public static fields directly, so values seen before init are the defaults.
 */
package com.lanvezo.utility.bean;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;

public class AppContext extends BaseContext{
	
	public static String APP_CODE_TOKEN="";
	public static String APP_CODE="";	
	/***<>用户身份****/
	public static String USERID="";
	public static String USERGROUP="";
	public static String USERTOKEN="";
	
	public static String MODULEADDRESS = "http://module.ott-service.example/module";

	public static String SERVICECODES = "";  //All the service codes.

	public static String HTTP_SERVER_CDNTOKEN="http://appservice.ott-service.example/APPService/index.php";

public static String HTTP_SERVER_PLAY="http://ps.ott-service.example/tv";

	public static String HTTP_QUERY_PLAY="/OttService/Play";
	
	private static boolean mInited = false;

	/**
	 * The first call copies the user's ID, group, token and play server from the profile; the ct
	 * argument is not read. Each later call returns at once because mInited is already true.
	 */
	public static void init(Context ct) {
		if(!mInited){
			UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
			
			USERID = userProfile.getUserID();
			USERGROUP = userProfile.getUserGroup();
			USERTOKEN = userProfile.getUserToken();
			
			// The play server address is replaced with whatever the profile returns, while the
			// module address below changes only when a non-empty value is found.
			HTTP_SERVER_PLAY = userProfile.getPlaySrvAddress();
			String moduleAddress =userProfile.getModuleAddress();
			// Falls back to the second module address when the first is null or empty; if both
			// are, MODULEADDRESS keeps its default.
			if(moduleAddress == null || "".equals(moduleAddress)){
				moduleAddress = userProfile.getModuleAddress2();
			}
			if(moduleAddress != null && !"".equals(moduleAddress)){
				MODULEADDRESS = moduleAddress;
			}
			mInited = true;	
		}
	}
}
