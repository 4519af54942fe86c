package com.lanvezo.ott.manager.authen.impl;

/**
 * @brief 更新operator token信息 输入参数
 */
class AuthenUpdateOperTokenParam {
	// update URL
	public String url                    = null;

	// 运营商的用户账号
	public String operUserID             = null;

	// 运营商用户的token
	public String oldOperToken           = null;
};
