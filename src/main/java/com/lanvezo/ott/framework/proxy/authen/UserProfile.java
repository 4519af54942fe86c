/*
 * Caches the fields of one user profile row: user ID and groups, tokens, server authentication
 * text and many server addresses, most of them in numbered copies. AuthenProxy fills it through
 * init from a cursor on the profile provider, once a login is seen and again on each change under
 * the profile URI. It returns this same instance from getUserProfile, so every caller shares it.
 * init and the setters touch only this in-memory copy; nothing here writes back to the provider.
 */
package com.lanvezo.ott.framework.proxy.authen;

import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;

public class UserProfile {
    private String UserID;
    private String UserGroup;
    private String UserGroup2;
    private String UserToken;
    private String ServerAuth;
    private String AAASrvAddress;
    private String AAASrvAddress2;
    private String AAASrvAddress3;

    /**
     * Most addresses come as a base name and a name ending in 2, each read from its own column;
     * AAASrvAddress and OperAAASrvAddress also have a third.
     */
    private String EpgSrvAddress;
    private String EpgSrvAddress2;
    private String PlaySrvAddress;
    private String PlaySrvAddress2;
    private String UpgradeSrvAddress;
    private String UpgradeSrvAddress2;
    private String IMGSrvAddress;
    private String IMGSrvAddress2;
    private String ServiceAddress;
    private String DRMSrvAddress;
    private String DRMSrvAddress2;
    private String DTAlogAdress;
    private String DTAlogAdress2;
    /**
     * ForcedUpgrade, BindStatus and BindTimeout are Integer objects read with
     * DBUtils.getStringToInt, and they stay null until init, or for ForcedUpgrade its setter,
     * fills them.
     */
    private Integer ForcedUpgrade;
    private String LogAddress;
    private String LogAddress2;

    private String SmallThirdAddress;
    private String SmallThirdAddress2;

    private String OperAAASrvAddress;
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;
    private String ModuleAddress;
    private String ModuleAddress2;
    private String MsgSrvAddress;
    private String MsgSrvAddress2;

    /**
     * OperToken and every field below it have no setter, so only init changes them.
     */
    private String OperToken;

    private Integer BindStatus;
    private Integer BindTimeout;

    private String PayAgentAddress;
    private String PayAgentAddress2;

    private String MarketAddress;
    private String MarketAddress2;

    private String OperAuthInfo;

