/*
 * Stores the user's ID, account, password, bound device serial and a password-changed flag in a
 * properties file located by ConfigPath, read once when the singleton is first built. Each setter
 * puts the value into the in-memory properties and saves the whole set to the file at once.
 * Getters read only the in-memory copy.
 */
package com.lanvezo.ott.manager.config;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class UserConfig {

	private final static String USERID = "Userid"; //用户ID
	private final static String ACCOUNT = "UserAccount"; //用户账户
	private final static String PWD_ENC = "EncryptedPassword"; //密码加密
	private final static String PWD_UNENC = "UserPassword"; //密码未加密(预留)
	private final static String USERID_BIND_SN = "UserBindSN";//绑定的设备SN号
	private final static String IS_PASSWORD_MODIFIED = "PasswordModified";//密码是否修改过
	private final static String TAG = "UserConfig";
	private static UserConfig mInstance = null;

	private Properties mPropConfig = null;
	private String mConfigFile = null;

	private UserConfig() {
		loadConfig();
	}

	public static UserConfig getInstance() {
		if (mInstance == null) {
			mInstance = new UserConfig();
		}
		return mInstance;
	}

	private void loadConfig() {
		LogUtils.debug(TAG, "enter loadConfig", new Object[0]);
		mConfigFile = ConfigPath.getInstance().getUserFile();
		// Creating the file first means getConfigProp always has something to read, even on first
		// run.
		FileUtils.createFileIfNotExist(mConfigFile);
		mPropConfig = ConfigUtils.getConfigProp(mConfigFile);
		LogUtils.debug(TAG, "leave loadConfig", new Object[0]);
	}

	/**
	 * Reloads the properties if they were never loaded, and passes the value through
	 * StringUtils.safeString before saving.
	 */
	private void storeProperty(String name, String value) {
		if (mPropConfig == null) {
			LogUtils.showLog(TAG, "mPropConfig is null", new Object[0]);
			FileUtils.createFileIfNotExist(mConfigFile);
			mPropConfig = ConfigUtils.getConfigProp(mConfigFile);
		}
		mPropConfig.setProperty(name, StringUtils.safeString(value));
		ConfigUtils.store(mPropConfig, mConfigFile);
	}

	public void setUserID(String userID) {
		storeProperty(USERID, userID);
	}

	public String getUserID() {
		return ConfigUtils.getString(mPropConfig, USERID, null);
    }

	public void setUserAccount(String account) {
		storeProperty(ACCOUNT, account);
	}

	public String getUserAccount() {
		return ConfigUtils.getString(mPropConfig, ACCOUNT, null);
	}

	/**
	 * cryptPwd yields an empty string for a null password. A non-empty result goes under
	 * EncryptedPassword; otherwise the empty value is written under UserPassword and any existing
	 * EncryptedPassword entry is kept.
	 */
	public void setUserPassword(String password) {
		String desc = cryptPwd(password);
		if(!TextUtils.isEmpty(desc)) {
			mPropConfig.setProperty(PWD_ENC, desc);
		} else {
			mPropConfig.setProperty(PWD_UNENC,desc);
		}
		ConfigUtils.store(mPropConfig, mConfigFile);
	}
	
	/**
	 * Prefers the Base64 entry, and if that decodes to null or empty, falls back to UserPassword
	 * with an empty default. With no Base64 entry it returns UserPassword, or null.
	 */
	public String getUserAccountPassword() {
		String password = ConfigUtils.getString(mPropConfig, PWD_ENC, null);
		if(password != null){
			password = decryptPwd(password);
			if(TextUtils.isEmpty(password)) {
				password = ConfigUtils.getString(mPropConfig, PWD_UNENC, "");
			}
		}else{
			password = ConfigUtils.getString(mPropConfig, PWD_UNENC, null);
		}
		return password;
	}


	public void setUserBindSN(String bindSN) {
		mPropConfig.setProperty(USERID_BIND_SN, bindSN);
		ConfigUtils.store(mPropConfig, mConfigFile);
	}

	public String getUserBindSN() {
		return ConfigUtils.getString(mPropConfig, USERID_BIND_SN, null);
	}

	public void setUserPasswordModified(String value) {
		mPropConfig.setProperty(IS_PASSWORD_MODIFIED, value);
		ConfigUtils.store(mPropConfig, mConfigFile);
	}
	
	public String getUserPasswordModified() {
		return mPropConfig.getProperty(IS_PASSWORD_MODIFIED,"0");
	}
	
	/**
	 * Base64-encodes the password's platform-default bytes; null input or a thrown error gives an
	 * empty string.
	 */
	private String cryptPwd(String password) {
		String ret = "";
		try{
			if(password != null){
				ret = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
			}
			LogUtils.debug(TAG, "cryptPwd finished", new Object[0]);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is caught, so the
	 * method returns null.
	 */
	private String decryptPwd(String password) {
		String ret = null;
		try{
			
			if(password != null){
				byte[] destValue = Base64.decode(password, Base64.DEFAULT);
				if(destValue != null){
					ret = new String(destValue);
				}
			}
			
			LogUtils.debug(TAG, "decryptPwd finished", new Object[0]);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ret;
	}
	
}
