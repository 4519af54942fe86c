/*
 * Enum singleton that keeps the receivers it registers at runtime, so those exact instances can be
 * unregistered later. Each register method creates a fresh receiver and stores it, and
 * unregisterAllReceiver unregisters whichever receivers are stored and clears their fields.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.IntentFilter;

import com.lanvezo.online.receiver.DataClearBroadcastReceiver;
import com.lanvezo.ott.utils.LogUtils;

public enum  AllDynamicReceiverUtil {
    INSTANCE;

    //动态注册的广播接收者

    private AppStatusReceiver mAppStatusReceiver;
    private DataClearBroadcastReceiver mDataClearBroadcastReceiver;

    public void registerAppStatusReceiver(Context context) {
        LogUtils.showLog("AppInit", "registerAppStatusReceiver");

        mAppStatusReceiver = new AppStatusReceiver();
        // A single receiver listens for both the logged-in and the OTT-started actions, and
        // AppStatusReceiver tells them apart.
        IntentFilter filter = new IntentFilter("bestv.ott.action.logined");
        filter.addAction("bestv.ott.action.OTT_STARTED");
        context.registerReceiver(mAppStatusReceiver, filter);
    }

    public void registerDataClearBroadcastReceiver(Context context) {
        mDataClearBroadcastReceiver = new DataClearBroadcastReceiver();
        IntentFilter filter = new IntentFilter("bestv.ott.action.CLEAR_CACHE_DATA");
        context.registerReceiver(mDataClearBroadcastReceiver, filter);
    }

    public void unregisterAllReceiver(Context context) {
        // 已登录启动时不会注册 mAppStatusReceiver
        if (mAppStatusReceiver != null) {
            context.unregisterReceiver(mAppStatusReceiver);
            // Clearing the field keeps a second call from unregistering again, which the platform
            // rejects for a receiver it no longer holds.
            mAppStatusReceiver = null;
        }
        if (mDataClearBroadcastReceiver != null) {
            context.unregisterReceiver(mDataClearBroadcastReceiver);
            mDataClearBroadcastReceiver = null;
        }
    }
}
