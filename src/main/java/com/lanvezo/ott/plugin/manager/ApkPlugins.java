/*
 * Keeps the latest sync result as two lists, plugins to install and plugins to remove, and
 * compares them with the packages the plugin manager reports as installed. setSyncedPlugins
 * replaces both lists and then notifies PluginManage listeners. Readers get fresh maps built under
 * mSyncLock, so callers never iterate the shared lists directly.
 */
package com.lanvezo.ott.plugin.manager;

import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.utils.LogUtils;
import com.dralerio.droidplugin.pm.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkPlugins {
    private static final String TAG = ApkPlugins.class.getSimpleName();
    private static ApkPlugins sPlugins = new ApkPlugins();

    public static ApkPlugins getInstance() {
        return sPlugins;
    }

    private ApkPlugins() {
    }

    /**
     * Listeners are notified only after the lists are rebuilt, so a listener that calls
     * getNeedInstallMap sees the new sync result.
     */
    public void setSyncedPlugins(List<SyncInfo> plugins) {
        reassignPluginsLocked(plugins);
        PluginManage.getInstance().notifyPluginSynced();
    }

    /**
     * Builds a fresh map keyed by package name, each entry marked synced and carrying the
     * installed versionCode. A disconnected manager, a RemoteException or an empty list all yield
     * an empty map.
     */
    public Map<String, SyncInfo> getInstalledMap() {
        Map<String, SyncInfo> ret = new HashMap<String, PluginSync.SyncInfo>();
        PluginManager pm = PluginManager.getInstance();
        if (!pm.isConnected()) {
            LogUtils.error(TAG, "[getInstalledMap] PluginManager is not connected");
            return ret;
        }

        List<PackageInfo> installedList = null;
        try {
            installedList = pm.getInstalledPackages(0);
        } catch (RemoteException e) {
        }
        if (installedList != null && installedList.size() > 0) {
            for (PackageInfo pi : installedList) {
                if (pi != null && !TextUtils.isEmpty(pi.packageName)) {
                    String key = pi.packageName;
                    SyncInfo value = new SyncInfo();
                    value.mPluginName = pi.packageName;
                    value.mPluginVerCode = pi.versionCode;
                    value.mSyncState = PluginManage.PLUGIN_SYNC_STATE_SYNCED;
                    ret.put(key, value);
                }
            }
        }
        return ret;
    }

    /**
     * Drops plugins already installed at the same or a newer version. A pending entry at version 5
     * is dropped when version 5 or 6 is installed, but kept when version 4 or nothing is
     * installed. The installed map is fetched before taking the lock, so the remote call never
     * runs while mSyncLock is held.
     */
    public Map<String, SyncInfo> getNeedInstallMap() {
        Map<String, SyncInfo> localMap = getInstalledMap();

        Map<String, SyncInfo> ret = new HashMap<String, PluginSync.SyncInfo>();
        SyncInfo local;
        synchronized (mSyncLock) {
            for (SyncInfo si : mNeedInstall) {
                local = localMap.get(si.mPluginName);
                if (local != null && local.mPluginVerCode >= si.mPluginVerCode) {
                    continue;
                }

                // Duplicate names in the pending list collapse to the last one seen.
                ret.put(si.mPluginName, si);
            }
            return ret;
        }
    }

    public Map<String, SyncInfo> getNeedRemovedMap() {
        Map<String, SyncInfo> ret = new HashMap<String, PluginSync.SyncInfo>();
        synchronized (mSyncLock) {
            for (SyncInfo si : mNeedRemoved) {
                ret.put(si.mPluginName, si);
            }
            return ret;
        }
    }

    private void clearAllInfo() {
        synchronized (mSyncLock) {
            mNeedInstall.clear();
            mNeedRemoved.clear();
        }
    }

    /**
     * Clears first, so a null or empty input leaves both lists empty instead of keeping the
     * previous sync. Entries in the synced state, or in any other state, are not kept.
     */
    private void reassignPluginsLocked(List<SyncInfo> plugins) {
        clearAllInfo();

        if (plugins == null || plugins.size() <= 0) {
            return;
        }
        synchronized (mSyncLock) {
            for (SyncInfo plugin : plugins) {
                switch (plugin.mSyncState) {
                    case PluginManage.PLUGIN_SYNC_STATE_NEED_INSTALL:
                        mNeedInstall.add(plugin);
                        break;
                    case PluginManage.PLUGIN_SYNC_STATE_NEED_REMOVE:
                        mNeedRemoved.add(plugin);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Guards mNeedInstall and mNeedRemoved, which are only read or changed inside blocks on this
     * lock.
     */
    private Object mSyncLock = new Object();
    private List<SyncInfo> mNeedInstall = new ArrayList<SyncInfo>();
    private List<SyncInfo> mNeedRemoved = new ArrayList<SyncInfo>();
}
