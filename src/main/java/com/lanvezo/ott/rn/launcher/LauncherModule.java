/*
 * Keeps a JS layer informed of the clock and of network state by registering two broadcast
 * receivers on the supplied context as soon as the module is built. Time broadcasts lead to
 * updateClock, which formats the current hour and minute and sends a "timeChangeEvent".
 * Connectivity broadcasts record the active network type, and Wi-Fi broadcasts add a signal level,
 * both sent as a "networkChangeEvent". Each receiver holds the module only weakly and drops an
 * event once the module is gone. destory must be called to unregister both receivers.
 */
package com.lanvezo.ott.rn.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanvezo.ott.rn.launcher.param.NetworkParamInfo;
import com.lanvezo.ott.rn.launcher.param.TimeParamInfo;
import com.lanvezo.ott.rn.web.BesTVJSCallBack;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

public class LauncherModule {
    private static final String TAG = LauncherModule.class.getSimpleName() ;

    /**
     * Every register and unregister call goes through this context, so destory must run against
     * the same context the constructor got.
     */
    private Context mContext;

    private TimeBroadcastReceiver mTimeBroadcastReceiver;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    /**
     * Reused on every tick and only replaced when a timezone change supplies a zone ID, so the
     * chosen zone sticks for later ticks.
     */
    private Calendar mCalendar;

    /**
     * Registration happens right here, so a receiver can fire as soon as the constructor returns.
     */
    public LauncherModule(Context reactContext) {
        mContext = reactContext;
        initTimeService();
        initNetworkReceiver();
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Each receiver is nulled after it is unregistered, so a second call skips it instead of
     * unregistering it twice, which the platform rejects with an exception.
     */
    public void destory() {
        Log.d(TAG, "onCatalystInstanceDestroy...");
        if (mNetworkBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mNetworkBroadcastReceiver);
            mNetworkBroadcastReceiver = null;
        }

        if (mTimeBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mTimeBroadcastReceiver);
            mTimeBroadcastReceiver = null;
        }

    }

    /**
     * ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered in
     * code, which is why this receiver is registered at runtime.
     */
    private void initTimeService() {
        Log.d(TAG, "initTimeService");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        if (mTimeBroadcastReceiver == null) {
            mTimeBroadcastReceiver = new TimeBroadcastReceiver(this);
        }
        getApplicationContext().registerReceiver(mTimeBroadcastReceiver, intentFilter);
        // Starts in the device's default zone and is used until a timezone broadcast carries a
        // zone ID.
        mCalendar = Calendar.getInstance();
    }

    private void updateClock(String tz) {
        Log.d(TAG, "updateClock...");
        // A null or empty zone keeps the existing calendar, so ordinary ticks reuse the last zone.
        if (tz != null && !tz.isEmpty()) {
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
        }

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        // Digits are split by hand to zero-pad both parts, e.g. hour 9 and minute 5 give "09:05".
        sb.append(hour / 10).append(hour % 10).append(":")
                .append(minute / 10).append(minute % 10);
        // The value stays in 24-hour form, so 13:05 is sent as "13:05" with tag "PM" and 00:30 as
        // "00:30" with "AM".
        String tag = (hour >= 12? "PM" : "AM");
        sendTimeChangeEvent(tag, sb.toString());
    }

    private void sendTimeChangeEvent(String tag, String timeValue) {
        Log.d(TAG, "sendTimeChangeEvent:" + tag + "," + timeValue);
        BesTVJSCallBack.notifyJS("timeChangeEvent", new TimeParamInfo(tag, timeValue));
    }


    private void initNetworkReceiver() {
        if (mNetworkBroadcastReceiver == null) {
            mNetworkBroadcastReceiver = new NetworkBroadcastReceiver(this);
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getApplicationContext().registerReceiver(mNetworkBroadcastReceiver, intentFilter);
    }

    /**
     * Static with a weak reference, so registration with the context does not keep the module
     * reachable. Events that arrive after the module is collected are ignored.
     */
    private static class TimeBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public TimeBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<LauncherModule>(launcherModule);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "TimeBroadcastReceiver onReceive...");
            String action = intent.getAction();
            String tz = null;
            // Only timezone broadcasts carry the "time-zone" extra. Every other action passes
            // null, which keeps the current calendar.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                tz = intent.getStringExtra("time-zone");
            }
            if (mLauncherModuleRef != null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if (launcherModule != null) {
                    launcherModule.updateClock(tz);
                }
            }
        }
    }

    private static class NetworkBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<LauncherModule> mLauncherModuleRef;
        /**
         * Last type reported by a connectivity broadcast. It starts as "none", so Wi-Fi signal
         * events are dropped until a connectivity broadcast reports "wifi".
         */
        private String connectType = "none";

        public NetworkBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<LauncherModule>(launcherModule);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                int wifiLevel = getWifiLevel(context, intent);
                // Signal changes are forwarded only while the last known connection is Wi-Fi, so
                // Ethernet or no network produces no Wi-Fi level events.
                if (launcherModule != null
                        && "wifi".equals(connectType)) {
                    launcherModule.sendNetworkChangeEvent(connectType, wifiLevel);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mLauncherModuleRef != null) {
                    LauncherModule launcherModule = mLauncherModuleRef.get();
                    if (launcherModule != null) {
                        connectType = getNetworkType(context);
                        launcherModule.sendNetworkChangeEvent(connectType, -1);
                    }
                }
            }
        }
    }

    /**
     * Returns "wifi", "eth" or "none"; "none" when there is no active network or it is not both
     * available and connected.
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) ;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo() ;
        String connectType = "none";
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                connectType = "wifi";
            } else {
                connectType = "eth" ;
            }
        }
        return connectType;
    }

    /**
     * Returns 0 to 4 for network-state and RSSI broadcasts, and -1 for any other action such as a
     * Wi-Fi on/off change.
     */
    private static int getWifiLevel(Context context, Intent intent) {
        int wifiLevel = -1;
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            // When the broadcast has no Wi-Fi info, the current connection info is read from
            // WifiManager instead.
            if (wifiInfo == null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
            }
            wifiLevel = calcWifiSignalLevel(wifiInfo.getRssi());
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing RSSI extra defaults to -200, which is below the platform's minimum and
            // maps to level 0.
            wifiLevel = calcWifiSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200));
        }

        return wifiLevel;
    }

    /**
     * Maps RSSI onto five buckets: very weak signals give 0 and the strongest give 4.
     */
    private static int calcWifiSignalLevel(int rssi) {
        // Max 4
        int wifiLevel = WifiManager.calculateSignalLevel(rssi, 5) ;
        return wifiLevel;
    }

    /**
     * wifiLevel is -1 when the event comes from a connectivity change rather than a Wi-Fi signal
     * reading.
     */
    private void sendNetworkChangeEvent(String connectType, int wifiLevel) {
        Log.d(TAG, "sendNetworkChangeEvent:" + connectType);
        BesTVJSCallBack.notifyJS("networkChangeEvent", new NetworkParamInfo(connectType, wifiLevel));
    }

}
