/*
 * Holds one terminal's session values, all supplied from outside: a user token and authorization
 * code, a user ID and two group IDs, many server addresses, binding state, time strings, and a few
 * free-text extras. The class never fetches, validates or derives anything. Every field has a
 * private slot with a setter and a getter, so a getter returns exactly what the last setter call
 * stored. Most address kinds come as a primary field plus a "2" field, and the AAA and operator
 * AAA kinds add a "3" field; choosing among them is left to callers. Only setMemberContent does
 * more than store (it logs), and toString renders most fields as one text.
 */
package com.lanvezo.ott.authen.cache;

import com.lanvezo.ott.utils.LogUtils;

/**
 * With no declared constructor the implicit no-argument one applies, so a new instance has every
 * reference field null, BindStatus 0 and BindTimeout 30. No method is synchronized and no field is
 * volatile, so callers that share one instance across threads must coordinate access themselves.
 */
public class Terminal {

    // 用户令牌
    private String UserToken;
    private String ServerAuth; // 终端鉴权码
    private String UserID; // 终端对应用户的用户名称
    private String UserGroup; // 用户分组ID

    /**
     * Primary AAA address. AAASrvAddress2 and AAASrvAddress3 are independent fields, so setting
     * one leaves the others unchanged, possibly null.
     */
    private String AAASrvAddress;
    private String AAASrvAddress2;

    private String EpgSrvAddress;
    private String EpgSrvAddress2;

    private String PlaySrvAddress;
    private String PlaySrvAddress2;

    private String UpgradeSrvAddress;
    private String UpgradeSrvAddress2;

    private String IMGSrvAddress;
    private String IMGSrvAddress2;

    /**
     * A single address with no "2" counterpart, unlike the fields around it.
     */
    private String ServiceAddress;
    private String DRMSrvAddress;
    private String DRMSrvAddress2;
    private String DTAlogAdress;
    private String DTAlogAdress2;
    /**
     * A boxed Integer, unlike the int fields BindStatus and BindTimeout, so it stays null until
     * set. Unboxing a null read into an int throws NullPointerException.
     */
    private Integer ForcedUpgrade;
    private String UserGroup2;
    private String LogAddress;
    private String LogAddress2;
    private String SmallThirdAddress;
    private String SmallThirdAddress2;
    private String AAASrvAddress3;

    /**
     * 运营商用户中心认证地址
     */
    private String OperAAASrvAddress;
    /**
     * Second and third operator AAA addresses, stored beside OperAAASrvAddress with no link
     * between the three.
     */
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;
    /**
     * 下载APK接口地址
     */
    private String ModuleAddress;
    private String ModuleAddress2;
    /**
     * 消息拉取地址
     */
    private String MsgSrvAddress;
    private String MsgSrvAddress2;
    /**
     * 终端绑定状态，默认0
     */
    private int BindStatus = 0;
    /**
     * 绑定超时时间，默认30
     */
    private int BindTimeout = 30;
    /**
     * 支付代理接口地址
     */
    private String PayAgentAddress;
    private String PayAgentAddress2;
    /**
     * 应用市场地址
     */
    private String MarketAddress;
    private String MarketAddress2;
    /**
     * 默认启动器标记
     */
    private String DefaultLauncherAction;
    /**
     * Kept next to DefaultLauncherAction but set separately, so either one can be non-null while
     * the other is still null.
     */
    private String DefaultLauncherParam;
    /**
     * 当前标准时间
     */
    private String CurrentTime = null;
    /**
     * 经过时间
     */
    private String ElapsedTime = null;
    /**
     * 扩展信息
     */
    private String ExtendInfo = null;
    /**
     * 手机号
     */
    private String Cellphone = null;
    /**
     * 成员分组信息
     */
    private String MemberContent = null;

    /**
     * The body is empty, so calling init changes no field and resets nothing. The 0, 30 and null
     * starting values come only from the field initializers when the object is constructed.
     */
    public void init() {
    }

    public String getCellphone() {
        return Cellphone;
    }

    public void setCellphone(String cellphone) {
        Cellphone = cellphone;
    }

    public String getMemberContent() {
        return MemberContent;
    }

