/*
 * Handles broadcasts that list, install, delete or start plugins through the plugin manager. Every
 * broadcast first waits up to 3000 ms for the plugin service and then dispatches on the intent
 * action. Install reads a file path from the "path" extra, while delete and start read a package
 * name from the "package" extra. Install and delete run on new threads so the remote work stays
 * out of onReceive, while list and start run inline. Start goes through PluginManage rather than
 * calling the plugin manager directly.
 */
package com.lanvezo.ott.plugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.dralerio.droidplugin.pm.PluginManager;

import java.io.File;
import java.util.List;

public class DemoReceiver extends BroadcastReceiver {
    private static final String TAG = DemoReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // This call only waits and logs. Each handler still checks the connection itself and
        // returns early if the wait timed out.
        ensurePluginService(context);

        String action = intent.getAction();
        // Unknown actions do nothing beyond the connection wait.
        if (ACTION_LIST_PLUGIN.equals(action)) {
            onListPlugin();
        }
        else if (ACTION_INSTALL_PLUGIN.equals(action)) {
            String path = intent.getStringExtra("path");
            onInstallPlugin(path);
        }
        else if (ACTION_DELETE_PLUGIN.equals(action)) {
            String pkg = intent.getStringExtra("package");
            onDeletePlugin(pkg);
        }
        else if (ACTION_START_PLUGIN.equals(action)) {
            String pkg = intent.getStringExtra("package");
            onStartPlugin(context, pkg);
        }
    }

    /**
     * Unlike PluginManage.ensureServiceConnected, this never calls connectToService; it only
     * waits.
     */
    private void ensurePluginService(Context context) {
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            pm.waitForConnected(3000);
        }

        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[ensurePluginService] plugin service is disconnected");
        }
    }

    /**
     * Logs all installed package names on one line separated by spaces, or a notice when the list
     * is null or empty.
     */
    private void onListPlugin() {
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[onListPlugin] plugin manager is disconnect");
            return;
        }

        try {
            List<PackageInfo> pis = pm.getInstalledPackages(0);
            if (pis != null && pis.size() > 0) {
                StringBuilder sb = new StringBuilder("install packages: ");
                for (PackageInfo pi : pis) {
                    sb.append(pi.packageName).append(" ");
                }
                LogUtils.showLog(TAG, "[onListPlugin] " + sb);
            }
            else {
                LogUtils.showLog(TAG, "[onListPlugin] no install package");
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "[onListPlugin]", e);
        }
    }

    /**
     * The connection is checked on the calling thread, but the file check and the install happen
     * on the worker thread, so a missing file is only reported in the log.
     */
    private void onInstallPlugin(final String path) {
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[onInstallPlugin] plugin manager is disconnect");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                // A null or empty path leaves file null and is reported the same way as a path
                // that does not exist.
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }

                if (file == null || !file.exists()) {
                    LogUtils.error(TAG, "[onInstallPlugin] file do not exist, path=" + path);
                    return;
                }

                try {
                    PluginManager pm = PluginManager.getInstance();
                    // install flags: replace existing
                    int ret = pm.installPackage(file.getAbsolutePath(), 2);
                    if (1 != ret) {
                        LogUtils.error(TAG, "[onInstallPlugin] install failed, path=" + path + ", ret=" + ret);
                    }
                    else {
                        LogUtils.showLog(TAG, "[onInstallPlugin] install success, path=" + path);
                    }
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "[installPlugin]", e);
                }
            }
        }).start();
    }

    /**
     * The empty-name check runs before the thread starts. Success is logged whenever deletePackage
     * returns without throwing RemoteException.
     */
    private void onDeletePlugin(final String packageName) {
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[onDeletePlugin] plugin manager is disconnect");
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "[onDeletePlugin] delete plugin failed, packageName=" + packageName);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginManager pm = PluginManager.getInstance();
                    pm.deletePackage(packageName, 0);
                    LogUtils.showLog(TAG, "[onDeletePlugin] delete package success, packageName=" + packageName);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "[installPlugin]", e);
                }
            }
        }).start();
    }

    private void onStartPlugin(Context context, String packageName) {
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[onStartPlugin] plugin manager is disconnect");
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "[onStartPlugin] start plugin failed, packageName=" + packageName);
            return;
        }

        // A failed launch is caught and logged here instead of escaping onReceive.
        try {
            PluginManage.getInstance().startPlugin(context, packageName);
        } catch (Exception e) {
            LogUtils.error(TAG, "[onStartPlugin] start plugin failed", e);
        }
    }

    /**
     * onReceive compares the incoming action against these with equals, so a null action matches
     * none of them.
     */
    public static final String ACTION_LIST_PLUGIN = "bestv.ott.action.LIST_PLUGIN";
    public static final String ACTION_INSTALL_PLUGIN = "bestv.ott.action.INSTALL_PLUGIN";
    public static final String ACTION_DELETE_PLUGIN = "bestv.ott.action.DELETE_PLUGIN";
    public static final String ACTION_START_PLUGIN = "bestv.ott.action.START_PLUGIN";
}
