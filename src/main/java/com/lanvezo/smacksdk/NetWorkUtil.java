/*
 * Answers connectivity questions through ConnectivityManager, returning false when the context is
 * null, the service lookup fails or the network is absent. isNetWorkEnable looks at the active
 * network; the Wi-Fi and Ethernet checks each look at one network type.
 */
package com.lanvezo.smacksdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks used to time the heartbeat: wired and Wi-Fi links get a shorter interval
 * than mobile ones.
 */
public class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * True when any network is connected.
     */
    public static boolean isNetWorkEnable(Context context) {
        ConnectivityManager cm = manager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        return isTypeConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isEthernetAvailable(Context context) {
        return isTypeConnected(context, ConnectivityManager.TYPE_ETHERNET);
    }

    private static boolean isTypeConnected(Context context, int type) {
        ConnectivityManager cm = manager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(type);
        // Only the CONNECTED state counts; CONNECTING, or a type the device lacks, gives false.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    private static ConnectivityManager manager(Context context) {
        if (context == null) {
            return null;
        }
        // Lookup errors become null, so callers see not connected instead of an exception.
        try {
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }
}
