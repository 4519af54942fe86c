package com.lanvezo.ott.proxy.data;

/**
 *  dao
 */
public class MultiScreenDao {
	
	//xmpp server address
	public String xmppAddr;
	
	//xmpp server name
	public String xmppName;
	
	//history and favorite server address
	public String url;
	
	//history and favorite md5 key
	public String md5;
	
	//phone app address
	public String phoneAppAddr;
	
	//support multiscreen
	public String supportMulti;
	
	//support cloud history and favorite
	public String supportCloudHisFav;
	
	//other local config
	public String otherConfig;
	
}
