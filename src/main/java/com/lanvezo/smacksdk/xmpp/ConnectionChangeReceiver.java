/*
 * Reacts to connectivity broadcasts by checking ethernet, then Wi-Fi, then mobile data, and stops
 * at the first one the ConnectivityManager reports as CONNECTED. If any of them is connected, it
 * notifies the SDK callback registry through onNetworkConnected. Losing a network produces no
 * callback. Every exception, including a missing ConnectivityManager, is caught and dropped, so
 * the receiver itself never throws.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.log.Logger2;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean available = false;

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 检查网线是否可用
            NetworkInfo ethernetInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            // getNetworkInfo returns null when the device has no network of that type, so every
            // lookup is null-checked before its state is read.
            if (ethernetInfo != null) {
                NetworkInfo.State state = ethernetInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    Logger2.log("smack-ConnectionChange",
                            "connect change ethernet is ok.");

                    available = true;
                }
            }

            // 检查WIFI是否可用
            if (!available) {
                // Wi-Fi is only checked when ethernet was absent or not connected.
                NetworkInfo info = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        Logger2.log("smack-ConnectionChange",
                                "connect change wifi is ok.");
                        available = true;
                    }
                }
            }

            // 检查GPRS是否可用
            if (!available) {
                // Mobile data is the last fallback, checked only when neither ethernet nor Wi-Fi
                // is connected.
                NetworkInfo networkInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (networkInfo != null) {
                    Logger2.log("smack-ConnectionChange", "connect change networkinfo is null.");
                    NetworkInfo.State state = networkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        Logger2.log("smack-ConnectionChange","connect change gprs is ok.");
                        available = true;
                    }
                }
            }

            // Only the positive outcome is reported; when nothing is connected the method simply
            // returns.
            if (available) {
                SdkCore.getInstance().getCallbackRegistry().onNetworkConnected();
            }
        } catch (Exception e) {
        }
    }
}
