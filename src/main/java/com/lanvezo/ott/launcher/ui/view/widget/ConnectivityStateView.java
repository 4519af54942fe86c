/*
 * Shows an icon for the current network connection: the Ethernet icon for Ethernet or PPPoE, a
 * signal-strength icon for Wi-Fi, and a no-connectivity icon for anything else. While attached to
 * a window it listens for Wi-Fi, connectivity and configuration broadcasts. Wi-Fi broadcasts
 * update the signal level and icon id, and connectivity broadcasts update the connected network
 * type; both then call refreshView. refreshView uses the type to choose the drawable and scales
 * bitmaps to the display density read at attach time.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;

public class ConnectivityStateView extends ImageView {
    private static final String TAG = "ConnectivityStateView";
    /**
     * Resolved once, when the class loads. If reflection fails it is -2, which differs from every
     * type stored in mConnectedNetworkType (including -1 for none), so the PPPoE branch in
     * refreshView then never matches.
     */
    private static final int CONNECTIVITY_TYPE_PPPOE = getPppoeTypeValue();

    // TYPE_PPPOE 为隐藏常量，通过反射读取；读取失败时返回 -2
    private static int getPppoeTypeValue(){
        int defValue = -2;
        try {
            Field f = ConnectivityManager.class.getDeclaredField("TYPE_PPPOE");
            if (!f.isAccessible()){
                // The constant may be hidden from normal access, so it is opened before its static
                // value is read with a null receiver.
                f.setAccessible(true);
            }
            defValue = f.getInt(null);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return defValue;
    }

    private WifiManager mWifiManager;

    private boolean mAttached;
    private boolean mConnected;
    private boolean mWifiConnected;
    private int mWifiLevel = 0;
    /**
     * Starts at the weakest-signal icon until a Wi-Fi broadcast sets a level while Wi-Fi is
     * connected.
     */
    private int mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[0];
    // 当前连接的网络类型，以太网或WIFI, -1表示无网络或者未连接
    private int mConnectedNetworkType;
    /**
     * Replaced by the display's real density in initDensity before the first refreshView.
     */
    private int mDensity = 160; // DENSITY_DEFAULT: 160dpi

    public ConnectivityStateView(Context context) {
        super(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // mAttached stops a second registration if the view is attached again without being
        // detached, and lets onDetachedFromWindow unregister only what was registered.
        if (!mAttached) {
            mAttached = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // Registered on the application context with the view's handler, so onReceive runs on
            // that handler's thread; the same context is used when unregistering.
            getContext().getApplicationContext().
                    registerReceiver(mIntentReceiver, filter, null, getHandler());
        }

        // Density is read before refreshView so the first image is already scaled, and
        // connectivity is queried directly so the icon is right before any broadcast arrives.
        initDensity();
        updateConnectivity();
        refreshView();
    }

    private void initDensity() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mDensity = dm.densityDpi;
        LauncherLogUtil.debugLog("ConnectivityStateView initDensity: " + mDensity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            getContext().getApplicationContext().unregisterReceiver(mIntentReceiver);
            mAttached = false;
        }
    }

    private static final int ACTION_UNKNOWN = -1;
    private static final int ACTION_WIFI_WIFI_STATE_CHANGED = 1;
    private static final int ACTION_WIFI_WIFI_RSSI_CHANGED = 0;
    private static final int ACTION_WIFI_WIFI_STATE_CHANGE = 2;
    private static final int ACTION_CONNECTIVITY_CHANGE = 3;
    private static final int ACTION_CONFIGURATION_CHANGED = 4;
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive, action: " + action);

            int actionValue = ACTION_UNKNOWN;
            // The action string is first mapped to an int, and the second switch then picks the
            // work; unknown actions stay ACTION_UNKNOWN and do nothing.
            switch(action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    actionValue = ACTION_WIFI_WIFI_STATE_CHANGED;
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                    actionValue = ACTION_WIFI_WIFI_RSSI_CHANGED;
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    actionValue = ACTION_WIFI_WIFI_STATE_CHANGE;
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    actionValue = ACTION_CONNECTIVITY_CHANGE;
                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    actionValue = ACTION_CONFIGURATION_CHANGED;
                    break;
                default:
                    break;
            }

            switch (actionValue) {
                // All three Wi-Fi actions refresh the signal icon, but only CONNECTIVITY_ACTION
                // changes which network type is shown.
                case ACTION_WIFI_WIFI_STATE_CHANGED:
                case ACTION_WIFI_WIFI_RSSI_CHANGED:
                case ACTION_WIFI_WIFI_STATE_CHANGE:
                    updateWifiState(intent);
                    refreshView();
                    break;
                case ACTION_CONNECTIVITY_CHANGE:
                    updateConnectivity();
                    refreshView();
                    break;
                case ACTION_CONFIGURATION_CHANGED:
                    // A configuration change only redraws, so the drawable is reloaded from
                    // resources for the new configuration.
                    refreshView();
                    break;
            }
        }
    };

    private void updateConnectivity() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // Ethernet is checked first and wins: with Ethernet and Wi-Fi both connected, the type
        // becomes TYPE_ETHERNET even if Wi-Fi is the active network.
        final NetworkInfo ethernetInfo = connectivityManager.
                getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetInfo != null && ethernetInfo.isConnected()) {
            LogUtils.debug(TAG, "the ethernet is connected !");
            mConnectedNetworkType = ConnectivityManager.TYPE_ETHERNET;
            mConnected = true;
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        mConnected = (networkInfo != null && networkInfo.isConnected());
        if (mConnected) {
            mConnectedNetworkType = networkInfo.getType();
        } else {
            // -1 matches no branch in refreshView, so the no-connectivity icon is shown.
            mConnectedNetworkType = -1;
        }
        LogUtils.debug(TAG, "updateConnectivity: networkInfo=" + networkInfo);
    }

    private void updateWifiState(Intent intent) {
        final String action = intent.getAction();
        // Each call ends by recomputing the icon id. A WIFI_STATE_CHANGED broadcast changes
        // neither the level nor the connected flag, so it only re-applies the current icon.
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            final NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean wasConnected = mWifiConnected;
            mWifiConnected = networkInfo != null && networkInfo.isConnected();
            // If we just connected, grab the initial signal strength
            if (mWifiConnected && !wasConnected) {
                WifiInfo info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (info == null) {
                    // The WifiManager is fetched lazily from the application context and kept for
                    // later reconnections.
                    if(mWifiManager == null){
                        mWifiManager =  (WifiManager) getContext().getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                    }
                    info = mWifiManager.getConnectionInfo();
                }
                int rssi = info.getRssi();
                mWifiLevel = calcWifiSignalLevel(rssi);
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing extra gives -200, which is below the lowest RSSI the platform's
            // calculateSignalLevel maps, so it shows the weakest icon (level 0).
            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            mWifiLevel = calcWifiSignalLevel(newRssi);
        }

        updateWifiIcons();
    }

    private int calcWifiSignalLevel(int rssi) {
        // With WIFI_LEVEL_COUNT = 5 the platform spreads RSSI over levels 0 to 4, each one an
        // index into WIFI_SIGNAL_STRENGTH.
        int wifiLevel = WifiManager.calculateSignalLevel(rssi, WifiIcons.WIFI_LEVEL_COUNT);
        LogUtils.debug(TAG, "calcWifiSignalLevel, rssi: " + rssi + ", wifiLevel: " + wifiLevel);
        return wifiLevel;
    }

    private void updateWifiIcons() {
        // While Wi-Fi is disconnected the previous icon id is kept; refreshView shows it only when
        // the active type is Wi-Fi.
        if (mWifiConnected) {
            if (mWifiLevel < 0) {
                // mWifiLevel小于0时数组越界从而崩溃，需要将其置0。
                mWifiLevel = 0;
            }
            mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[mWifiLevel];
        }
    }

    void refreshView() {
    	LauncherLogUtil.debugLog("ConnectivityStateView refreshView: " + mDensity);
        // mConnected comes from updateConnectivity, not from the Wi-Fi broadcasts, so the branch
        // depends on the type stored there.
        if (mConnected) {
            // 以太网
            if (mConnectedNetworkType == ConnectivityManager.TYPE_ETHERNET
                    || mConnectedNetworkType == CONNECTIVITY_TYPE_PPPOE) {
                setImageWithDensity(R.drawable.ic_net_state_ethernet);
            }
            // WIFI
            else if (mConnectedNetworkType == ConnectivityManager.TYPE_WIFI) {
                setImageWithDensity(mWifiIconId);
            }
            // 其他
            else {
                setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
            }
        } else {
            setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
        }
    }

    private void setImageWithDensity(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // Only bitmap drawables are given the display density; on a 240 dpi screen
        // setTargetDensity(240) makes the bitmap scale for that density. Other drawable types are
        // set as loaded.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTargetDensity(mDensity);
        }
        setImageDrawable(drawable);
    }

    /***
     * Wi-Fi信号强度图标，按信号等级索引
     ****/
    private static class WifiIcons {

        /**
         * Ordered from weakest to strongest signal, so the index equals the level from
         * calculateSignalLevel.
         */
        static final int[] WIFI_SIGNAL_STRENGTH = {
                R.drawable.ic_net_state_wifi_0,
                R.drawable.ic_net_state_wifi_1,
                R.drawable.ic_net_state_wifi_2,
                R.drawable.ic_net_state_wifi_3,
                R.drawable.ic_net_state_wifi_4,
        };
        /**
         * Derived from the array so the number of levels asked of calculateSignalLevel always
         * matches the number of icons.
         */
        static final int WIFI_LEVEL_COUNT = WIFI_SIGNAL_STRENGTH.length;
    }
}
