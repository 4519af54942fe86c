/*
 * Listens for the plugin clear-all broadcast and wipes every APK plugin through PluginManage on a
 * new background thread, so onReceive returns without waiting for the clearing.
 */
package com.lanvezo.ott.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvezo.ott.plugin.manager.PluginManage;

public class PluginReceiver extends BroadcastReceiver {
    private static final String TAG = PluginReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context cxt, Intent intent) {
        // A null intent yields a null action, which matches no case and is only logged.
        String action = intent == null ? null : intent.getAction();
        Log.v(TAG, "[onReceive] receive action=" + action);
        if ("bestv.ott.action.plugin.apk.clearall".equals(action)) {
            clearAllApkPluginsAsync();
        }
    }

    private void clearAllApkPluginsAsync() {
        Thread clearThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PluginManage.getInstance().clearAllPlugins();
            }
        }, "clear-apk-plugin-thread");
        clearThread.start();
    }
}
