/*
 * Holds one user's authentication result as read from a database row: tokens, privilege strings,
 * primary and backup server addresses, binding flags and a snapshot of server time. init(Cursor)
 * has to run first; it copies each column into the matching field by column name and then passes
 * the object to an extension routine for member data. The getters return the loaded values
 * unchanged. getSvrTime combines the stored server-time snapshot with the device's elapsed clock
 * to estimate the current server time.
 */
package com.lanvezo.ott.proxy.authen;

import android.database.Cursor;
import android.os.SystemClock;

import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UserProfile {
	private static final String TAG = "UserProfile";
	/**
	 * Tolerance of 60,000 ms. Within it, getSvrTime trusts the device wall clock over the derived
	 * server time.
	 */
	private static final long DEFAULT_TIME_DIFF = 60 * 1000l;
	private String UserID;
	private String UserToken;				//用户令牌
	private String ServerAuth;

	private String DefaultLauncherAction;//动作名称
	private String DefaultLauncherParam;//动作参数
	private String UserGroup;				//用户权限字符串，权限间以“，”分隔
	private String UserGroup2;				//用户拥有的功能项
	private String AAASrvAddress;			//AAA服务器地址
	private String AAASrvAddress2;			//AAA服务器地址2
	private String AAASrvAddress3;			//AAA服务器地址3
	private String EpgSrvAddress;			//Epg服务器地址
	private String EpgSrvAddress2;			//Epg服务器地址2
	private String PlaySrvAddress;			//播放服务器地址
	private String PlaySrvAddress2;			//播放服务器地址2
	private String UpgradeSrvAddress;		//升级服务器地址
	private String UpgradeSrvAddress2;		//升级服务器地址2
	private String IMGSrvAddress;			//图片服务器地址
	private String IMGSrvAddress2;			//图片服务器地址
	private String ServiceAddress;			//商场应用服务地址（商场服务器地址）；
	private Integer ForcedUpgrade; 		    //强制升级标识
	private String LogAddress;				//日志服务器地址
	private String LogAddress2;				//日志服务器地址
	private String SmallThirdAddress;		//三方应用服务器地址
	private String SmallThirdAddress2;		//三方应用服务器地址
	private String DRMSrvAddress;			//远程DRM注册地址
	private String DRMSrvAddress2;			//远程DRM注册地址2
	private String DTAlogAdress;//智能日志服务器地址
	private String DTAlogAdress2;//智能日志服务器地址2
	private String OperAAASrvAddress;//运营商AAA
	private String OperAAASrvAddress2;//运营商AAA
	private String OperAAASrvAddress3;//运营商AAA
	private String ModuleAddress;//模块下载
	private String ModuleAddress2;//模块下载2
	private String MsgSrvAddress;   //消息服务器地址
	private String MsgSrvAddress2;   //消息服务器地址
	private String OperToken;       //运营商令牌
	private Integer BindStatus; 	//用户绑定状态(1-需要绑定)
	private Integer BindTimeout;//运营商令牌绑定超时时间
	private String MarketAddress;       //市场地址
	private String MarketAddress2;       //市场地址
	private String PayAgentAddress;//支付相关
	private String PayAgentAddress2;//支付相关
	/**
	 * Package-private, like privilegesMap, cellPhone and MemberInfoList, so other code in the same
	 * package can read or fill it without a getter.
	 */
	String MemberContent;
	//关键字/权限 有效期
	HashMap<String, Date> privilegesMap = new HashMap<String, Date>();
	private String OperAuthInfo;//运营商权限

	/**
	 * Server epoch time in milliseconds, stored as text and parsed only in getSvrTime.
	 */
	private String CurrentTime;
	/**
	 * Value of SystemClock.elapsedRealtime() recorded together with CurrentTime. getSvrTime uses
	 * it to measure how much time has passed since that snapshot.
	 */
	private String ElapsedTime;

	String cellPhone;//手机号

	ArrayList<MemberInfo> MemberInfoList = new ArrayList<MemberInfo>();
	/**
	 * The cursor must already be positioned on the row to read. Fields are not cleared beforehand,
	 * so a call on a reused instance overwrites only the fields it reaches.
	 */
	public void init(Cursor cursor) {
		try {
			this.UserID = DBUtils.getString(cursor, "UserID");
			this.UserGroup = DBUtils.getString(cursor, "UserGroup");//用户权限字符串，权限间以“，”分隔
			this.UserGroup2 = DBUtils.getString(cursor, "UserGroup2");
			this.UserToken = DBUtils.getString(cursor, "UserToken");
			this.ServerAuth = DBUtils.getString(cursor, "ServerAuth");
			this.AAASrvAddress = DBUtils.getString(cursor, "AAASrvAddress");
			this.AAASrvAddress2 = DBUtils.getString(cursor, "AAASrvAddress2");
			this.AAASrvAddress3 = DBUtils.getString(cursor, "AAASrvAddress3");
			this.EpgSrvAddress = DBUtils.getString(cursor, "EpgSrvAddress");
			this.EpgSrvAddress2 = DBUtils.getString(cursor, "EpgSrvAddress2");
			this.PlaySrvAddress = DBUtils.getString(cursor, "PlaySrvAddress");
			this.PlaySrvAddress2 = DBUtils.getString(cursor, "PlaySrvAddress2");
			this.UpgradeSrvAddress = DBUtils.getString(cursor, "UpgradeSrvAddress");
			this.UpgradeSrvAddress2 = DBUtils.getString(cursor, "UpgradeSrvAddress2");
			this.IMGSrvAddress = DBUtils.getString(cursor, "IMGSrvAddress");
			this.IMGSrvAddress2 = DBUtils.getString(cursor, "IMGSrvAddress2");
			this.ServiceAddress = DBUtils.getString(cursor, "ServiceAddress");
			this.DRMSrvAddress = DBUtils.getString(cursor, "DRMSrvAddress");
			this.DRMSrvAddress2 = DBUtils.getString(cursor, "DRMSrvAddress2");
			this.DTAlogAdress = DBUtils.getString(cursor, "DTAlogAdress");
			this.DTAlogAdress2 = DBUtils.getString(cursor, "DTAlogAdress2");
			// ForcedUpgrade, BindStatus and BindTimeout are stored as text columns and converted
			// to Integer by DBUtils.getStringToInt.
			this.ForcedUpgrade = DBUtils.getStringToInt(cursor,"ForcedUpgrade");
			this.LogAddress =  DBUtils.getString(cursor, "LogAddress");
			this.LogAddress2 =  DBUtils.getString(cursor, "LogAddress2");
			this.SmallThirdAddress =  DBUtils.getString(cursor, "SmallThirdAddress");
			this.SmallThirdAddress2 =  DBUtils.getString(cursor, "SmallThirdAddress2");
			this.OperAAASrvAddress = DBUtils.getString(cursor, "OperAAASrvAddress");
			this.OperAAASrvAddress2 = DBUtils.getString(cursor, "OperAAASrvAddress2");
			this.OperAAASrvAddress3 = DBUtils.getString(cursor, "OperAAASrvAddress3");
			this.ModuleAddress=DBUtils.getString(cursor, "ModuleAddress");
			this.ModuleAddress2=DBUtils.getString(cursor, "ModuleAddress2");
			this.MsgSrvAddress = DBUtils.getString(cursor, "MsgSrvAddress");
			this.MsgSrvAddress2 = DBUtils.getString(cursor, "MsgSrvAddress2");
			this.OperToken=DBUtils.getString(cursor, "OperToken");
			this.BindStatus=DBUtils.getStringToInt(cursor, "BindStatus");
			this.BindTimeout=DBUtils.getStringToInt(cursor, "BindTimeout");
			this.PayAgentAddress = DBUtils.getString(cursor, "PayAgentAddress");
			this.PayAgentAddress2= DBUtils.getString(cursor, "PayAgentAddress2");
			this.MarketAddress=DBUtils.getString(cursor, "MarketAddress");
			this.MarketAddress2=DBUtils.getString(cursor, "MarketAddress2");
			this.DefaultLauncherAction= DBUtils.getString(cursor, "DefaultLauncherAction");
			this.DefaultLauncherParam=DBUtils.getString(cursor, "DefaultLauncherParam");
			this.OperAuthInfo=DBUtils.getString(cursor,"OperAuthInfo");
			this.CurrentTime = DBUtils.getString(cursor, "CurrentTime");
			this.ElapsedTime = DBUtils.getString(cursor,"ElapsedTime");
			// The column name is "Cellphone", which differs in case from the field name.
			this.cellPhone = DBUtils.getString(cursor,"Cellphone");
			this.MemberContent = DBUtils.getString(cursor,"MemberContent");
			// This runs last so that the extension routine sees every field already loaded,
			// including MemberContent.
			UserProfileExtendKt.initMemberInfo(this);//扩展
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the value read from the "Cellphone" column, or null if init never reached it.
	 */
	public String getCellphone() {
		return cellPhone;
	}

	public String getUserToken() {

		return UserToken;
	}



	public String getServerAuth() {

		return ServerAuth;
	}



	public String getUserID() {

		return UserID;
	}

	public String getUserGroup() {

		return UserGroup;
	}

	public String getAAASrvAddress() {

		return AAASrvAddress;
	}

	public String getAAASrvAddress2() {

		return AAASrvAddress2;
	}

	public String getEpgSrvAddress() {

		return EpgSrvAddress;
	}

	public String getEpgSrvAddress2() {

		return EpgSrvAddress2;
	}

	public String getPlaySrvAddress() {

		return PlaySrvAddress;
	}

	public String getPlaySrvAddress2() {

		return PlaySrvAddress2;
	}

	public String getUpgradeSrvAddress() {

		return UpgradeSrvAddress;
	}

	public String getUpgradeSrvAddress2() {

		return UpgradeSrvAddress2;
	}

	public String getIMGSrvAddress() {

		return IMGSrvAddress;
	}

	public String getServiceAddress() {

		return ServiceAddress;
	}

	public String getDRMSrvAddress() {

		return DRMSrvAddress;
	}

	public String getDRMSrvAddress2() {

		return DRMSrvAddress2;
	}
	public String getDTAlogAdress() {

		return DTAlogAdress;
	}

	public String getDTAlogAdress2() {

		return DTAlogAdress2;
	}

	/**
	 * Returns the raw Integer, which may be null if init did not set it.
	 */
	public Integer getForcedUpgrade() {
		return ForcedUpgrade;
	}


	public String getUserGroup2() {

		return UserGroup2;
	}

	public String getLogAddress() {

		return LogAddress;
	}

	public String getLogAddress2() {

		return LogAddress2;
	}

	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}

	public String getSmallThirdAddress2() {

		return SmallThirdAddress2;
	}

	public String getAAASrvAddress3() {

		return AAASrvAddress3;
	}

	public String getIMGSrvAddress2() {

		return IMGSrvAddress2;
	}

	public String getOperAAASrvAddress() {
		return OperAAASrvAddress;
	}

	public String getOperAAASrvAddress2() {
		return OperAAASrvAddress2;
	}

	public String getOperAAASrvAddress3() {
		return OperAAASrvAddress3;
	}

	public String getModuleAddress(){
		return  ModuleAddress;
	}

	public String getModuleAddress2() {
		return ModuleAddress2;
	}
	public String getMsgSrvAddress() {
		return  MsgSrvAddress;
	}

	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}

	public String getOperToken() {
		return OperToken;
	}
	/**
	 * The comparison unboxes BindStatus, so it relies on init having set a non-null value. Only
	 * the value 1 means binding is required; any other number returns false.
	 */
	public boolean isNeedBindUser()
	{
		return 1==BindStatus;
	}
	/**
	 * Returns the raw Integer without unboxing, so a null passes through to the caller.
	 */
	public Integer getBindTimeout()
	{
		return BindTimeout;
	}
	public String getPayAgentAddress() {
		return PayAgentAddress;
	}

	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}

	public String getMarketAddress() {
		return MarketAddress;
	}
	public String getMarketAddress2()
	{
		return MarketAddress2;
	}

	public String getDefaultLauncherAction() {
		return DefaultLauncherAction;
	}

	public String getDefaultLauncherParam() {
		return DefaultLauncherParam;
	}

	/**
	 * Returns the operator authorization text exactly as read from the "OperAuthInfo" column.
	 */
	public String getOperAuthInfo() {
		return this.OperAuthInfo;
	}


	/**
	 * 得到服务器的实时时间
	 */
	protected long getSvrTime()	{
		// This is the fallback result, taken before parsing. If either snapshot string is null or
		// not numeric, Long.parseLong throws and this value is returned.
		long serverTime = System.currentTimeMillis();
		try {
			LogUtils.debug(TAG, "CurrentTime:" + CurrentTime + " ElapsedTime:" + ElapsedTime, new Object[0]);
			long initSvrTime = Long.parseLong(CurrentTime);
			long initSysElapsedTime = Long.parseLong(ElapsedTime);
			long curSysElapsedTime = SystemClock.elapsedRealtime();
			// The server time is estimated by adding the elapsed time since the snapshot to the
			// snapshot value. For example, with initSvrTime 1,000,000, initSysElapsedTime 5,000
			// and a current elapsed time of 65,000, the result is 1,060,000. Because
			// elapsedRealtime is not affected by wall-clock changes, this estimate survives a
			// change to the device time.
			long curSvrTime = initSvrTime + curSysElapsedTime - initSysElapsedTime;
			long curSysTime = System.currentTimeMillis();
			// The wall clock is kept when it is within 60 s of the estimate. Continuing the
			// example, a device time of 1,100,000 differs by 40,000, so 1,100,000 is returned. A
			// device time of 2,000,000 differs by 940,000, so the derived value 1,060,000 is
			// returned.
			serverTime = (Math.abs(curSysTime - curSvrTime) <= DEFAULT_TIME_DIFF)?curSysTime:curSvrTime;
		} catch (Exception e) {
			// A parse failure is only logged. The method still returns the device time captured at
			// entry.
			LogUtils.debug(TAG, "error occurs in getServerTime,because " + e.getMessage(), new Object[0]);
		}
		
		return serverTime;
	}
}
