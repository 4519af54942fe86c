/*
 * Small helpers for time stamps, task identifiers and an API-level check; yearEndSecond formats
 * the current local time with one shared formatter.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class utils{
    private static final String TAG="utils";
    private static SimpleDateFormat dateFormatToSs =
            new SimpleDateFormat("yyyyMMddHHmmss");

    public static String yearEndSecond()
    {
        // Gives a 14-digit string from year down to seconds.
        return dateFormatToSs.format(new Date());
    }
    
    /**
     * Builds task_MAC_millis, taking the Ethernet MAC and falling back to the Wi-Fi one. For
     * example task "sync", MAC "ab12" at 1000 ms gives "sync_AB12_1000"; without a task the prefix
     * is dropped.
     */
    public static String generalTaskID(Context ct, String task){
        String mac = NetworkUtils.getEthMacAddress();
        if( StringUtils.isNull(mac) ){
            mac = NetworkUtils.getWifiMacAddress(ct);
        }
        String ret = StringUtils.safeString(mac).toUpperCase()+"_"+System.currentTimeMillis();
        if( StringUtils.isNotNull(task) ){
            ret = task+"_"+ret;
        }
        return ret;
    }

    /**
     * True on Android 4.0 (Ice Cream Sandwich, API 14) and later.
     */
    public static boolean isHigherThanIcecream() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
