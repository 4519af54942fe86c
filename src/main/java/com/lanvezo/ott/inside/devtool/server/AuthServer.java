/*
 * Checks whether each server address in the user profile can be reached over HTTP. Each public
 * test method picks an address, falling back to backup getters while the earlier one is null per
 * StringUtils.isNull, logs it, and passes it to testService. testService turns the attempt into a
 * DevToolHttpResult: code 0 with a success message and connection times, -92 when the connection
 * fails, or -1 when no address is left. The profile reference is taken once, when getInstance
 * first creates the singleton.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthServer {
	private static AuthServer mInstance = null;
	private UserProfile mProfile = null; 
	
	public static AuthServer getInstance(){
		if(mInstance==null)
			mInstance = new AuthServer();
		return mInstance;
	}
	
	/**
	 * Every test method reads addresses from this one profile object, fetched from AuthenProxy
	 * when the instance is built.
	 */
	AuthServer(){
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}
	
	
	/**检测鉴权服务(默认为鉴权服务器地址,若主地址为空，尝试备用地址)*/
	public DevToolHttpResult testAAAService(){
		// Tries the primary, then the second, then the third address; if the primary counts as
		// null and the second does not, the second is tested and the third getter is never read.
		String url = mProfile.getAAASrvAddress();
		System.out.println("url is: "+url);
		if(StringUtils.isNull(url)){
			url = mProfile.getAAASrvAddress2();		
		}
		
		if(StringUtils.isNull(url)){
			url = mProfile.getAAASrvAddress3();
		}		
		LogUtils.debug("AuthServer", "AAASrvAddress : "+url, new Object[0]);
		System.out.println("AuthServer: AAASrvAddress:"+url);
		return testService(url);
	}
	
	/**检测BesTV EPG服务(默认为一级EPG地址,若一级地址为空，尝试二级地址)*/
	public DevToolHttpResult testEpgService(){
		// Only a two-level fallback here: if both EPG addresses count as null, testService reports
		// -1.
		String url = mProfile.getEpgSrvAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getEpgSrvAddress2();
		}
		
		LogUtils.debug("AuthServer", "EpgSrvAddress : "+url, new Object[0]);
		return testService(url);		
	}
	
	/**检测BesTV IMG服务(默认为一级IMG地址,若一级地址为空，尝试二级地址)*/
	public DevToolHttpResult testIMGService(){
		String url = mProfile.getIMGSrvAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getIMGSrvAddress2();
		}	
		
		LogUtils.debug("AuthServer", "IMGSrvAddress : "+url, new Object[0]);
		return testService(url);	
	}
	
	/**检测BesTV 播放调度服务(默认为一级播放调度服务地址,若一级地址为空，尝试二级地址)*/
	public DevToolHttpResult testPlayService(){
		String url = mProfile.getPlaySrvAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getPlaySrvAddress2();
		}	
		
		LogUtils.debug("AuthServer", "PlaySrvAddress : "+url, new Object[0]);
		System.out.println("AuthServer:   PlaySrvAddress : "+url);
		return testService(url);	
	}
	
	/**检测BesTV 升级服务器(默认为升级服务器地址,若一级地址为空，尝试二级地址)*/
	public DevToolHttpResult testUpgradeService(){
		String url = mProfile.getUpgradeSrvAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getUpgradeSrvAddress2();
		}	
		
		LogUtils.debug("AuthServer", "UpgradeSrvAddress : "+url, new Object[0]);
		return testService(url);			
	}
	
	/**检测第三方合作服务器地址(即小屏对应服务器)*/
	public DevToolHttpResult testSmallThirdService(){
		String url = mProfile.getSmallThirdAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getSmallThirdAddress();
		}	
		
		LogUtils.debug("AuthServer", "SmallThirdAddress : "+url, new Object[0]);
		return testService(url);			
	}
	
	/**检测省级运营鉴权服务(默认为省级运营鉴权服务器地址,若主地址为空，尝试备用地址)*/
	public DevToolHttpResult testOperAAAService(){
		String url = mProfile.getOperAAASrvAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getOperAAASrvAddress2();		
		}
		
		if(StringUtils.isNull(url)){
			url = mProfile.getOperAAASrvAddress3();
		}				
		LogUtils.debug("AuthServer", "OperAAAddress : "+url, new Object[0]);
		return testService(url);			
	}
	
	/**检测模块管理服务(默认为一级模块管理服务器地址,若主地址为空，尝试备用地址)*/
	public DevToolHttpResult testModuleService(){
		String url = mProfile.getModuleAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getModuleAddress2();
		}	
		
		LogUtils.debug("AuthServer", "ModuleAddress : "+url, new Object[0]);
		return testService(url);	
	}
	
	/**检测日志上报服务(默认为一级日志上报服务器地址,若主地址为空，尝试备用地址)*/
	public DevToolHttpResult testLogService(){
		String url = mProfile.getLogAddress();
		if(StringUtils.isNull(url)){
			url = mProfile.getLogAddress2();
		}	
		
		LogUtils.debug("AuthServer", "LogAddress : "+url, new Object[0]);
		return testService(url);	
	}
	
	/**检测url地址是否可以连通*/
	private DevToolHttpResult testService(String url){
		DevToolHttpResult result = new DevToolHttpResult();
		ConnectTimes resultTime = new ConnectTimes();
		// A missing address skips the network call and yields -1, which lets callers tell an
		// absent configuration apart from an unreachable server (-92).
		if(StringUtils.isNotNull(url)){			
			boolean isConnected = HttpUtils.connectUrl(url, 10000,resultTime);
			if(isConnected){
				result.setResultCode(0);
				result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
				result.setUsedTime(resultTime);//返回耗时时间
			}else{
				result.setResultCode(-92);
				result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT));
			}
			
		}else{
			result.setResultCode(-1);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_URL_IS_NULL));
		}		
		
		return result;
	}

}
