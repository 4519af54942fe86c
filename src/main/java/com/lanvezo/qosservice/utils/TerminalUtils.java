/*
 * Gathers the device and user values that go into log records, along with the active network type.
 * Device values come from the SysConfig held by ConfigProxy, the account comes from its auth
 * config, and the user ID comes from the AuthenProxy user profile. Nothing is cached, so every
 * call asks the proxies again and sees the current config. The ID getters upper-case what they
 * return. isOpen is built on getUserID, so it turns true only once a profile with a user ID
 * exists.
 */
package com.lanvezo.qosservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.proxy.qos.BaseQosLog;

/**
 * Terminal and user values put into the uploaded logs, read from the config and authen proxies
 * (the same sources as BaseQosLog). Every getter returns "" rather than null.
 */
public class TerminalUtils {

    /**
     * Codes that getNetType returns; it folds Android's many connectivity types down to these four
     * values.
     */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_ETHERNET = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_OTHER = 3;

    private TerminalUtils() {
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Fetched again on every call, so each getter reads the config as it is at that moment.
     */
    private static SysConfig sysConfig() {
        return ConfigProxy.getInstance().getSysConfig();
    }

    public static String getFirmwareVersion() {
        return safe(sysConfig().getFirmwareVersion());
    }

    public static String getSystemVersion() {
        return safe(sysConfig().getOSVersion());
    }

    /**
     * As in BaseQosLog, the hardware version is the upper-cased TV ID of the system config.
     */
    public static String getHardwareVersion() {
        String hw = sysConfig().getTvID();
        // A null or empty TV ID gives ""; any other value is upper-cased, so "ab12" becomes
        // "AB12".
        return TextUtils.isEmpty(hw) ? "" : hw.toUpperCase();
    }

    /**
     * Version name of the app itself.
     */
    public static String getModuleVersion() {
        return safe(BaseQosLog.getMainAppVersionName());
    }

    public static String getTerminalType() {
        return safe(sysConfig().getTerminalType());
    }

    public static String getStbID() {
        return safe(sysConfig().getStbID());
    }

    public static String getTVID() {
        // Read from ConfigProxy itself rather than from its SysConfig, which is where
        // getHardwareVersion reads; both upper-case their value in the same way.
        String tvID = ConfigProxy.getInstance().getTVID();
        return TextUtils.isEmpty(tvID) ? "" : tvID.toUpperCase();
    }

    public static String getSN() {
        return BaseQosLog.getSN();
    }

    public static String getUserAccount() {
        return safe(ConfigProxy.getInstance().getAuthConfig().getUserAccount());
    }

    public static String getUserID() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        // A missing profile gives "" in the same way as a profile with no user ID, so isOpen is
        // false in both cases.
        return profile == null ? "" : safe(profile.getUserID());
    }

    /**
     * The terminal counts as opened once it has a user ID.
     */
    public static boolean isOpen() {
        return !TextUtils.isEmpty(getUserID());
    }

    /**
     * 0 no network, 1 ethernet, 2 Wi-Fi, 3 any other network.
     */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService may return null, and the active network is null when nothing is
            // connected; both end up as NET_TYPE_NONE.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NET_TYPE_NONE;
            }
            // Ethernet and Wi-Fi get their own codes; mobile, Bluetooth and every other type fall
            // into NET_TYPE_OTHER.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return NET_TYPE_ETHERNET;
                case ConnectivityManager.TYPE_WIFI:
                    return NET_TYPE_WIFI;
                default:
                    return NET_TYPE_OTHER;
            }
        } catch (Throwable t) {
            // Any failure, such as a null context or a missing permission to read the network
            // state, is reported as no network instead of being thrown.
            return NET_TYPE_NONE;
        }
    }
}
