package com.lanvezo.ott.b2badapter.authen;

/**
 * Input for open and login. Field names match the posted parameter names where they are sent.
 */
class AhydOperAuthenParam {
	// 本机SN
	public String sn = null;
	
	// 地址
	public String url = null;
	
	// 用户电话号码
	public String PhoneNumber = null;
	
	//验证码(包括获取验证码和手机号码鉴权)
	public String PhoneCode = null;

	/**
	 * 运营商鉴权接口需要请求携带的参数：
	 * 1 . ParentUserAccount
	 * 2 . SubUserAccount
	 * 3 . CpCode
	 */

	// 用户帐号
	public String ParentUserAccount = null;

	// 用户帐号
	public String SubUserAccount = null;

	// CP编码
	public String CpCode = null;


}
