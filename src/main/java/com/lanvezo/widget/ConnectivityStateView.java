/*
 * Shows an icon for the current network: a wired icon for Ethernet or PPPoE, a signal-bar icon for
 * Wi-Fi, or an unknown icon. While attached it listens for Wi-Fi, connectivity and configuration
 * broadcasts. updateConnectivity sets the connected flag and type, updateWifiState sets the Wi-Fi
 * level and icon, and refreshView picks the image from that state. Bitmaps are scaled to the
 * display density read on attach.
 */
package com.lanvezo.widget;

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

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;

public class ConnectivityStateView extends ImageView {

    private WifiManager mWifiManager;
    private boolean mAttached;
    private boolean mConnected;
    private int mConnectedNetworkType;
    private boolean mWifiConnected;
    /**
     * Starts at level 0, so Wi-Fi shows zero bars until a broadcast supplies a signal strength.
     */
    private int mWifiLevel = 0, mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[mWifiLevel];

    /**
     * Holds the default density until initDensity reads the real one on attach.
     */
    private int mDensity = DisplayMetrics.DENSITY_DEFAULT;

    private static final int CONNECTIVITY_TYPE_PPPOE = getPppoeTypeValue();

    /**
     * Reads the TYPE_PPPOE constant by reflection, because it is not part of the public
     * ConnectivityManager API. If the field is absent, the result stays -2. That value differs
     * from every real network type and from the -1 used for "not connected", so the PPPoE check
     * then never matches.
     */
    private static int getPppoeTypeValue() {
        int result = -2;
        try {
            Field type = ConnectivityManager.class.getDeclaredField("TYPE_PPPOE");
            if(!type.isAccessible()) {
                type.setAccessible(true);
            }
            result = type.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug("ConnectivityStateView", "onReceive, action: " + action);
            final int what;
            // Turns each action into a local code first. Unknown actions become -1 and fall
            // through both switches without any effect.
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    what = MSG_NETWORK_STATE_CHANGED;
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                    what = MSG_WIFI_RSSI_CHANGED;
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    what = MSG_WIFI_STATE_CHANGED;
                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    what = MSG_CONFIGURATION_CHANGED;
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    what = MSG_CONNECTIVITY_CHANGE;
                    break;
                default:
                    what = -1;
                    break;
            }
            switch (what) {
                // All three Wi-Fi actions go through updateWifiState, which tells them apart by
                // action.
                case MSG_WIFI_RSSI_CHANGED:
                case MSG_WIFI_STATE_CHANGED:
                case MSG_NETWORK_STATE_CHANGED:
                    updateWifiState(intent);
                    refreshView();
                    break;
                case MSG_CONNECTIVITY_CHANGE:
                    updateConnectivity();
                    refreshView();
                    break;
                case MSG_CONFIGURATION_CHANGED:
                    refreshView();
                    break;
            }
        }
    };

    public ConnectivityStateView(Context context) {
        super(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag keeps the receiver from being registered twice on repeated attaches. The
        // receiver is registered on the application context, so the unregister must use that same
        // context. Passing getHandler() delivers broadcasts on this view's handler.
        if (!mAttached) {
            mAttached = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            getContext().getApplicationContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
        }

        // Reads density and connectivity right away, so the icon is correct without waiting for a
        // broadcast. The Wi-Fi level is not read here.
        initDensity();
        updateConnectivity();
        refreshView();
    }

    private void initDensity() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mDensity = dm.densityDpi;

        LogUtils.debug("ConnectivityStateView", " initDensity: " + mDensity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAttached) {
            getContext().getApplicationContext().unregisterReceiver(mIntentReceiver);
            mAttached = false;
        }
    }

    /**
     * Checks Ethernet first, so a connected Ethernet link wins even when another network is
     * active. With no connected network the type becomes -1. If the service is missing, the
     * previous state is kept.
     */
    private void updateConnectivity() {
        ConnectivityManager mConnMgr = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnMgr != null) {
            NetworkInfo ethernetNetFo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetNetFo != null && ethernetNetFo.isConnected()) {
                LogUtils.debug("ConnectivityStateView", "the ethernet is connected !");
                mConnected = true;
                mConnectedNetworkType = ConnectivityManager.TYPE_ETHERNET;
            } else {
                NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
                mConnected = (networkInfo != null && networkInfo.isConnected());
                if (mConnected) {
                    mConnectedNetworkType = networkInfo.getType();
                } else {
                    mConnectedNetworkType = -1;
                }

                LogUtils.debug("ConnectivityStateView", "updateConnectivity: networkInfo=" + networkInfo);
            }
        }
    }

    private void updateWifiState(Intent intent) {
        final String action = intent.getAction();
        // The signal level is read only on the change from disconnected to connected. It comes
        // from the intent's WifiInfo if present, otherwise from WifiManager, which is fetched the
        // first time it is needed.
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean wasConnected = mWifiConnected;
            mWifiConnected = (networkInfo != null && networkInfo.isConnected());
            // If we just connected, grab the initial signal strength
            if (mWifiConnected && !wasConnected) {
                // try getting it out of the intent first
                WifiInfo info = (WifiInfo)
                        intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (info == null) {
                    if(mWifiManager == null) {
                        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    }
                    info = mWifiManager.getConnectionInfo();
                }
                mWifiLevel = calcWifiSignalLevel(info.getRssi());
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing extra gives -200, which the level calculation turns into the lowest level.
            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            mWifiLevel = calcWifiSignalLevel(newRssi);
        }
        updateWifiIcons();
    }

    /**
     * With WIFI_LEVEL_COUNT of 5 the level falls in 0..4, which matches the five entries of
     * WIFI_SIGNAL_STRENGTH it indexes.
     */
    private int calcWifiSignalLevel(int rssi) {
        int wifiLevel = WifiManager.calculateSignalLevel(rssi, WifiIcons.WIFI_LEVEL_COUNT);
        LogUtils.debug("ConnectivityStateView", "calcWifiSignalLevel, rssi: " + rssi + ", wifiLevel: " + wifiLevel);
        return wifiLevel;
    }

    /**
     * While Wi-Fi is disconnected, the level is stored but the icon is left alone, and it is
     * applied on the next update once connected.
     */
    private void updateWifiIcons() {
        if (mWifiConnected) {
            mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[mWifiLevel];
        }
    }

    /**
     * Decides only from the stored state. For Wi-Fi it uses the last icon chosen by
     * updateWifiIcons.
     */
    void refreshView() {
        LogUtils.debug("ConnectivityStateView", " refreshView: " + mDensity);

        if (mConnected) {
            if (mConnectedNetworkType == ConnectivityManager.TYPE_ETHERNET
                    || mConnectedNetworkType == CONNECTIVITY_TYPE_PPPOE) {
                setImageWithDensity(R.drawable.wifi_rj45);
            } else if (mConnectedNetworkType == ConnectivityManager.TYPE_WIFI) {
                setImageWithDensity(mWifiIconId);
            } else {
                setImageWithDensity(R.drawable.unknown);
            }
        } else {
            setImageWithDensity(R.drawable.unknown);
        }
    }

    /**
     * Setting the target density makes a bitmap scale to the real display density instead of the
     * resource's density.
     */
    private void setImageWithDensity(int resId) {
        Drawable d = getResources().getDrawable(resId);
        if(d instanceof BitmapDrawable) {
            ((BitmapDrawable) d).setTargetDensity(mDensity);
        }
        setImageDrawable(d);
    }

    private static class WifiIcons {
        static final int WIFI_LEVEL_COUNT = 5;
        static final int[] WIFI_SIGNAL_STRENGTH = {
                // 0-4 bars
                R.drawable.wifi_signal_for_top0,
                R.drawable.wifi_signal_for_top1,
                R.drawable.wifi_signal_for_top2,
                R.drawable.wifi_signal_for_top3,
                R.drawable.wifi_signal_for_top4
        };
    }

    /**
     * Local codes, used only as switch labels in the receiver.
     */
    private static final int MSG_WIFI_RSSI_CHANGED = 0;
    private static final int MSG_WIFI_STATE_CHANGED = 1;
    private static final int MSG_NETWORK_STATE_CHANGED = 2;
    private static final int MSG_CONNECTIVITY_CHANGE = 3;
    private static final int MSG_CONFIGURATION_CHANGED = 4;

}
