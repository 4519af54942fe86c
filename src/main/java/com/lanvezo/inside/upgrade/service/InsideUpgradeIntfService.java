/*
 * Service that receives an intent carrying an "upgrade_file" path and, if the file name ends in
 * .apk, asks the shared InsideUpgradeManager to install it with no listener. Each start is handled
 * synchronously inside onStartCommand. Every error is caught and printed, and the service then
 * stops itself for that startId. OttContext is given the application context in onCreate, before
 * any start is handled.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

public class InsideUpgradeIntfService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        OttContext.getInstance(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            upgrade(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // stopSelf with this startId ends the service only when no newer start has arrived, so
        // overlapping requests are each handled before it stops.
        stopSelf(startId);
        // START_REDELIVER_INTENT tells the system to deliver this intent again if the process is
        // killed before the start is stopped.
        return Service.START_REDELIVER_INTENT;
    }

    private void upgrade(Intent intent) {
        LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- enter upgrade(" + intent + ")");
        if (intent != null) {
            try {
                String upgradeFile = intent.getStringExtra("upgrade_file");

                LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- upgradeFile = " + upgradeFile);

                // A path that is not an APK is logged and skipped without installing anything.
                if (isApkFile(upgradeFile)) {
                    InsideUpgradeManager.getInstance().installApk(upgradeFile, null);
                } else {
                    LogUtils.error("InsideUpgradeIntfService", "InsideUpgradeIntfService --- is not apk file = " + upgradeFile);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- leave upgrade.");
    }

    /**
     * Decides by the file name suffix alone, case-sensitively: "/sdcard/a.apk" passes, while
     * "a.APK" and "a.apk.temp" do not. A missing extra gives a null path, and new File then throws
     * NullPointerException, which upgrade catches.
     */
    private boolean isApkFile(String filePath) {
        boolean ret = false;
        File file = new File(filePath);
        String fileName = file.getName();

        if (fileName.endsWith(".apk")) {
            LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- isApkFile endsWith .apk filePath = "
                    + filePath);
            ret = true;
        }

        return ret;
    }
}
