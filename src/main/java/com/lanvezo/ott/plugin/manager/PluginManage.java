/*
 * Process-wide entry point for plugin handling. applicationOnCreate enables it, starts the plugin
 * helper with the application context, and registers a receiver for plugin add and remove
 * broadcasts. Sync lookups are forwarded to ApkPlugins, while uninstall, start and clear-all go to
 * the plugin manager after making sure its service is bound. Sync listeners are held weakly and
 * notified both when ApkPlugins stores a new sync result and when a plugin package is added or
 * removed. Until applicationOnCreate runs, isEnable stays false and no change receiver is
 * registered.
 */
package com.lanvezo.ott.plugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.utils.LogUtils;
import com.dralerio.droidplugin.PluginHelper;
import com.dralerio.droidplugin.pm.PluginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginManage {
    private static final String TAG = PluginManage.class.getSimpleName();
    /**
     * Values stored in SyncInfo.mSyncState. ApkPlugins keeps only the install and remove states,
     * and getInstalledMap marks every installed package as synced.
     */
    public static final int PLUGIN_SYNC_STATE_SYNCED = 0;
    public static final int PLUGIN_SYNC_STATE_NEED_INSTALL = 1;
    public static final int PLUGIN_SYNC_STATE_NEED_REMOVE = 2;
    private PluginManage() {
    }

    public static PluginManage getInstance() {
        return sInstance;
    }

    public void applicationOnCreate(Context ctx) {
        mEnable = true;
        PluginHelper.getInstance().applicationOnCreate(ctx.getApplicationContext());
        PluginChangeReceiver.registerPluginChangeReceiver(ctx);
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Listeners are kept as weak references, so the caller must hold its own strong reference or
     * the listener stops being called. Adding the same listener twice makes it run twice per
     * notification.
     */
    public void addPluginSyncListener(PluginSyncListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mSyncListeners) {
            cleanupListeners();
            mSyncListeners.add(new WeakReference<PluginSyncListener>(listener));
        }
    }

    /**
     * Runs the delete whatever ensureServiceConnected returns, and returns quietly on a
     * RemoteException.
     */
    public void uninstallPlugin(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "[uninstallPlugin] packageName is empty");
            return;
        }

        // check connect bind service status
        ensureServiceConnected();

        try {
            unInstallPackageImmedately(packageName);
        } catch (RemoteException e) {}
    }

    public Map<String, SyncInfo> getLocalPlugins() {
        return ApkPlugins.getInstance().getInstalledMap();
    }

    public Map<String, SyncInfo> getNeedInstallMap() {
        return ApkPlugins.getInstance().getNeedInstallMap();
    }

    public Map<String, SyncInfo> getNeedRemovedMap() {
        return ApkPlugins.getInstance().getNeedRemovedMap();
    }

    public InstallController getInstallController() {
        return mInstallController;
    }

    public void startPlugin(Context context, String packageName) {
        ensureServiceConnected();

        try {
            getLaunchManage().startActivity(context.getApplicationContext(), packageName);
        } catch (Exception e) {
            LogUtils.error(TAG, "[startPlugin] start failed, packageName=" + packageName, e);
        }
    }

    /**
     * Can block for up to 5000 ms waiting for the bind, plus one remote call per installed
     * package, which is why main-thread calls get a warning.
     */
    public void clearAllPlugins() {
        // check caution call on main
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.warn(TAG, "[clearAllPlugins] Caution, you're clear plugins in main thread");
        }

        // check connect bind service status
        if (!ensureServiceConnected()) {
            LogUtils.error(TAG, "[clearAllPlugins] Cannot connect to plugin service");
            return;
        }

        try {
            clearAllPluginsInner();
        } catch (RemoteException e) {
        }
    }

    // Callback for synced
    void notifyPluginSynced() {
        synchronized (mSyncListeners) {
            cleanupListeners();
            PluginSyncListener listener;
            for (WeakReference<PluginSyncListener> listenerRef : mSyncListeners) {
                listener = listenerRef.get();
                if (listener == null) {
                    continue;
                }
                listener.onPluginSynced();
            }
        }
    }

    // Remove the invalid weak listener
    private void cleanupListeners() {
        List<WeakReference<PluginSyncListener>> removedRef = new ArrayList<WeakReference<PluginSyncListener>>();
        for (WeakReference<PluginSyncListener> listenerRef : mSyncListeners) {
            if (listenerRef.get() == null) {
                removedRef.add(listenerRef);
            }
        }

        mSyncListeners.removeAll(removedRef);
    }

    /**
     * Returns at once when already bound. Otherwise it asks for a bind, waits up to 5000 ms, and
     * returns the connection state after the wait.
     */
    private boolean ensureServiceConnected() {
        PluginManager pm = PluginManager.getInstance();
        boolean connected = false;
        if (pm.isConnected()) {
            connected = true;
        }
        else {
            pm.connectToService();
            pm.waitForConnected(5000);
            connected = pm.isConnected();
        }
        return connected;
    }

    private LaunchManage getLaunchManage() {
        return mLaunchManage;
    }

    private void unInstallPackageImmedately(String packageName) throws RemoteException {
        PluginManager pm = PluginManager.getInstance();
        pm.deletePackage(packageName, 0);
    }

    /**
     * Copies the valid names before deleting anything. A RemoteException on any delete propagates
     * and skips the remaining packages.
     */
    private void clearAllPluginsInner() throws RemoteException {
        PluginManager pm = PluginManager.getInstance();
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        int count = (pis == null) ? 0 : pis.size();
        LogUtils.debug(TAG, "[clearAllPluginsInner] installed package size=" + count);
        if (count <= 0) {
            return;
        }

        List<String> pkgs = new ArrayList<String>(count);

        // Get the package list
        for (PackageInfo pi : pis) {
            if (pi != null && !TextUtils.isEmpty(pi.packageName)) {
                pkgs.add(pi.packageName);
            }
            else {
                LogUtils.warn(TAG, "[clearAllPluginsInner] find illegal package, ignored");
            }
        }

        // Delete each collected package
        for (String pkg : pkgs) {
            pm.deletePackage(pkg, 0);
            LogUtils.debug(TAG, "[clearAllPluginsInner] deleted package=" + pkg);
        }
    }

    public interface DownloadStateListener {
        void onPluginDownloadStart(String pluginName);
        void onPluginDownloadProgress(String pluginName, long downloaded, long pluginSize);
        void onPluginDownloadEnd(String pluginName);
        void onPluginInstallStart(String pluginName);
        void onPluginInstallEnd(String pluginName, boolean ok);
    }

    public interface PluginSyncListener {
        void onPluginSynced();
    }

    /**
     * Registered at most once per process through sReceiver, under the class lock. Every add or
     * remove broadcast with a package data scheme triggers a full listener notification.
     */
    private static class PluginChangeReceiver extends BroadcastReceiver {
        private static PluginChangeReceiver sReceiver;
        public static void registerPluginChangeReceiver(Context context) {
            synchronized (PluginChangeReceiver.class) {
                if (sReceiver == null) {
                    sReceiver = new PluginChangeReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.dralerio.doirplugin.PACKAGE_ADDED");
                    intentFilter.addAction("com.dralerio.doirplugin.PACKAGE_REMOVED");
                    intentFilter.addDataScheme("package");
                    context.registerReceiver(sReceiver, intentFilter);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PluginManage.getInstance().notifyPluginSynced();
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PluginManage sInstance = new PluginManage();
    private boolean mEnable = false;
    private LaunchManage mLaunchManage = new LaunchManage();
    private InstallController mInstallController = new InstallController();
    private ArrayList<WeakReference<PluginSyncListener>> mSyncListeners = new ArrayList<WeakReference<PluginSyncListener>>();
}
