/*
 * Adds four account strings to BaseParam; each is null until set and stored as given, with no
 * checks.
 */
package com.lanvezo.guide.ServiceManger;

/**
 * Parameters of an open (register / bind the device) step. It travels as JSON to the authen
 * provider like com.lanvezo.ott.proxy.authen.OpenParam, with the same fields; the context of
 * BaseParam is transient and stays behind. Empty account fields are filled from the stored config
 * by the authen services.
 */
public class OpenParam extends BaseParam {
	//用户账号
	private String userAccount;
	//用户密码
	private String userPassword;
	//手机号码
	private String mobileNumber;
	//地址
	private String address;

	public String getUserAccount() {
		return userAccount;
	}

	/**
	 * Because the fields must match the proxy's OpenParam, a renamed field here no longer lines up
	 * with it.
	 */
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	/**
	 * Held as any string; nothing here checks its format.
	 */
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
