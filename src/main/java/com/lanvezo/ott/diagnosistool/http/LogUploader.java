/*
 * Builds a log-upload request URL from device and user identifiers and sends a log file to a
 * diagnosis server. The first request method collects the values itself from the config and
 * authentication proxies, then hands the URL and file path to the data manager and returns its
 * Observable. The second takes a ready bean and posts with an AsyncHttpClient, reporting through a
 * callback. Both use the same fallback server address and the same query layout, with every value
 * passed through encodeValue.
 */
package com.lanvezo.ott.diagnosistool.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.diagnosistool.beans.UpLoadLogRequestBean;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogUploader {

    private static final String LOGTAG = "LogUploader";

    /**
     * Eager singleton; the private constructor below keeps this the only instance.
     */
    private static final LogUploader INSTANCE = new LogUploader();

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    private LogUploader(){

    }

    /**
     * extendBean may be null; the three error-code fields are then never set on the bean. Query
     * values are URL-encoded before they are joined into the URL.
     */
    public Observable<BesTVResult> request(String logFilePath, String produceID, ExtendUploadParamBean extendBean){

        // The authentication proxy's module service list supplies the upload address under this
        // key. A null or empty result is replaced by the built-in servlet address further down.
        String logServerAddress = AuthenProxy.getInstance().getLocalModuleService("log_upload");
        LogUtils.debug(LOGTAG, "logServerAddress" + logServerAddress);

        UpLoadLogRequestBean bean=new UpLoadLogRequestBean();
        // The ws and sn parameters come from two different ConfigProxy calls (sys config getSn
        // here, getSN below), so they can differ.
        bean.setWs(ConfigProxy.getInstance().getSysConfig().getSn());
        bean.setMac(ConfigProxy.getInstance().getSysConfig().getMac());
        bean.setUserID(AuthenProxy.getInstance().getUserProfile().getUserID());
        bean.setUserGroup(AuthenProxy.getInstance().getUserProfile().getUserGroup());
        bean.setAndroidVersion(Build.VERSION.RELEASE);
        bean.setProduceID(produceID);
        bean.setDeviceModel(Build.MODEL);
        bean.setSn(ConfigProxy.getInstance().getSN());
        // The sv parameter is the app's own package versionName, not the Android release (that is
        // av). It is empty when the lookup fails.
        bean.setSystemVersion(getVersionName());

        // params from extend parameter
        if (extendBean != null) {
            bean.setErrCode(extendBean.getErrcode());
            bean.setPlayerErrcode(extendBean.getPlayerErrcode());
            bean.setServiceErrCode(extendBean.getServiceErrCode());
        }

        if (logServerAddress == null || logServerAddress.equals("")) {
            logServerAddress = "http://logserver.example/DiagnosisToolServer/DoUploadServlet";
        }
        // Keep this key order and naming identical to the other request method. Each value is
        // encoded, so a field never set (for example the error codes when extendBean is null) is
        // sent as the text null.
        String requesturl =logServerAddress+
                "?ws="+encodeValue(bean.getWs())+
                "&mac="+encodeValue(bean.getMac())+
                "&pd="+encodeValue(bean.getProduceID())+
                "&av="+encodeValue(bean.getAndroidVersion())+
                "&uid="+encodeValue(bean.getUserID())+
                "&ugroup="+encodeValue(bean.getUserGroup())+
                "&sn="+encodeValue(bean.getSn())+
                "&dm="+encodeValue(bean.getDeviceModel())+
                "&sv="+encodeValue(bean.getSystemVersion())+
                "&errcode="+encodeValue(bean.getErrCode())+
                "&servererrcode="+encodeValue(bean.getServiceErrCode())+
                "&playererrcode="+encodeValue(bean.getPlayerErrcode());
        // Values are already stripped of newlines by encodeValue, so this only affects newlines
        // coming from logServerAddress.
        requesturl = requesturl.replaceAll("\n", "");
        LogUtils.debug(LOGTAG, "requesturl" + requesturl);
        // The upload and its result are left to OttDataManager; this method only builds the URL.
        return OttDataManager.INSTANCE.uploadDiagnosisLog(requesturl, logFilePath);
    }

    /**
     * Posts params (the log file) to logServerAddress with the bean's values as the query; the
     * outcome goes to responseHandler. A null or empty address falls back to the built-in servlet.
     */
    public void request(RequestParams params, UpLoadLogRequestBean bean,
            AsyncHttpResponseHandler responseHandler, String logServerAddress) {
        if (logServerAddress == null || logServerAddress.equals("")) {
            logServerAddress = "http://logserver.example/DiagnosisToolServer/DoUploadServlet";
        }
        String requesturl = logServerAddress +
                "?ws=" + encodeValue(bean.getWs()) +
                "&mac=" + encodeValue(bean.getMac()) +
                "&pd=" + encodeValue(bean.getProduceID()) +
                "&av=" + encodeValue(bean.getAndroidVersion()) +
                "&uid=" + encodeValue(bean.getUserID()) +
                "&ugroup=" + encodeValue(bean.getUserGroup()) +
                "&sn=" + encodeValue(bean.getSn()) +
                "&dm=" + encodeValue(bean.getDeviceModel()) +
                "&sv=" + encodeValue(bean.getSystemVersion()) +
                "&errcode=" + encodeValue(bean.getErrCode()) +
                "&servererrcode=" + encodeValue(bean.getServiceErrCode()) +
                "&playererrcode=" + encodeValue(bean.getPlayerErrcode());
        requesturl = requesturl.replaceAll("\n", "");
        LogUtils.debug(LOGTAG, "requesturl" + requesturl);
        // A new client is made per call. post is asynchronous, so this returns before the server
        // answers and the outcome arrives only through responseHandler.
        new AsyncHttpClient().post(requesturl, params, responseHandler);
    }

    /**
     * String.valueOf turns null into the text null. Newlines are removed before encoding, and
     * URLEncoder then maps a space to + and reserved characters to percent escapes: "a b&c"
     * becomes "a+b%26c". UTF-8 is supported on every Java platform, so the unencoded fallback is
     * not expected to run.
     */
    private static String encodeValue(Object value) {
        String text = String.valueOf(value).replace("\n", "");
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reads the app's versionName through the global context's PackageManager. Any exception, such
     * as a missing context or package, is printed and an empty string is returned.
     */
    private String getVersionName() {
        String versionName="";
        try {
            // ---get the package info---
            PackageManager pm =GlobalContext.getInstance().getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GlobalContext.getInstance().getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
