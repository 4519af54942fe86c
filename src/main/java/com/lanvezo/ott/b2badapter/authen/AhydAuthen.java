/*
 * Extends the base authentication with a sub user account and a parent user account. Both are
 * added to the open and login request parameters only for the inside-lite OEM build when the app
 * is not running as home. The values are stored through the setters before a request is made;
 * AhydAuthenServiceImpl does this in beforeOpen and beforeLogin.
 */
package com.lanvezo.ott.b2badapter.authen;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.impl.BesTVAuthen;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AhydAuthen extends BesTVAuthen {
	private static final String TAG = "AhydAuthen";
	/**
	 * Created lazily by getInstance and shared, so the accounts stored through the setters are the
	 * ones the append methods later read.
	 */
	private static AhydAuthen mInstance = null;
	/**
	 * Defaults to an empty string. safeString is still applied when adding the pair, because the
	 * setters accept null.
	 */
	protected String mParentUserAccount = "";
	protected String mSubUserAccount = "";

	protected AhydAuthen() {
	}

	public static AhydAuthen getInstance() {
		if (mInstance == null) {
			mInstance = new AhydAuthen();
		}
		return mInstance;
	}

	public void setSubUserAccount(String subuser) {
		mSubUserAccount = subuser;
	}

	public void setParentUserAccount(String parentuser) {
		mParentUserAccount = parentuser;
	}

	
	@Override
	protected List<NameValuePair> appendOpenParam(List<NameValuePair> params) {
		LogUtils.debug(TAG,"enter appendOpenParam");
		
		//home打开不需要这两个参数
		if (OemUtils.isInsideLite() && !OttContext.getInstance().isHome()) {
			// Both pairs are appended to the caller's list in place, and that same list is
			// returned.
			params.add(new BasicNameValuePair("SubUserAccount",StringUtils.safeString(mSubUserAccount)));
			params.add(new BasicNameValuePair("ParentUserAccount",StringUtils.safeString(mParentUserAccount)));
		}
		
		
		
		return params;
		
	}
	
	@Override
	protected List<NameValuePair> appendLoginParam(List<NameValuePair> params) {
		//home打开不需要这两个参数
		if (OemUtils.isInsideLite() && !OttContext.getInstance().isHome()) {
			params.add(new BasicNameValuePair("SubUserAccount",StringUtils.safeString(mSubUserAccount)));
			params.add(new BasicNameValuePair("ParentUserAccount",StringUtils.safeString(mParentUserAccount)));
		}
		
				
		return params;
	}
	


}
