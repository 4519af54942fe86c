/*
 * Holds the answer to an operator-token update: the operator user ID, the new token, its expiry
 * time and an authentication string, each kept in a private field behind a plain getter and
 * setter. updateOperToken creates an empty instance and passes it to BesTVResult.convert together
 * with the HTTP result.
 */
package com.lanvezo.ott.manager.authen.impl;

/**
 * @brief 更新运营商用户token  返回值
 */
class AuthenUpdateOperTokenRet {
	// 运营商用户账号
	private String UserID                = null;

	// 运营商用户Token
	private String NewUserToken          = null;

	// token过期时间
	private long TokenExpiredTime        = 0;

	// 认证信息
	private String AuthInfo              = null;

	/**
	 * @brief @get @set 方法
	 */
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getNewUserToken() {
		return NewUserToken;
	}

	public void setNewUserToken(String newUserToken) {
		NewUserToken = newUserToken;
	}


	public long getTokenExpiredTime() {
		return TokenExpiredTime;
	}

	public void setTokenExpiredTime(long tokenExpiredTime) {
		TokenExpiredTime = tokenExpiredTime;
	}

	public String getAuthInfo() {
		return AuthInfo;
	}

	public void setAuthInfo(String authInfo) {
		AuthInfo = authInfo;
	}
};
