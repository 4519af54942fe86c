/*
 * Holds static settings for the Migu adapter: an EPG user id and province, and three root API
 * URLs. When OemUtils.isYDJD() is true, the user id and province are read through SysProp.get on
 * every call. Otherwise the user id comes from the auth config of ConfigProxy, and the province
 * comes from a static field that setEpgProvince must fill first. The URL fields start as empty
 * strings and only their setters change them, so callers get "" until a setter has run.
 */
package com.lanvezo.ott.ydjdadapter.env;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;

public class MiguConstants{

    private static String MIGU_PROVICEID = "";
    private static String MIGU_HTTPROOTAPIURL = "";
    private static String MIGU_WSROOTAPIURL = "";
    private static String MIGU_BATCHEXCHAGEROOTAPIURL = "";

    public static String getEpgUserId(){
        if(OemUtils.isYDJD()){
            return StringUtils.safeString(SysProp.get("epg.userid"));
        }else{
            return StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getUserAccount());
        }
    }

    public static String getEpgProvince(){
        if(OemUtils.isYDJD()){
            return StringUtils.safeString(SysProp.get("epg.province"));
        }else{
            // On a YDJD device this branch is not taken, so a value given to setEpgProvince is
            // ignored there.
            return MIGU_PROVICEID;
        }
    }

    public static void setEpgProvince(final String EpgProvince){
        MIGU_PROVICEID = EpgProvince;
    }
    public static String getHttpRootApiUrl(){
        return MIGU_HTTPROOTAPIURL;
    }

    public static void setHttpRootApiUrl(final String HttpRootApiUrl){
        MIGU_HTTPROOTAPIURL = HttpRootApiUrl;
    }

    public static String getWsRootApiUrl(){
        return MIGU_WSROOTAPIURL;
    }

    public static void setWsRootApiUrl(final String WsRootApiUrl){
        MIGU_WSROOTAPIURL = WsRootApiUrl;
    }

    public static String getBatchExchageRootApiUrl(){
        return MIGU_BATCHEXCHAGEROOTAPIURL;
    }

    public static void setBatchExchageRootApiUrl(final String BatchExchageRootApiUrl){
        MIGU_BATCHEXCHAGEROOTAPIURL = BatchExchageRootApiUrl;
    }
}
