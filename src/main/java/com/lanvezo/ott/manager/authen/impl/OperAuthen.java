/*
 * Operator authentication as a lazily created singleton: login signs the account credentials and
 * posts them to the URL in the parameter, while open and change return success without any
 * request.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.manager.authen.IOperAuthen;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OperAuthen implements IOperAuthen {
	private static OperAuthen mInstance = null;

	private OperAuthen() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static OperAuthen getInstance() {
		if(mInstance == null) {
			mInstance = new OperAuthen();
		}
		return mInstance;
	}

	@Override
	public BesTVResult open(Object param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	@Override
	public BesTVResult login(Object param, int timeout) {
		LogUtils.debug("OperAuthen", "enter operLogin(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();
        OperAuthenLoginParam loginParam = (OperAuthenLoginParam)param;
        // A null parameter returns a parameter-error result without any request.
        if(loginParam == null) {
        	ret.setParamErrReturn();
        	LogUtils.debug("OperAuthen", "leave operLogin : return " + ret + ", invalid param.");
        	return ret;
        }

		String userAccount = StringUtils.safeString(loginParam.userAccount);
		String userPassword = StringUtils.safeString(loginParam.userPassword);
		String sn = StringUtils.safeString(loginParam.sn);

		String loginURL = StringUtils.safeString(loginParam.url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Marked failed up front so that a thrown exception leaves a failed result for
		// setExceptionReturn to fill in; on success the server's result replaces this object.
		ret.setFailedReturn();
		try {

			// 生成鉴权信息
			String authenticator = AuthenUtils.createOperAuthenticator(
					SecretKeyUtil.SHA1(userAccount), userAccount, userPassword,
					sn);

			// The server receives the plain account as UserID plus the authenticator, which is
			// built from the SHA1 of the account, the account, the password and the serial number;
			// the password itself is not sent.
			params.add(new BasicNameValuePair("UserID", userAccount));
			params.add(new BasicNameValuePair("Authenticator", authenticator));

			ret = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(loginURL),
					ParamConverter.INSTANCE.paramList2Map(params));

		} catch (Throwable e) {
			e.printStackTrace();
			ret.setExceptionReturn(e);
		}
		LogUtils.debug("OperAuthen", "leave operLogin : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult change(Object param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}
}
