/*
 * Package-private bean that holds the values a login returns: server auth and user identity, two
 * kinds of user token, user groups, bind status and timeout, time strings, a forced-upgrade int,
 * launcher start settings and many service addresses. Most addresses come with a numbered second
 * variant, and AAA and operator also have a third. Every field is private, with a getter and a
 * setter that return or assign it directly with no checks or parsing. String fields stay null and
 * int fields keep their declared defaults until a setter runs, so readers must expect null
 * addresses.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenLoginRet {
    private String ServerAuth = null;
    private String UserID = null;  
    private String UserToken = null;
    private String UserGroup = null; 
    /**
     * Stays 0 when no setter runs, so an unset value reads the same as an explicit 0.
     */
    private int ForcedUpgrade = 0;   
    private String ServiceAddress = null;
    /**
     * The getter and setter names follow this field's spelling exactly, so renaming the field
     * means renaming both accessors.
     */
    private String DTAlogAdress = null;
    private String DTAlogAdress2 = null;
    private String DRMSrvAddress = null;
    private String DRMSrvAddress2 = null;
    private String IMGSrvAddress = null;
    private String IMGSrvAddress2 = null;
    private String UpgradeSrvAddress = null;
    private String UpgradeSrvAddress2 = null;
    private String PlaySrvAddress = null;
    private String PlaySrvAddress2 = null;
    private String EpgSrvAddress = null;
    private String EpgSrvAddress2 = null;
    private String AAASrvAddress = null;
    private String AAASrvAddress2 = null;
    private String AAASrvAddress3 = null;
    private String UserGroup2 = null;
    private String LOGAddress = null;                   //日志上传地址
    private String LOGAddress2 = null;                  //日志上传地址
    private String SmallThirdAddress = null;            //三方应用下载地址
    private String SmallThirdAddress2 = null;           //三方应用下载地址
    private String OperatorAddress = null;              //运营商下载地址
    private String OperatorAddress2 = null;             //运营商下载地址
    private String OperatorAddress3 = null;             //运营商下载地址
    private String ModuleAddress = null;                //功能模块地址
    private String ModuleAddress2 = null;               //功能模块地址
    private String MsgSrvAddress = null;                //消息推送地址
    private String MsgSrvAddress2 = null;               //消息推送地址
    /**
     * BindStatus reads 0 and BindTimeout reads 30 for any caller when the login result never set
     * them.
     */
    private int BindStatus = 0;
    private int BindTimeout = 30;
    private String PayAgentAddress = null;              //支付代理地址
    private String PayAgentAddress2 = null; 
    private String MarketAddress = null;                //应用市场地址
    private String MarketAddress2 = null;               //应用市场备地址

    /**
     * Launcher action and parameter are kept as opaque strings; nothing here checks their format.
     */
    private String DefaultLauncherAction = null;        //Launcher start action
    private String DefaultLauncherParam = null;         //Launcher start param
    
    /**
     * Times are raw strings, so any arithmetic on them must parse them first, and null means the
     * value was never set.
     */
    private String CurrentTime = null;
    private String ElapsedTime = null;

    /**
     * Separate from UserToken; setting one leaves the other unchanged.
     */
    private String OTTUserToken = null;
    
    /**
     * Also a raw string, never parsed or compared in this class.
     */
    private String ExpiredTime = null;
    private String SpID = null;
    
    public String getSpID() {
		return SpID;
	}

	/**
	 * Java is case-sensitive, so SpID is the field and spID the parameter. If the parameter were
	 * renamed to SpID, this line would assign the parameter to itself and the field would stay
	 * unchanged. Every setter in this class relies on the same case difference.
	 */
	public void setSpID(String spID) {
		SpID = spID;
	}

	public String getCurrentTime() {
		return CurrentTime;
	}
	
	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}
	
	public String getElapsedTime() {
		return ElapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		ElapsedTime = elapsedTime;
	}
    
    /**
     * ServerAuth is passed through as given; this class does not interpret it.
     */
    public String getServerAuth() {
		return ServerAuth;
	}
	
	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}
	
	public String getUserID() {
		return UserID;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	public String getUserToken() {
		return UserToken;
	}
	
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	
	public String getUserGroup() {
		return UserGroup;
	}
	
	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}
	
	/**
	 * Returns the stored int, which is 0 unless setForcedUpgrade has run.
	 */
	public int getForcedUpgrade() {
		return ForcedUpgrade;
	}
	
	public void setForcedUpgrade(int forcedUpgrade) {
		ForcedUpgrade = forcedUpgrade;
	}
	
	public String getServiceAddress() {
		return ServiceAddress;
	}
	
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}
	
	/**
	 * Each numbered variant has its own accessors; setting the first address never fills the
	 * second.
	 */
	public String getDTAlogAdress() {
		return DTAlogAdress;
	}
	
	public void setDTAlogAdress(String dTAlogAdress) {
		DTAlogAdress = dTAlogAdress;
	}
	
	public String getDTAlogAdress2() {
		return DTAlogAdress2;
	}
	
	public void setDTAlogAdress2(String dTAlogAdress2) {
		DTAlogAdress2 = dTAlogAdress2;
	}
	
	public String getDRMSrvAddress() {
		return DRMSrvAddress;
	}
	
	public void setDRMSrvAddress(String dRMSrvAddress) {
		DRMSrvAddress = dRMSrvAddress;
	}
	
	public String getDRMSrvAddress2() {
		return DRMSrvAddress2;
	}
	
	public void setDRMSrvAddress2(String dRMSrvAddress2) {
		DRMSrvAddress2 = dRMSrvAddress2;
	}
	
	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}
	
	public void setIMGSrvAddress(String iMGSrvAddress) {
		IMGSrvAddress = iMGSrvAddress;
	}
	
	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}
	
	public void setIMGSrvAddress2(String iMGSrvAddress2) {
		IMGSrvAddress2 = iMGSrvAddress2;
	}
	
	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}
	
	public void setUpgradeSrvAddress(String upgradeSrvAddress) {
		UpgradeSrvAddress = upgradeSrvAddress;
	}
	
	public String getUpgradeSrvAddress2() {
		return UpgradeSrvAddress2;
	}
	
	public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
		UpgradeSrvAddress2 = upgradeSrvAddress2;
	}
	
	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}
	
	public void setPlaySrvAddress(String playSrvAddress) {
		PlaySrvAddress = playSrvAddress;
	}
	
	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}
	
	public void setPlaySrvAddress2(String playSrvAddress2) {
		PlaySrvAddress2 = playSrvAddress2;
	}
	
	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}
	
	public void setEpgSrvAddress(String epgSrvAddress) {
		EpgSrvAddress = epgSrvAddress;
	}
	
	public String getEpgSrvAddress2() {
		return EpgSrvAddress2;
	}
	
	public void setEpgSrvAddress2(String epgSrvAddress2) {
		EpgSrvAddress2 = epgSrvAddress2;
	}
	
	/**
	 * AAA is one of the two groups with three addresses, each stored and read on its own.
	 */
	public String getAAASrvAddress() {
		return AAASrvAddress;
	}
	
	public void setAAASrvAddress(String aAASrvAddress) {
		AAASrvAddress = aAASrvAddress;
	}
	
	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}
	
	public void setAAASrvAddress2(String aAASrvAddress2) {
		AAASrvAddress2 = aAASrvAddress2;
	}
	
	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}
	
	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}
	
	/**
	 * UserGroup2 is independent of UserGroup; readers that need both must read each one.
	 */
	public String getUserGroup2() {
		return UserGroup2;
	}
	
	public void setUserGroup2(String userGroup2) {
		UserGroup2 = userGroup2;
	}
	
	/**
	 * Log upload addresses follow the same pattern: two independent strings, both null until set.
	 */
	public String getLOGAddress() {
		return LOGAddress;
	}
	
	public void setLOGAddress(String lOGAddress) {
		LOGAddress = lOGAddress;
	}
	
	public String getLOGAddress2() {
		return LOGAddress2;
	}
	
	public void setLOGAddress2(String lOGAddress2) {
		LOGAddress2 = lOGAddress2;
	}
	
	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}
	
	public void setSmallThirdAddress(String smallThirdAddress) {
		SmallThirdAddress = smallThirdAddress;
	}
	
	public String getSmallThirdAddress2() {
		return SmallThirdAddress2;
	}
	
	public void setSmallThirdAddress2(String smallThirdAddress2) {
		SmallThirdAddress2 = smallThirdAddress2;
	}
	
	public String getOperatorAddress() {
		return OperatorAddress;
	}
	
	public void setOperatorAddress(String operatorAddress) {
		OperatorAddress = operatorAddress;
	}
	
	public String getOperatorAddress2() {
		return OperatorAddress2;
	}
	
	public void setOperatorAddress2(String operatorAddress2) {
		OperatorAddress2 = operatorAddress2;
	}
	
	/**
	 * The third operator address has no default and is not derived from the first two.
	 */
	public String getOperatorAddress3() {
		return OperatorAddress3;
	}
	
	public void setOperatorAddress3(String operatorAddress3) {
		OperatorAddress3 = operatorAddress3;
	}
	
	public String getModuleAddress() {
		return ModuleAddress;
	}
	
	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}
	
	public String getModuleAddress2() {
		return ModuleAddress2;
	}
	
	public void setModuleAddress2(String moduleAddress2) {
		ModuleAddress2 = moduleAddress2;
	}

    public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}

	public void setMsgSrvAddress(String msgSrvAddress) {
		MsgSrvAddress = msgSrvAddress;
	}

	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}

	public void setMsgSrvAddress2(String msgSrvAddress2) {
		MsgSrvAddress2 = msgSrvAddress2;
	}

	/**
	 * Returns 0 unless setBindStatus has run; no range is enforced.
	 */
	public int getBindStatus() {
		return BindStatus;
	}

	public void setBindStatus(int bindStatus) {
		BindStatus = bindStatus;
	}

	public int getBindTimeout() {
		return BindTimeout;
	}

	/**
	 * Accepts any int, including zero or a negative value, and replaces the default of 30.
	 */
	public void setBindTimeout(int bindTimeout) {
		BindTimeout = bindTimeout;
	}

    public String getPayAgentAddress() {
		return PayAgentAddress;
	}
	/**
	 * Payment agent addresses are paired like the others, with no fallback between them.
	 */
	public void setPayAgentAddress(String payAgentAddress) {
		PayAgentAddress = payAgentAddress;
	}

	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}

	public void setPayAgentAddress2(String payAgentAddress2) {
		PayAgentAddress2 = payAgentAddress2;
	}

    /**
     * Market address and its second variant are stored exactly as given.
     */
    public String getMarketAddress() {
		return MarketAddress;
	}

	public void setMarketAddress(String marketAddress) {
		MarketAddress = marketAddress;
	}

	public String getMarketAddress2() {
		return MarketAddress2;
	}

	public void setMarketAddress2(String marketAddress2) {
		MarketAddress2 = marketAddress2;
	}

    public String getDefaultLauncherAction() {
		return DefaultLauncherAction;
	}

	public void setDefaultLauncherAction(String defaultLauncherAction) {
		DefaultLauncherAction = defaultLauncherAction;
	}

	public String getDefaultLauncherParam() {
		return DefaultLauncherParam;
	}

	public void setDefaultLauncherParam(String defaultLauncherParam) {
		DefaultLauncherParam = defaultLauncherParam;
	}

    /**
     * Returns null until setOTTUserToken runs, even when UserToken is set.
     */
    public String getOTTUserToken() {
        return OTTUserToken;
    }

    public void setOTTUserToken(String oTTUserToken) {
        OTTUserToken = oTTUserToken;
    }

    public String getExpiredTime() {
        return ExpiredTime;
    }

    /**
     * Replaces the stored expiry string without checking its format.
     */
    public void setExpiredTime(String expiredTime) {
        ExpiredTime = expiredTime;
    }
    
}
