/*
 * Turns connectivity broadcasts into InternetState updates. Only CONNECTIVITY_ACTION intents are
 * handled. If InternetUtils reports the network available, it publishes true, and then publishes
 * false when the ConnectivityManager gives no active network info. If the network is unavailable,
 * it publishes false.
 */
package com.lanvezo.ott.guide.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanvezo.ott.guide.utils.InternetUtils;

public class InternetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            //当前网络正常
            if(InternetUtils.isInternetAvailable(context)){
                InternetState.INSTANCE.setInternetConnected(true);
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // When InternetUtils says the network is available but there is no active network
                // info, listeners get true and then false one after the other.
                if(wifiNetworkInfo == null){
                    InternetState.INSTANCE.setInternetConnected(false);
                }else {
                    // The type is only logged; the type checks below take no action.
                    Log.i("InternetStatusReceiver", "onReceive CONNECTIVITY_ACTION type = " + wifiNetworkInfo.getType());
                    if(wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            ||
                            wifiNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                            ){

                    }else if(wifiNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){

                    }
                }
            }else{//当前网络断开连接
                InternetState.INSTANCE.setInternetConnected(false);
            }
        }
    }
}
