/*
 * Thin wrapper over the ConfigProxy auth config for the stored user account, password and
 * password-modified flag. getInstance creates one instance lazily and runs the empty loadConfig on
 * every call. Only isPasswordModified and setUserAccountPwd catch exceptions; the other accessors
 * let them reach the caller.
 */
package com.lanvezo.guide.env;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.StringUtils;

public class UserConfig {

	private static UserConfig mInstance = null;
	
	private UserConfig() {
	}

	public static UserConfig getInstance() {
		if (mInstance == null) {
			mInstance = new UserConfig();
		}

		if (mInstance != null) {
			mInstance.loadConfig();
		}

		return mInstance;
	}

	private void loadConfig() {
		
	}

	
	/**
	 * Returns false when reading the auth config throws.
	 */
	public boolean isPasswordModified() {
		boolean ret = false;
		try {
			ret = ConfigProxy.getInstance().getAuthConfig().isUserPwdModified();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
		
	}

	public String getUserAccount() {
		return ConfigProxy.getInstance().getAuthConfig().getUserAccount();
	}

	public String getUserPassword() {
		return getUserAccountPassword();
	}

	public void clearPasswordModified() {
		ConfigProxy.getInstance().getAuthConfig().setUserPwdModified(false);
	}

	private String getUserAccountPassword() {
		return ConfigProxy.getInstance().getAuthConfig().getUserPwd();
	}

	/**
	 * Stores the account only when both values pass StringUtils.isNotNull. It returns true only
	 * after the write succeeds; otherwise it returns false and stores nothing.
	 */
	public boolean setUserAccountPwd(String userName, String userPwd) {
		boolean success = false;
		try {
			if ((StringUtils.isNotNull(userName)) && (StringUtils.isNotNull(userPwd))) {
				ConfigProxy.getInstance().getAuthConfig().setUserAccount(userName, userPwd);
				success = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return success;
	}
}