    /**
     * Copies every field from the cursor's current row, looking each up by the column name in the
     * string, not by the field name; the caller must position the cursor first, as AuthenProxy
     * does with moveToFirst. All reads share one try block, so if one throws, the fields before it
     * hold the new row, those after it keep their old values, and the error is only printed.
     */
    public void init(Cursor cursor) {
        try {
            UserID = DBUtils.getString(cursor, "UserID");
            UserGroup = DBUtils.getString(cursor, "UserGroup");
            UserGroup2 = DBUtils.getString(cursor, "UserGroup2");
            UserToken = DBUtils.getString(cursor, "UserToken");
            ServerAuth = DBUtils.getString(cursor, "ServerAuth");
            AAASrvAddress = DBUtils.getString(cursor, "AAASrvAddress");
            AAASrvAddress2 = DBUtils.getString(cursor, "AAASrvAddress2");
            AAASrvAddress3 = DBUtils.getString(cursor, "AAASrvAddress3");
            EpgSrvAddress = DBUtils.getString(cursor, "EpgSrvAddress");
            EpgSrvAddress2 = DBUtils.getString(cursor, "EpgSrvAddress2");
            PlaySrvAddress = DBUtils.getString(cursor, "PlaySrvAddress");
            PlaySrvAddress2 = DBUtils.getString(cursor, "PlaySrvAddress2");
            UpgradeSrvAddress = DBUtils.getString(cursor, "UpgradeSrvAddress");
            UpgradeSrvAddress2 = DBUtils.getString(cursor, "UpgradeSrvAddress2");
            IMGSrvAddress = DBUtils.getString(cursor, "IMGSrvAddress");
            IMGSrvAddress2 = DBUtils.getString(cursor, "IMGSrvAddress2");
            ServiceAddress = DBUtils.getString(cursor, "ServiceAddress");
            DRMSrvAddress = DBUtils.getString(cursor, "DRMSrvAddress");
            DRMSrvAddress2 = DBUtils.getString(cursor, "DRMSrvAddress2");
            // Changing this spelling in the string would look up a different column.
            DTAlogAdress = DBUtils.getString(cursor, "DTAlogAdress");
            DTAlogAdress2 = DBUtils.getString(cursor, "DTAlogAdress2");
            ForcedUpgrade = DBUtils.getStringToInt(cursor, "ForcedUpgrade");
            LogAddress = DBUtils.getString(cursor, "LogAddress");
            LogAddress2 = DBUtils.getString(cursor, "LogAddress2");
            SmallThirdAddress = DBUtils.getString(cursor, "SmallThirdAddress");
            SmallThirdAddress2 = DBUtils.getString(cursor, "SmallThirdAddress2");
            OperAAASrvAddress = DBUtils.getString(cursor, "OperAAASrvAddress");
            OperAAASrvAddress2 = DBUtils.getString(cursor, "OperAAASrvAddress2");
            OperAAASrvAddress3 = DBUtils.getString(cursor, "OperAAASrvAddress3");
            ModuleAddress = DBUtils.getString(cursor, "ModuleAddress");
            ModuleAddress2 = DBUtils.getString(cursor, "ModuleAddress2");
            MsgSrvAddress = DBUtils.getString(cursor, "MsgSrvAddress");
            MsgSrvAddress2 = DBUtils.getString(cursor, "MsgSrvAddress2");
            OperToken = DBUtils.getString(cursor, "OperToken");
            BindStatus = DBUtils.getStringToInt(cursor, "BindStatus");
            BindTimeout = DBUtils.getStringToInt(cursor, "BindTimeout");
            PayAgentAddress = DBUtils.getString(cursor, "PayAgentAddress");
            PayAgentAddress2 = DBUtils.getString(cursor, "PayAgentAddress2");
            MarketAddress = DBUtils.getString(cursor, "MarketAddress");
            MarketAddress2 = DBUtils.getString(cursor, "MarketAddress2");
            OperAuthInfo = DBUtils.getString(cursor, "OperAuthInfo");
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Seven fields have getters: the token, ID and group, the play address, both module addresses
     * and OperToken; the others are only stored.
     */
    public String getUserToken() {
        return UserToken;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserGroup() {
        return UserGroup;
    }

    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    /**
     * ModuleAddress and ModuleAddress2 come from separate columns, and nothing here falls back
     * from one to the other.
     */
    public String getModuleAddress() {
        return ModuleAddress;
    }

    public String getModuleAddress2() {
        return ModuleAddress2;
    }

    public String getOperToken() {
        return OperToken;
    }

    /**
     * Setters change this object only; nothing is written back to the provider, and the next init,
     * after a login or a profile change, overwrites each of these fields.
     */
    public void setUserID(String value) {
        this.UserID = value;
    }

    public void setUserGroup(String value) {
        this.UserGroup = value;
    }

    public void setUserGroup2(String value) {
        this.UserGroup2 = value;
    }

    public void setUserToken(String value) {
        this.UserToken = value;
    }

    public void setServerAuth(String value) {
        this.ServerAuth = value;
    }

    public void setAAASrvAddress(String value) {
        this.AAASrvAddress = value;
    }

    public void setAAASrvAddress2(String value) {
        this.AAASrvAddress2 = value;
    }

    public void setAAASrvAddress3(String value) {
        this.AAASrvAddress3 = value;
    }

    public void setEpgSrvAddress(String value) {
        this.EpgSrvAddress = value;
    }

    public void setEpgSrvAddress2(String value) {
        this.EpgSrvAddress2 = value;
    }

    public void setPlaySrvAddress(String value) {
        this.PlaySrvAddress = value;
    }

    public void setPlaySrvAddress2(String value) {
        this.PlaySrvAddress2 = value;
    }

    public void setUpgradeSrvAddress(String value) {
        this.UpgradeSrvAddress = value;
    }

    public void setUpgradeSrvAddress2(String value) {
        this.UpgradeSrvAddress2 = value;
    }

    public void setIMGSrvAddress(String value) {
        this.IMGSrvAddress = value;
    }

    public void setIMGSrvAddress2(String value) {
        this.IMGSrvAddress2 = value;
    }

    public void setServiceAddress(String value) {
        this.ServiceAddress = value;
    }

    public void setDRMSrvAddress(String value) {
        this.DRMSrvAddress = value;
    }

    public void setDRMSrvAddress2(String value) {
        this.DRMSrvAddress2 = value;
    }

    public void setDTAlogAdress(String value) {
        this.DTAlogAdress = value;
    }

    public void setDTAlogAdress2(String value) {
        this.DTAlogAdress2 = value;
    }

    /**
     * Takes an Integer, so null is a valid value here.
     */
    public void setForcedUpgrade(Integer value) {
        this.ForcedUpgrade = value;
    }

    public void setLogAddress(String value) {
        this.LogAddress = value;
    }

    public void setLogAddress2(String value) {
        this.LogAddress2 = value;
    }

    public void setSmallThirdAddress(String value) {
        this.SmallThirdAddress = value;
    }

    public void setSmallThirdAddress2(String value) {
        this.SmallThirdAddress2 = value;
    }

    public void setOperAAASrvAddress(String value) {
        this.OperAAASrvAddress = value;
    }

    public void setOperAAASrvAddress2(String value) {
        this.OperAAASrvAddress2 = value;
    }

    public void setOperAAASrvAddress3(String value) {
        this.OperAAASrvAddress3 = value;
    }

    public void setModuleAddress(String value) {
        this.ModuleAddress = value;
    }

    public void setModuleAddress2(String value) {
        this.ModuleAddress2 = value;
    }

    public void setMsgSrvAddress(String value) {
        this.MsgSrvAddress = value;
    }

    /**
     * Like every setter here, this value lasts only until init next reads the MsgSrvAddress2
     * column.
     */
    public void setMsgSrvAddress2(String value) {
        this.MsgSrvAddress2 = value;
    }
}
