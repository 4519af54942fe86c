/*
 * Carries the parameters for one playback request: user identity, server addresses, product and
 * service codes, item and clip codes, auth state, app type, screen size and the Android context.
 * It has only fields with getters and setters, so values stay as they were last set, or at their
 * defaults, until the caller changes them.
 */
package com.lanvezo.utility.bean;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.Product;

import java.util.List;

public class PlayContext extends BaseContext{
	public enum AppType{NBA,YC,WorldCup}
	/********** Parameter for API call *************/
	// basic parameters
	private String userToken;	
	private String cdnTokenServer;
	private String playServer;
	private String authServer;
	/**
	 * Starts as an empty string, not null, as do the three product codes below.
	 */
	private String auth_msg = "";
	/**
	 * Starts at 1 until setMsgType changes it.
	 */
	private int msgType = 1;
	private String userID;
	private String productcode_1 = "";
	private String productcode_2 = "";
	private String productcode_3 = "";
	private String serviceCode;
	
	private String itemCode;
	private String clipCode;
	
	private String userGroup;
	
	/**
	 * False until setHasAuth is called.
	 */
	private boolean hasAuth;
	/**
	 * Null until set, so callers switching on it must set it first.
	 */
	private AppType appType;
	/**
	 * Both dimensions are 0 until set.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Null until setSps is called.
	 */
	private List<Product> sps = null;
	private Context context;

	public String getAuth_msg() {
		return auth_msg;
	}
	public void setAuth_msg(String auth_msg) {
		this.auth_msg = auth_msg;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserGroup(){
		return userGroup;
	}
	public void setUserGroup(String userGroup){
		this.userGroup = userGroup;
	}
	public String getUserToken(){
		return userToken;
	}
	public void setUserToken(String userToken){
		this.userToken = userToken;
	}
	public boolean isHasAuth() {
		return hasAuth;
	}
	public void setHasAuth(boolean hasAuth) {
		this.hasAuth = hasAuth;
	}
	
	public String getCdnTokenServer() {
		return cdnTokenServer;
	}
	public void setCdnTokenServer(String cdnTokenServer) {
		this.cdnTokenServer = cdnTokenServer;
	}
	public String getPlayServer() {
		return playServer;
	}
	public void setPlayServer(String playServer) {
		this.playServer = playServer;
	}
	public String getAuthServer() {
		return authServer;
	}
	public void setAuthServer(String authServer) {
		this.authServer = authServer;
	}
	public String getServiceCode()
	{
		return serviceCode;
	}
	public void setServiceCode(String serviceCode)
	{
		this.serviceCode = serviceCode;
	}
	public List<Product> getSps() {
		return sps;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list are seen through getSps.
	 */
	public void setSps(List<Product> s) {
		sps = s;
	}
	
	public String getProductcode_1() {
		return productcode_1;
	}
	public void setProductcode_1(String productcode_1) {
		this.productcode_1 = productcode_1;
	}
	public String getProductcode_2() {
		return productcode_2;
	}
	public void setProductcode_2(String productcode_2) {
		this.productcode_2 = productcode_2;
	}
	public String getProductcode_3() {
		return productcode_3;
	}
	public void setProductcode_3(String productcode_3) {
		this.productcode_3 = productcode_3;
	}
	
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	public String getClipCode() {
		return clipCode;
	}
	public void setClipCode(String clipCode) {
		this.clipCode = clipCode;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public AppType getAppType() {
		return appType;
	}
	public void setAppType(AppType appType) {
		this.appType = appType;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	

}