    public void setMemberContent(String memberContent) {
        // The only setter with a side effect. Before storing, it writes a log line tagged
        // "Terminal" with the full new text, so every call, including one passing null, leaves a
        // log entry such as memberContent=null.
        LogUtils.showLog("Terminal", "setMemberContent,memberContent="+memberContent);
        this.MemberContent = memberContent;
    }

    public String getExtendInfo() {
        return ExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.ExtendInfo = extendInfo;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    /**
     * Kept as an unparsed String, so no format is checked; getCurrentTime returns the exact text,
     * or null if never set. ElapsedTime below follows the same rule.
     */
    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public String getElapsedTime() {
        return ElapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        ElapsedTime = elapsedTime;
    }

    public String getUserToken() {
        return UserToken;
    }

    /**
     * Stored without checks, so null or an empty string is accepted and returned unchanged by
     * getUserToken. Every other String setter except setMemberContent behaves the same way.
     */
    public void setUserToken(String userToken) {
        UserToken = userToken;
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

    public String getUserGroup() {
        return UserGroup;
    }

    public void setUserGroup(String userGroup) {
        UserGroup = userGroup;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    /**
     * The parameter name aAASrvAddress keeps the field name with a lowered first letter. The same
     * pattern appears in the IMG, DRM and DTAlog setters.
     */
    public void setAAASrvAddress(String aAASrvAddress) {
        AAASrvAddress = aAASrvAddress;
    }

    public String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    public void setAAASrvAddress2(String aAASrvAddress2) {
        AAASrvAddress2 = aAASrvAddress2;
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

    public String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    public void setIMGSrvAddress(String iMGSrvAddress) {
        IMGSrvAddress = iMGSrvAddress;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        ServiceAddress = serviceAddress;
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

    /**
     * Returns null, not 0, on an instance where setForcedUpgrade was never called. Callers
     * comparing with == against an int trigger unboxing and the NullPointerException noted on the
     * field.
     */
    public Integer getForcedUpgrade() {
        return ForcedUpgrade;
    }

    /**
     * Accepts null, which puts the field back into its unset state.
     */
    public void setForcedUpgrade(Integer forcedUpgrade) {
        ForcedUpgrade = forcedUpgrade;
    }

    public String getUserGroup2() {
        return UserGroup2;
    }

    public void setUserGroup2(String userGroup2) {
        UserGroup2 = userGroup2;
    }

    public String getLogAddress() {
        return LogAddress;
    }

    public void setLogAddress(String logAddress) {
        LogAddress = logAddress;
    }

    public String getLogAddress2() {
        return LogAddress2;
    }

    public void setLogAddress2(String logAddress2) {
        LogAddress2 = logAddress2;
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

    public String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    public void setAAASrvAddress3(String aAASrvAddress3) {
        AAASrvAddress3 = aAASrvAddress3;
    }

    public String getIMGSrvAddress2() {
        return IMGSrvAddress2;
    }

    public void setIMGSrvAddress2(String iMGSrvAddress2) {
        IMGSrvAddress2 = iMGSrvAddress2;
    }

    public String getOperAAASrvAddress() {
        return OperAAASrvAddress;
    }

    public void setOperAAASrvAddress(String operAAASrvAddress) {
        OperAAASrvAddress = operAAASrvAddress;
    }

    public String getOperAAASrvAddress2() {
        return OperAAASrvAddress2;
    }

    public void setOperAAASrvAddress2(String operAAASrvAddress2) {
        OperAAASrvAddress2 = operAAASrvAddress2;
    }

    public String getOperAAASrvAddress3() {
        return OperAAASrvAddress3;
    }

    public void setOperAAASrvAddress3(String operAAASrvAddress3) {
        OperAAASrvAddress3 = operAAASrvAddress3;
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
     * Returns 0 on a new instance, from the field initializer, until setBindStatus stores another
     * value.
     */
    public int getBindStatus() {
        return BindStatus;
    }

    /**
     * Any int is accepted with no range check, so negative or large values are stored as given.
     */
    public void setBindStatus(int bindStatus) {
        BindStatus = bindStatus;
    }

    public int getBindTimeout() {
        return BindTimeout;
    }

    /**
     * No check either: 0 or a negative timeout is stored as is, and this class fixes no unit for
     * the value. A new instance reports 30 until this is called.
     */
    public void setBindTimeout(int bindTimeout) {
        BindTimeout = bindTimeout;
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

    public String getDefaultLauncherParam() {
        return DefaultLauncherParam;
    }

    public void setDefaultLauncherParam(String defaultLauncherParam) {
        DefaultLauncherParam = defaultLauncherParam;
    }

    @Override
    public String toString() {
        // Concatenates fields in a fixed order that mostly follows the getters, which is why
        // IMGSrvAddress2 comes after AAASrvAddress3. A null String prints as quoted text, e.g.
        // UserID='null', and the int fields print unquoted, so a new instance shows BindStatus=0,
        // BindTimeout=30 and ForcedUpgrade=null. ExtendInfo, Cellphone and MemberContent are left
        // out, while UserToken and ServerAuth appear in full.
        return "Terminal{" +
                "UserToken='" + UserToken + '\'' +
                ", ServerAuth='" + ServerAuth + '\'' +
                ", UserID='" + UserID + '\'' +
                ", UserGroup='" + UserGroup + '\'' +
                ", AAASrvAddress='" + AAASrvAddress + '\'' +
                ", AAASrvAddress2='" + AAASrvAddress2 + '\'' +
                ", EpgSrvAddress='" + EpgSrvAddress + '\'' +
                ", EpgSrvAddress2='" + EpgSrvAddress2 + '\'' +
                ", PlaySrvAddress='" + PlaySrvAddress + '\'' +
                ", PlaySrvAddress2='" + PlaySrvAddress2 + '\'' +
                ", UpgradeSrvAddress='" + UpgradeSrvAddress + '\'' +
                ", UpgradeSrvAddress2='" + UpgradeSrvAddress2 + '\'' +
                ", IMGSrvAddress='" + IMGSrvAddress + '\'' +
                ", ServiceAddress='" + ServiceAddress + '\'' +
                ", DRMSrvAddress='" + DRMSrvAddress + '\'' +
                ", DRMSrvAddress2='" + DRMSrvAddress2 + '\'' +
                ", DTAlogAdress='" + DTAlogAdress + '\'' +
                ", DTAlogAdress2='" + DTAlogAdress2 + '\'' +
                ", ForcedUpgrade=" + ForcedUpgrade +
                ", UserGroup2='" + UserGroup2 + '\'' +
                ", LogAddress='" + LogAddress + '\'' +
                ", LogAddress2='" + LogAddress2 + '\'' +
                ", SmallThirdAddress='" + SmallThirdAddress + '\'' +
                ", SmallThirdAddress2='" + SmallThirdAddress2 + '\'' +
                ", AAASrvAddress3='" + AAASrvAddress3 + '\'' +
                ", IMGSrvAddress2='" + IMGSrvAddress2 + '\'' +
                ", OperAAASrvAddress='" + OperAAASrvAddress + '\'' +
                ", OperAAASrvAddress2='" + OperAAASrvAddress2 + '\'' +
                ", OperAAASrvAddress3='" + OperAAASrvAddress3 + '\'' +
                ", ModuleAddress='" + ModuleAddress + '\'' +
                ", ModuleAddress2='" + ModuleAddress2 + '\'' +
                ", MsgSrvAddress='" + MsgSrvAddress + '\'' +
                ", MsgSrvAddress2='" + MsgSrvAddress2 + '\'' +
                ", BindStatus=" + BindStatus +
                ", BindTimeout=" + BindTimeout +
                ", PayAgentAddress='" + PayAgentAddress + '\'' +
                ", PayAgentAddress2='" + PayAgentAddress2 + '\'' +
                ", MarketAddress='" + MarketAddress + '\'' +
                ", MarketAddress2='" + MarketAddress2 + '\'' +
                ", DefaultLauncherAction='" + DefaultLauncherAction + '\'' +
                ", DefaultLauncherParam='" + DefaultLauncherParam + '\'' +
                ", CurrentTime='" + CurrentTime + '\'' +
                ", ElapsedTime='" + ElapsedTime + '\'' +
                '}';
    }

}
