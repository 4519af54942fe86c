/*
 * Holds the fields of an operator authentication reply: user account, SN, two AAA addresses and
 * two BesTV open addresses, each with a plain getter and setter. AhydOperAuthen passes a fresh
 * instance to BesTVResult.convert as the target type for the response.
 */
package com.lanvezo.ott.b2badapter.authen;

/**
 * Every field starts null until its setter is called.
 */
class AhydOperAuthenRet {
	
	// 用户帐号
	protected String UserAccount = null;

	// ott sn
	protected String SN = null;

	// AAA地址。
	protected String AAAAddress = null;
	
	// AAA地址。
	protected String AAAAddress2 = null;

	// BesTV开户地址
	protected String BesTVOpenAddress = null;
	
	// BesTV开户地址。
	protected String BesTVOpenAddress2 = null;

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public String getAAAAddress() {
		return AAAAddress;
	}

	public void setAAAAddress(String aAAAddress) {
		AAAAddress = aAAAddress;
	}

	public String getAAAAddress2() {
		return AAAAddress2;
	}

	public void setAAAAddress2(String aAAAddress2) {
		AAAAddress2 = aAAAddress2;
	}

	public String getBesTVOpenAddress() {
		return BesTVOpenAddress;
	}

	public void setBesTVOpenAddress(String besTVOpenAddress) {
		BesTVOpenAddress = besTVOpenAddress;
	}

	public String getBesTVOpenAddress2() {
		return BesTVOpenAddress2;
	}

	public void setBesTVOpenAddress2(String besTVOpenAddress2) {
		BesTVOpenAddress2 = besTVOpenAddress2;
	}

	
	
}
