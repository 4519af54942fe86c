/*
 * Plain mutable holder for the identifiers and error codes of a diagnosis-log upload. Each of the
 * twelve fields has a getter and a setter that store or return the value unchanged, with no checks
 * and no defaults.
 */
package com.lanvezo.ott.diagnosistool.beans;

/**
 * Device and user identifiers sent as the query of a diagnosis-log upload (ws, mac, pd, av, uid,
 * ugroup, sn, dm, sv and the three error codes).
 */
public class UpLoadLogRequestBean {

    /**
     * Every field starts as null, so code that builds the query from this bean has to handle
     * values that were never set.
     */
    private String ws;
    private String mac;
    private String userID;
    private String userGroup;
    private String androidVersion;
    private String produceID;
    private String deviceModel;
    private String sn;
    private String systemVersion;
    /**
     * Three separate error codes are carried side by side; each one is set on its own, and none is
     * derived from another.
     */
    private String errCode;
    private String playerErrcode;
    private String serviceErrCode;

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * The accessor names follow the field name produceID exactly as it is spelled.
     */
    public String getProduceID() {
        return produceID;
    }

    public void setProduceID(String produceID) {
        this.produceID = produceID;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * Here the accessors are spelled with a lower-case "code" (getPlayerErrcode and
     * setPlayerErrcode), unlike the other two error codes. Reflection or property mapping must use
     * this exact spelling.
     */
    public String getPlayerErrcode() {
        return playerErrcode;
    }

    public void setPlayerErrcode(String playerErrcode) {
        this.playerErrcode = playerErrcode;
    }

    public String getServiceErrCode() {
        return serviceErrCode;
    }

    public void setServiceErrCode(String serviceErrCode) {
        this.serviceErrCode = serviceErrCode;
    }
}
