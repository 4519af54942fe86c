/*
 * Extends the payment JavaScript proxy with one extra key: the parent user account is answered
 * from AhydSysUtil, and every other key goes to the base class.
 */
package com.lanvezo.ott.b2badapter.authagent;

import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AhydPayProxyInterface extends PayProxyInterface {

	@Override
	public String getExtendInfo(String key) {
		LogUtils.debug("AhydPayProxyInterface","getExtendInfo = "+key);
		// The match is exact and case-sensitive, so "parentuseraccount" falls through to super.
		if(StringUtils.isNotNull(key) && key.equals("ParentUserAccount")){
			return StringUtils.safeString(AhydSysUtil.getInstance().getParentUserAccount());
		}else{
			return super.getExtendInfo(key);
		}
	}
	
	
}
