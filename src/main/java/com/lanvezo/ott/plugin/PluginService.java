/*
 * Runs one UpgradeThread for a burst of start requests and stops itself when that thread reports
 * the end. startFetchUpgrade starts the service, and onStartCommand launches the thread only while
 * plugins are enabled. onUpgradeEnd hops back to the main thread to clear mThread and stop, so a
 * later start can launch a fresh thread.
 */
package com.lanvezo.ott.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.upgrade.UpgradeThread;
import com.lanvezo.ott.utils.LogUtils;

public class PluginService extends Service implements UpgradeThread.Callback {
    private static final String TAG = PluginService.class.getSimpleName();

    private UpgradeThread mThread;
    private Handler mMainHandler;

    public static void startFetchUpgrade(Context cxt) {
        Intent intent = new Intent(cxt, PluginService.class);
        cxt.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so runnables posted from the upgrade callback
        // run there, the same thread that reads mThread in onStartCommand.
        mMainHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showLog(TAG, "[onStartCommand] intent=" + intent);
        // Stays 0 when plugins are disabled instead of taking the superclass default.
        int res = 0;
        if (!PluginManage.getInstance().isEnable()) {
            LogUtils.error(TAG, "[onStartCommand] plugin is disable, ignored");
        } else {
            startUpgradeThread();
            res = super.onStartCommand(intent, flags, startId);
        }

        return res;
    }

    private void startUpgradeThread() {
        // A start arriving while a thread is still running is absorbed here rather than launching
        // a second thread.
        if (mThread == null) {
            mThread = new UpgradeThread(this);
            mThread.setCallback(this);
            mThread.start();
        }
    }

    @Override
    public void onUpgradeEnd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mThread.interrupt();
                mThread = null;
                stopSelf();
            }
        });
    }
}
