/*
 * Holds operator-side session data for one terminal: a user token and its expiry time, several
 * service domains, group numbers, a channel list with its count, and an authentication info
 * string. DataCache keeps one instance, writes it to operTerminal.json after login and replaces it
 * from that file when restoring after a restart.
 */
package com.lanvezo.ott.authen.cache;

import java.util.List;

public class OperTerminal {

	private String UserToken;
	private String EPGDomain;
	private String UpgradeDomain;
	private String ManagementDomain;
	private String NTPDomain;
	private String EPGGroupNMB;
	private String UserGroupNMB;
	/**
	 * Set separately from ChannelList; nothing here keeps it equal to the list size.
	 */
	private int ChannelCount;
	private List<String> ChannelList;
	private String OperAuthInfo;
	/**
	 * Defaults to 0, while the other object fields stay null until set.
	 */
	private long UserTokenExpireTime = 0;

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getEPGDomain() {
		return EPGDomain;
	}

	public void setEPGDomain(String ePGDomain) {
		EPGDomain = ePGDomain;
	}

	public String getUpgradeDomain() {
		return UpgradeDomain;
	}

	public void setUpgradeDomain(String upgradeDomain) {
		UpgradeDomain = upgradeDomain;
	}

	public String getManagementDomain() {
		return ManagementDomain;
	}

	public void setManagementDomain(String managementDomain) {
		ManagementDomain = managementDomain;
	}

	public String getNTPDomain() {
		return NTPDomain;
	}

	public void setNTPDomain(String nTPDomain) {
		NTPDomain = nTPDomain;
	}

	public String getEPGGroupNMB() {
		return EPGGroupNMB;
	}

	public void setEPGGroupNMB(String ePGGroupNMB) {
		EPGGroupNMB = ePGGroupNMB;
	}

	public String getUserGroupNMB() {
		return UserGroupNMB;
	}

	public void setUserGroupNMB(String userGroupNMB) {
		UserGroupNMB = userGroupNMB;
	}

	public int getChannelCount() {
		return ChannelCount;
	}

	public void setChannelCount(int channelCount) {
		ChannelCount = channelCount;
	}

	public List<String> getChannelList() {
		return ChannelList;
	}

	public void setChannelList(List<String> channelList) {
		ChannelList = channelList;
	}

	public String getOperAuthInfo() {
		return OperAuthInfo;
	}

	public void setOperAuthInfo(String operAuthInfo) {
		OperAuthInfo = operAuthInfo;
	}

	public long getUserTokenExpireTime() {
		return UserTokenExpireTime;
	}

	public void setUserTokenExpireTime(long userTokenExpireTime) {
		UserTokenExpireTime = userTokenExpireTime;
	}
}
