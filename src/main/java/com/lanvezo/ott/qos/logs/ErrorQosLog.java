/*
 * Records one error event and renders it as a 20-column pipe-delimited QoS line with log type 999
 * and the send-on-idle policy. Callers either pass the error code, message, package name and
 * version to the four-argument constructor or fill fields through setters. When empty, the package
 * name, app package name and version getters fill themselves in from the global Android context
 * and write the result back into the field. Because of that, toQosLogString can emit those three
 * columns even when the caller left them unset.
 */
package com.lanvezo.ott.qos.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class ErrorQosLog extends BaseQosLog {

    /**
     * Codes for setErrorType; the field defaults to 0, which matches none of them, and no setter
     * checks the value.
     */
    public static final int ERROR_TYPE_PLAY = 1;
    public static final int ERROR_TYPE_AUTHEN = 2;
    public static final int ERROR_TYPE_ACCESS = 3;
    public static final int ERROR_TYPE_LOGIN = 4;
    public static final int ERROR_TYPE_PAY = 5;

    private String packageName = "";
    private String version = "";
    private String errorCode = "";
    private String errorMsg = "";
    private String url = "";
    private String appPackageName = "";
    private String phoneUserAccount = "";
    private String itemCode = "";
    private String authStatusCode = "";
    private String appCode = "";
    private int errorType;


    public ErrorQosLog() {
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * Null arguments are accepted: errorCode or errorMsg would print as "null", while a null
     * packageName or version counts as empty and is derived later by its getter.
     */
    public ErrorQosLog(String errorCode, String errorMsg, String packageName, String version) {
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.packageName = packageName;
        this.version = version;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lazy default: the first call with an empty or null field stores the context's package name,
     * so later calls return the cached value. Setting "" again triggers the lookup once more.
     */
    public String getAppPackageName() {
        if (TextUtils.isEmpty(appPackageName)) {
            appPackageName = GlobalContext.getInstance().getContext().getPackageName();
        }
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getPhoneUserAccount() {
        return phoneUserAccount;
    }

    public void setPhoneUserAccount(String phoneUserAccount) {
        this.phoneUserAccount = phoneUserAccount;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getAuthStatusCode() {
        return authStatusCode;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }


    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Same lazy fill as getAppPackageName, so both columns hold the same value unless one was set
     * explicitly.
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = GlobalContext.getInstance().getContext().getPackageName();
        }
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Looks up versionCode for the context's own package and caches it as a String. If the lookup
     * throws NameNotFoundException, the trace is printed, version stays empty, and the lookup is
     * tried again on the next call.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            Context context = GlobalContext.getInstance().getContext();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public String toQosLogString() {
        // Calls the lazy getters, so formatting can change packageName, appPackageName and
        // version. errorType is this class's only field in a %d slot; the rest use %s.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s|%14$s|%15$s|%16$s|%17$s|%18$d|%19$s|%20$s",
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getPackageName(),
                getVersion(),
                getErrorCode(),
                getErrorMsg(),
                getUrl(),
                getAppPackageName(),
                getOsProfile(),
                getTerminalType(),
                getPhoneUserAccount(),
                getItemCode(),
                getAuthStatusCode(),
                getAppCode(),
                getErrorType(),
                getTvID(),
                getUserAccount());
        LogUtils.debug("Qos:ErrorQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
