/*
 * Lazily created singleton holding a CDN test URL; on first creation loadOptions replaces the
 * default with one carrying an extra service query parameter when OemUtils.isJsyd() returns true,
 * and getCdnTestUrl returns that value from then on.
 */
package com.lanvezo.ott.inside.devtool.env;

import com.lanvezo.ott.utils.OemUtils;

public class OEMOptions {
	private static OEMOptions mInstance = null;
	private String cdnTestUrl = "http://gslb.cdn.example/gslb/program/183471";
	
	public static OEMOptions getInstance(){
		if(mInstance==null)
			mInstance = new OEMOptions();
		return mInstance;
	}
		
	private OEMOptions(){
		loadOptions();
	}
	
	
	
	private void loadOptions() {		
		if(OemUtils.isJsyd()){
			cdnTestUrl = "http://gslb.cdn.example/gslb/program/183471?_service=jiangsu";
		}
		
	}

	
	public String getCdnTestUrl(){
		return cdnTestUrl;
	}
	

}
