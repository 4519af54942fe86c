/*
 * Abstract base for QoS log records that are serializable and filled in at construction. The
 * constructor sets empty or fixed defaults, then init() overwrites most fields from the
 * ConfigProxy and AuthenProxy singletons, so both must be ready before any subclass is built.
 * Subclasses turn the gathered fields into text through toQosLogString(), with helpers such as
 * now(), getSN() and getMainAppVersionName(). The record's time is read once from the server time
 * in init(), and now() formats that stored value rather than the current clock. Each record also
 * carries its own upload settings: server address, send policy, output destination, format and a
 * retry flag.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseQosLog implements Serializable {

    private static final String TAG = "BaseQosLog";

    /**
     * Field separator available to subclasses when joining values; BuildLog joins with the same
     * character written inline.
     */
    public static final String LOG_SEPARATOR = "|";

    public static final int FOOTER_FIELD_COUNT = 3;
    public static final int HEADER_FIELD_COUNT = 5;
    /**
     * Used by init() when the user profile gives no log address.
     */
    public static final String DEFAULT_HOST_ADDRESS = "http://logcloud.example";
    /**
     * Path that getApiAddress() appends to the server address.
     */
    public static final String DEFAULT_API_ADDRESS = "/service/stblog";

    private int id;
    private int logType;
    private String logVersion;
    private String firmwareVersion;
    private String time;
    private String tvID;

    private String userID;
    private String systemVersion;
    private String hardwareVersion;
    private String userAccount;
    private String terminalType;
    private String stbID;
    private String tvProfile;
    private String osProfile;
    private String serverAddress;
    private String apiAddress;
    private String secondApiAddress;
    private SendPolicy sendPolicy;
    private LogOutputDestination logOutputDestination;

    private boolean needRetryWhenFailed;

    private LogFormat logFormat;

    /**
     * Epoch milliseconds of the record, taken from AuthenProxy's server time in init();
     * timeToString treats 0 as unset.
     */
    private long qosLogTime;

    /**
     * Defaults come first so that fields init() leaves alone, such as logVersion "004" and the
     * retry flag, still hold non-null values.
     */
    public BaseQosLog() {
        logType = 0;
        logVersion = "004";
        firmwareVersion = "";
        time = "";
        tvID = "";
        userID = "";
        systemVersion = "";
        hardwareVersion = "";
        userAccount = "";
        terminalType = "";
        stbID = "";
        tvProfile = "";
        osProfile = "";
        serverAddress = "";
        apiAddress = "";
        secondApiAddress = "";
        needRetryWhenFailed = true;
        init();
    }

    private void init() {
        ConfigProxy configProxy = ConfigProxy.getInstance();
        SysConfig sysConfig = configProxy.getSysConfig();

        // The record takes AuthenProxy's server time, not the local clock.
        qosLogTime = AuthenProxy.getInstance().getServerTime();

        tvProfile = sysConfig.getTvProfile();
        // Only the part after the last slash is kept, e.g. "a/b/c" becomes "c"; a value without a
        // slash is kept whole.
        if (!TextUtils.isEmpty(tvProfile) && tvProfile.contains("/")) {
            tvProfile = tvProfile.substring(tvProfile.lastIndexOf('/') + 1);
        }

        firmwareVersion = sysConfig.getFirmwareVersion();

        tvID = configProxy.getTVID();
        if (!TextUtils.isEmpty(tvID)) {
            tvID = tvID.toUpperCase();
        }

        systemVersion = sysConfig.getOSVersion();
        // hardwareVersion takes SysConfig.getTvID(), while tvID above comes from
        // ConfigProxy.getTVID(); both are upper-cased only when non-empty.
        hardwareVersion = sysConfig.getTvID();
        if (!TextUtils.isEmpty(hardwareVersion)) {
            hardwareVersion = hardwareVersion.toUpperCase();
        }

        terminalType = sysConfig.getTerminalType();
        stbID = sysConfig.getStbID();

        osProfile = sysConfig.getOSProfile();
        if (!TextUtils.isEmpty(osProfile) && osProfile.contains("/")) {
            osProfile = osProfile.substring(osProfile.lastIndexOf('/') + 1);
        }

        userAccount = configProxy.getAuthConfig().getUserAccount();
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        userID = userProfile.getUserID();

        String address = userProfile.getLogAddress();
        // A null or empty log address falls back to DEFAULT_HOST_ADDRESS.
        if (TextUtils.isEmpty(address)) {
            serverAddress = DEFAULT_HOST_ADDRESS;
        } else {
            serverAddress = address;
        }

        // Policy, destination and format come from the enums' int lookups; LogFormat.valueOf(0)
        // yields FORMAT_STRING.
        sendPolicy = SendPolicy.valueOf(2);
        logOutputDestination = LogOutputDestination.valueOf(1);
        logFormat = LogFormat.valueOf(0);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogVersion(String logVersion) {
        this.logVersion = logVersion;
    }

    public String getLogVersion() {
        return logVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTvID(String tvID) {
        this.tvID = tvID;
    }

    public String getTvID() {
        return tvID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Reads the user ID from the current AuthenProxy profile on each call, not from the userID
     * field set by init() or setUserID(). Returns "" and logs an error when the proxy or the
     * profile is null.
     */
    public String getUserID() {
        AuthenProxy authenProxy = AuthenProxy.getInstance();
        if (authenProxy == null) {
            LogUtils.error(TAG, "[getUserID], authenProxy is null", new Object[0]);
            return "";
        }

        UserProfile userProfile = authenProxy.getUserProfile();
        if (userProfile == null) {
            LogUtils.error(TAG, "[getUserID], userProfile is null", new Object[0]);
            return "";
        }

        return userProfile.getUserID();
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setStbID(String stbID) {
        this.stbID = stbID;
    }

    public String getStbID() {
        return stbID;
    }

    public void setServerAddress(String address) {
        serverAddress = address;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setTvProfile(String tvProfile) {
        this.tvProfile = tvProfile;
    }

    public String getTvProfile() {
        // Null becomes "", so callers can append the result directly.
        return TextUtils.isEmpty(tvProfile) ? "" : tvProfile;
    }

    public void setOsProfile(String osProfile) {
        this.osProfile = osProfile;
    }

    public String getOsProfile() {
        return TextUtils.isEmpty(osProfile) ? "" : osProfile;
    }

    @Deprecated
    public void setApiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
    }

    /**
     * Built on each call from getServerAddress() plus DEFAULT_API_ADDRESS; the apiAddress field
     * does not enter it. With no log address in the profile, the result is DEFAULT_HOST_ADDRESS
     * followed by the path.
     */
    public String getApiAddress() {
        StringBuilder sbApiAddress = new StringBuilder(getServerAddress());
        sbApiAddress.append(DEFAULT_API_ADDRESS);
        LogUtils.debug(TAG, "[getApiAddress] " + sbApiAddress.toString(), new Object[0]);
        return sbApiAddress.toString();
    }

    public void setSecondApiAddress(String secondApiAddress) {
        this.secondApiAddress = secondApiAddress;
    }

    public String getSecondApiAddress() {
        return secondApiAddress;
    }

    public void setSendPolicy(SendPolicy policy) {
        sendPolicy = policy;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public void setLogOutputDestination(LogOutputDestination destination) {
        logOutputDestination = destination;
    }

    public LogOutputDestination getLogOutputDestination() {
        return logOutputDestination;
    }

    public void setLogFormat(LogFormat logFormat) {
        this.logFormat = logFormat;
    }

    public LogFormat getLogFormat() {
        return logFormat;
    }

    public abstract String toQosLogString();

    /**
     * Zero means unset and yields ""; any other value is read as epoch milliseconds and formatted
     * by ConcurrentDateUtil.
     */
    public static String timeToString(long time) {
        if (time == 0L) {
            return "";
        }

        Date d = new Date(time);
        return ConcurrentDateUtil.format(d);
    }

    /**
     * Formats the stored record time, so repeated calls on one record give the same text; returns
     * "" while qosLogTime is 0.
     */
    public String now() {
        return timeToString(getQosLogTime());
    }

    /**
     * Gives 1 when the live user ID from getUserID() is non-empty and 0 when it is null or empty.
     */
    public int isOpen() {
        String userid = getUserID();
        return (userid == null || userid.length() <= 0) ? 0 : 1;
    }

    /**
     * A null or empty serial number from ConfigProxy is returned as "", so the result is never
     * null.
     */
    public static String getSN() {
        String sn = ConfigProxy.getInstance().getSN();
        if (TextUtils.isEmpty(sn)) {
            sn = "";
        }

        return sn;
    }

    /**
     * Reads versionName of the running app's own package. Any exception, such as a package not
     * found, is printed and "" is returned; a null or empty versionName also gives "".
     */
    public static String getMainAppVersionName() {
        Context context = GlobalContext.getInstance().getContext();
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setNeedRetryWhenFailed(boolean retryWhenFailed) {
        needRetryWhenFailed = retryWhenFailed;
    }

    public boolean isNeedRetryWhenFailed() {
        return needRetryWhenFailed;
    }

    public void setQosLogTime(long time) {
        qosLogTime = time;
    }

    public long getQosLogTime() {
        return qosLogTime;
    }
}
