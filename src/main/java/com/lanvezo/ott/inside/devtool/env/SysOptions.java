/*
 * Lazily created singleton that, on first getInstance, reads bestvConfig.properties from the
 * directory named by the BESTV_CONF_PATH environment variable and keeps its CDN speed and IP
 * detail server addresses for the two getters.
 */
package com.lanvezo.ott.inside.devtool.env;

import com.lanvezo.ott.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SysOptions {	
	private static SysOptions mInstance = null;
	
	private String default_cdnspeed_svr = null;//默认CDN节点测试服务地址
	private String default_ipdetail_svr = null;//默认IP解析服务地址
	private static String CDN_SPEED_SVR = "CDN_SPEED_SVR";
	private static String IP_DETAIL_SVR = "IP_DETAIL_SVR";
	
	public static SysOptions getInstance(){
		if(mInstance==null)
			mInstance = new SysOptions();
		return mInstance;
	}
	
	private SysOptions(){
		loadOptions();
	}
	
	private void loadOptions() {
		InputStream in = null;
		try{
			String bestvconfpath = System.getenv(DevToolConstant.BESTV_CONF_PATH);
			// When the variable is unset, string concatenation gives "null" plus the separator and
			// file name, so opening the file fails and is caught below.
			String confile = bestvconfpath + File.separator + "bestvConfig.properties";
			in = new FileInputStream(confile);
			Properties pro = new Properties();
			pro.load(in);
			// A missing key gives an empty string; any failure before these lines leaves both
			// fields null, so the getters can return either.
			default_cdnspeed_svr = pro.getProperty(CDN_SPEED_SVR,"");
			default_ipdetail_svr = pro.getProperty(IP_DETAIL_SVR,"");
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			// The stream is closed only if it was opened.
			if(in!=null)
				FileUtils.close(in);
		}
				
	}
	
	public String getDefaultCDNSVR(){
		return default_cdnspeed_svr;
	}
	
	public String getDefaultIPDetailSVR(){
		return default_ipdetail_svr;
	}

}
