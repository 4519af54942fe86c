/*
 * Runtime receiver registered by AllDynamicReceiverUtil; it compares the action ignoring case and
 * sends the logged-in and OTT-started broadcasts to AppInit.doAfterLogined and doAfterOttStarted
 * with the application context.
 */
package com.lanvezo.ott.baseservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class AppStatusReceiver extends BroadcastReceiver {

    private final String TAG = "AppStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the post-login steps is printed here, so onReceive always returns
        // normally.
        try {
            String action = intent.getAction();

            LogUtils.debug(TAG, "enter AppStatusReceiver.onReceive action=" + action);

            if ("bestv.ott.action.logined".equalsIgnoreCase(action)) {
                AppInit.doAfterLogined(context.getApplicationContext());
            } else if ("bestv.ott.action.OTT_STARTED".equalsIgnoreCase(action)) {
                AppInit.doAfterOttStarted(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave AppStatusReceiver.onReceive");
    }
}
