/*
 * Keeps device and system identity values and local file paths read from one row of a database
 * cursor. Each field starts as an empty string, or 1 for the SDK version, until init copies the
 * matching column through DBUtils. The getters then return those values unchanged, except
 * getConfigSwitch, which turns its string into a boolean.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;

public class SysConfig {

    /**
     * Every String field starts empty and is overwritten by init; ipAddress, the EPG cache paths
     * and ottSDKVersion have no public getter and are reachable only through package access.
     */
    String sn = "";
    String cpCode = "";
    String gdSN = "";
    String productModel = "";
    String stbID = "";
    String firmwareVersion = "";
    String terminalType = "";
    String configSwitch = "";

    String tvID = "";
    String tvProfile = "";
    String mac = "";
    String ipAddress = "";
    String bipAddress = "";
    String cachePath = "";
    String configPath = "";
    String epgCachePath = "";
    String imgCachePath = "";
    String upgradeCachePath = "";
    String poweronPath = "";

    String loadingPath = "";
    String epgPositionCachePath = "";
    String epgCategoryCachePath = "";
    String epgItemCachePath = "";
    String weatherCachePath = "";
    String sysLoadingBgPath = "";
    String offlineVideoPath = "";

    int ottSDKVersion = 1;
    String osVersion = "";
    String osProfile = "";

    /**
     * The column names mostly match the fields, but a few differ: poweronPath comes from
     * "PowerOnPath", sysLoadingBgPath from "SysLoadingBg", and ottSDKVersion from "SDKVersion".
     */
    public void init(Cursor cursor) {

        sn = DBUtils.getString(cursor, "SN");
        cpCode = DBUtils.getString(cursor, "CpCode");
        gdSN = DBUtils.getString(cursor, "GdSN");
        productModel = DBUtils.getString(cursor, "ProductModel");
        tvID = DBUtils.getString(cursor, "TVID");
        tvProfile = DBUtils.getString(cursor, "TVProfile");
        mac = DBUtils.getString(cursor, "Mac");
        ipAddress = DBUtils.getString(cursor, "IPAddress");
        bipAddress = DBUtils.getString(cursor, "BIPAddress");
        cachePath = DBUtils.getString(cursor, "CachePath");
        configPath = DBUtils.getString(cursor, "ConfigPath");
        epgCachePath = DBUtils.getString(cursor, "EpgCachePath");
        imgCachePath = DBUtils.getString(cursor, "ImgCachePath");
        upgradeCachePath = DBUtils.getString(cursor, "UpgradeCachePath");
        poweronPath = DBUtils.getString(cursor, "PowerOnPath");
        loadingPath = DBUtils.getString(cursor, "LoadingPath");
        epgPositionCachePath = DBUtils.getString(cursor, "EpgPositionCachePath");
        epgCategoryCachePath = DBUtils.getString(cursor, "EpgCategoryCachePath");
        epgItemCachePath = DBUtils.getString(cursor, "EpgItemCachePath");
        weatherCachePath = DBUtils.getString(cursor, "WeatherCachePath");
        sysLoadingBgPath = DBUtils.getString(cursor, "SysLoadingBg");
        offlineVideoPath = DBUtils.getString(cursor, "OfflineVideoPath");
        // The only numeric column; DBUtils converts its string to an int.
        ottSDKVersion = DBUtils.getStringToInt(cursor, "SDKVersion");
        firmwareVersion =  DBUtils.getString(cursor, "FirmwareVersion");
        stbID = DBUtils.getString(cursor,"StbID");
        osVersion = DBUtils.getString(cursor,"OSVersion");
        osProfile = DBUtils.getString(cursor,"OSProfile");
        terminalType = DBUtils.getString(cursor,"TerminalType");
        configSwitch = DBUtils.getString(cursor,"ConfigSwitch");
    }

    public String getSn() {
        return sn;
    }

    public String getGdSN() {
        return gdSN;
    }

    public String getStbID() {
        return stbID;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getTvID() {
        return tvID;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public String getMac() {
        return mac;
    }

    public String getBipAddress() {
        return bipAddress;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getWeatherCachePath() {
        return weatherCachePath;
    }

    public String getImgCachePath() {
        return imgCachePath;
    }

    public String getUpgradeCachePath() {
        return upgradeCachePath;
    }

    public String getPoweronPath() {
        return poweronPath;
    }

    public String getLoadingPath() {
        return loadingPath;
    }

    public String getSysLoadingBgPath() {
        return sysLoadingBgPath;
    }

    public String getOfflineVideoPath(){
        return offlineVideoPath;
    }

    public String getOSVersion(){
        return osVersion;
    }

    public String getOSProfile(){
        return osProfile;
    }

    public String getTerminalType(){
        return terminalType;
    }

    public String getProductModel(){
        return productModel;
    }

    /**
     * True only for "1": null, "", "0" or any other text give false.
     */
    public boolean getConfigSwitch(){
        return configSwitch!=null&&configSwitch.equalsIgnoreCase("1");
    }

    public String getCpCode(){
        return cpCode;
    }
}
