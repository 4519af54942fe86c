/*
 * Exposes the shared ConfigProxy singleton to string-based callers as a thin facade. Constructing
 * an instance initialises that singleton with the given context. After that every getter reads it
 * live on each call, so nothing is cached here and results follow whatever update or the setters
 * left behind. Whole configuration objects (system, auth, local) are returned as JSON text, while
 * single values such as identifiers, modes, timer settings and list limits are passed through
 * unchanged. Authentication addresses are looked up per provider on the auth configuration, and
 * the setters write straight into that same object.
 */
package com.lanvezo.ott.reactproxy.proxy.config;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

public class ReactConfigProxy{

    /**
     * Calls ConfigProxy.init on every construction, so creating another instance calls it again
     * with the newer context.
     */
    public ReactConfigProxy(Context context) {
        ConfigProxy.getInstance().init(context);
    }

    public void update() {
        ConfigProxy.getInstance().update();
    }

    public String getSysConfig() {
        return JsonUtils.ObjToJson(ConfigProxy.getInstance().getSysConfig());
    }

    public String getAuthConfig() {
        return JsonUtils.ObjToJson(ConfigProxy.getInstance().getAuthConfig());
    }

    public String getLocalConfig() {
        return JsonUtils.ObjToJson(ConfigProxy.getInstance().getLocalConfig());
    }

    public String getTargetOEM() {
        return ConfigProxy.getInstance().getTargetOEM();
    }

    /**
     * Read from the local configuration object rather than through a dedicated ConfigProxy getter,
     * unlike getTargetOEM above.
     */
    public long getTargetOEMFlag() {
        return ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag();
    }

    /**
     * Returns 0 on every call, and no configuration is consulted.
     */
    public long getTargetFlag() {
        return 0;
    }

    public String getSN() {
        return ConfigProxy.getInstance().getSN();
    }

    public String getTVID() {
        return ConfigProxy.getInstance().getTVID();
    }

    public String getTVProfile() {
        return ConfigProxy.getInstance().getTVProfile();
    }

    public String getLoadingBg() {
        return ConfigProxy.getInstance().getLoadingBg();
    }

    public String getGdSN() {
        return ConfigProxy.getInstance().getGdSN();
    }

    public String getWirelessMac() {
        return ConfigProxy.getInstance().getWirelessMac();
    }

    public String getWireMac() {
        return ConfigProxy.getInstance().getWireMac();
    }

    public int getOTTMode() {
        return ConfigProxy.getInstance().getOTTMode();
    }

    public boolean isInsideLiteMode() {
        return ConfigProxy.getInstance().isInsideLiteMode();
    }

    public boolean isFullMode() {
        return ConfigProxy.getInstance().isFullMode();
    }

    /**
     * The provider value selects which entry of the auth configuration is read, and this getter
     * and the five after it all take the same argument.
     */
    public String getOssSvr(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOssSvr(provider);
    }

    public String getOssOpenUrl(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(provider);
    }

    public String getOssLoginUrl(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOssLoginUrl(provider);
    }

    /**
     * Returns the operator server address, read through the operator-specific getter.
     */
    public String getOperSvr(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOperSvr(provider);
    }

    public String getOperOpenUrl(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOperOpenUrl(provider);
    }

    public String getOperLoginUrl(int provider) {
        return ConfigProxy.getInstance().getAuthConfig().getOperLoginUrl(provider);
    }

    public boolean isUserPwdModified() {
        return ConfigProxy.getInstance().getAuthConfig().isUserPwdModified();
    }

    /**
     * Server, open URL and login URL are written together in one call, and unlike the getters no
     * provider argument is taken.
     */
    public void setOssOpenAddress(String srv, String openurl, String loginurl){
        ConfigProxy.getInstance().getAuthConfig().setOssOpenAddress(srv, openurl, loginurl);
    }

    /**
     * Writes the same three addresses as setOssOpenAddress, plus a flag passed through as modeOTT.
     */
    public void setOssLoginAddress(String srv, String openurl, String loginurl, boolean modeOTT){
        ConfigProxy.getInstance().getAuthConfig().setOssLoginAddress(srv, openurl, loginurl, modeOTT);
    }

    public void setOperBaseAddress(String srv, String openUrl, String loginUrl){
        ConfigProxy.getInstance().getAuthConfig().setOperBaseAddress(srv, openUrl, loginUrl);
    }

    public void setUserID(String userID){
        ConfigProxy.getInstance().getAuthConfig().setUserID(userID);
    }

    /**
     * Sets identifier and password in one call, whereas setUserID and changeUserPwd each take only
     * one of them. The modified flag has its own setter below.
     */
    public void setUserAccount(String UserID, String pwd){
        ConfigProxy.getInstance().getAuthConfig().setUserAccount(UserID, pwd);
    }

    public void changeUserPwd(String newPwd){
        ConfigProxy.getInstance().getAuthConfig().changeUserPwd(newPwd);
    }

    public void setUserPwdModified(boolean modified){
        ConfigProxy.getInstance().getAuthConfig().setUserPwdModified(modified);
    }

    public void setUserBindSN(String sn){
        ConfigProxy.getInstance().getAuthConfig().setUserBindSN(sn);
    }

    public boolean isGetPlayUrlsOneByOne(){
        return ConfigProxy.getInstance().getLocalConfig().isGetPlayUrlsOneByOne();
    }

    public boolean isOfflineMode(){
        return ConfigProxy.getInstance().getLocalConfig().isOfflineMode();
    }

    /**
     * The public name differs from the local configuration getter it reads,
     * isGetSingleShortPlayUrlsByAuth, so search for that name when tracing this setting.
     */
    public boolean isSingleGetShortVideoPlayUrl(){
        return ConfigProxy.getInstance().getLocalConfig().isGetSingleShortPlayUrlsByAuth();
    }

    /**
     * Delay and period values in this group are returned as the local configuration holds them,
     * with no unit conversion here.
     */
    public long getInsideUpgradeDelay(){
        return ConfigProxy.getInstance().getLocalConfig().getInsideUpgradeDelay();
    }

    public long getInsideUpgradePeriod(){
        return ConfigProxy.getInstance().getLocalConfig().getInsideUpgradePeriod();
    }

    public long getWeatherDelay(){
        return ConfigProxy.getInstance().getLocalConfig().getWeatherDelay();
    }

    public long getWeatherPeriod(){
        return ConfigProxy.getInstance().getLocalConfig().getWeatherPeriod();
    }

    public long getMessageDelay(){
        return ConfigProxy.getInstance().getLocalConfig().getMessageDelay();
    }

    public long getMessagePeriod(){
        return ConfigProxy.getInstance().getLocalConfig().getMessagePeriod();
    }

    /**
     * The three maximum counts are only read here and are not enforced by this class.
     */
    public int getMessageMaxCount(){
        return ConfigProxy.getInstance().getLocalConfig().getMessageMaxCount();
    }

    public int getBookmarkMaxCount(){
        return ConfigProxy.getInstance().getLocalConfig().getBookmarkMaxCount();
    }

    public int getFavoriteMaxCount(){
        return ConfigProxy.getInstance().getLocalConfig().getFavoriteMaxCount();
    }

    public String getFirmwareVersion() {
        return ConfigProxy.getInstance().getFirmwareVersion();
    }

    public String getOSVersion() {
        return ConfigProxy.getInstance().getOSVersion();
    }

    public String getProductModel() {
        return ConfigProxy.getInstance().getProductModel();
    }

    public String getTerminalType(){
        return ConfigProxy.getInstance().getTerminalType();
    }
}
