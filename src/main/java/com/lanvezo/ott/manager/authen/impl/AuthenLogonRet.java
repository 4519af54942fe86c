/*
 * Holds the fields of a logon response: a user ID and token, two user groups, a forced-upgrade
 * flag, timing values, extra info, a member list, a phone number, launcher defaults and many
 * service addresses, most of them in numbered pairs or triples. AuthenRequest.logon builds one
 * from the response JSON body with JsonUtils.ObjFromJson, overwrites ElapsedTime with the device's
 * time since boot, and attaches it to the returned BesTVResult. The class is package-private and
 * has only getters and setters, so any rule about the values is kept by the code that fills or
 * reads them.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.proxy.authen.MemberInfo;

import java.util.List;

/**
 * 登录返回数据模型
 *
 */
class AuthenLogonRet {
    /**
     * Every field starts at null (ForcedUpgrade at 0), so anything the JSON mapping leaves unset
     * reads back as that default rather than failing.
     */
    private String ServerAuth = null;
    private String UserID = null;
    private String UserToken = null;
    private String UserGroup = null;
    /**
     * The only primitive field, so its getter returns 0 instead of null when nothing was set and
     * callers can test it without a null check.
     */
    private int ForcedUpgrade = 0;
    private String ServiceAddress = null;
    private String DTAlogAdress = null;
    /**
     * Numbered variants such as DTAlogAdress2 are separate plain fields; nothing in this class
     * picks between the first and second value or falls back from one to the other.
     */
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
    /**
     * AAASrvAddress and OperatorAddress come in threes, the same three-field layout that
     * AuthenOpenRet uses.
     */
    private String AAASrvAddress3 = null;
    private String UserGroup2 = null;
    private String LOGAddress = null;
    private String LOGAddress2 = null;
    private String SmallThirdAddress = null;
    private String SmallThirdAddress2 = null;
    private String OperatorAddress = null;
    private String OperatorAddress2 = null;
    private String OperatorAddress3 = null;
    private String ModuleAddress = null;
    private String ModuleAddress2 = null;
    /**
     * Kept as text exactly as set; no parsing or time-zone handling happens in this class.
     */
    private String CurrentTime = null;
    /**
     * Whatever the JSON carries here is replaced in logon by "" + SystemClock.elapsedRealtime(),
     * the milliseconds since boot; for example, a device up for 90 seconds stores "90000".
     */
    private String ElapsedTime = null;
    private String ExtendInfo = null;
    /**
     * Holds the list reference as given; no copy is made on set or get.
     */
    private List<MemberInfo> Member = null;

    private String Cellphone = null;
    /**
     * From here on the fields have no initializer, which in Java gives the same null default as
     * the explicit = null above.
     */
    private String MsgSrvAddress;
    private String MsgSrvAddress2;
    private String PayAgentAddress;
    private String PayAgentAddress2;
    private String MarketAddress;
    private String MarketAddress2;
    /**
     * DefaultLauncherAction and DefaultLauncherParam are stored independently; the class does not
     * require one when the other is set.
     */
    private String DefaultLauncherAction;
    private String DefaultLauncherParam;

    public String getCellphone() {
        return Cellphone;
    }

    public void setCellphone(String cellphone) {
        Cellphone = cellphone;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen through this
     * object too; it is null if never set.
     */
    public List<MemberInfo> getMember() {
        return Member;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setMember(List<MemberInfo> member) {
        Member = member;
    }

    public String getExtendInfo() {
        return ExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        ExtendInfo = extendInfo;
    }

    /**
     * Returns the stored string as is; comparing or ordering times is left to the caller, who must
     * parse it.
     */
    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public String getElapsedTime() {
        return ElapsedTime;
    }

    /**
     * Called by logon right after parsing, with the boot-relative time in milliseconds written as
     * a decimal string.
     */
    public void setElapsedTime(String elapsedTime) {
        ElapsedTime = elapsedTime;
    }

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

    /**
     * UserGroup and UserGroup2 are independent; setting one does not touch the other.
     */
    public String getUserGroup() {
        return UserGroup;
    }

    public void setUserGroup(String userGroup) {
        UserGroup = userGroup;
    }

    public int getForcedUpgrade() {
        return ForcedUpgrade;
    }

    public void setForcedUpgrade(int forcedUpgrade) {
        ForcedUpgrade = forcedUpgrade;
    }

    /**
     * ServiceAddress is the only address field with no numbered companion.
     */
    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        ServiceAddress = serviceAddress;
    }

    /**
     * The accessor keeps the field's spelling DTAlogAdress, so callers must use that exact name.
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

    public String getUserGroup2() {
        return UserGroup2;
    }

    public void setUserGroup2(String userGroup2) {
        UserGroup2 = userGroup2;
    }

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

    public String getPayAgentAddress() {
        return PayAgentAddress;
    }

    public void setPayAgentAddress(String payAgentAddress) {
        PayAgentAddress = payAgentAddress;
    }

    public String getPayAgentAddress2() {
        return PayAgentAddress2;
    }

    public void setPayAgentAddress2(String payAgentAddress2) {
        PayAgentAddress2 = payAgentAddress2;
    }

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

    /**
     * Returns null unless a value was set, since this field has no initializer.
     */
    public String getDefaultLauncherParam() {
        return DefaultLauncherParam;
    }

    public void setDefaultLauncherParam(String defaultLauncherParam) {
        DefaultLauncherParam = defaultLauncherParam;
    }
}
