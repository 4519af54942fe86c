/*
 * Adjusts the PS request so that every URL parameter list also carries the parent user account
 * from AhydSysUtil.
 */
package com.lanvezo.ott.b2badapter.authagent;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.reqproxy.PSRequest;
import com.lanvezo.ott.utils.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AhydPSRequest extends PSRequest {

	@Override
	protected List<NameValuePair> appendAuthParam(List<NameValuePair> urlParam) {
		// A null list is returned unchanged. Otherwise the pair is added in place, with an empty
		// string when no account is known.
		if(urlParam != null){
			urlParam.add(new BasicNameValuePair("ParentUserAccount",StringUtils.safeString(AhydSysUtil.getInstance().getParentUserAccount())));		
		}
				
		return urlParam;
	}
}
