/*
 * Keeps one shared snapshot of plugin state and turns it into a numeric sync state per package.
 * The local, to-install and to-remove maps are read from PluginManage at construction and again on
 * each onPluginSynced. After each refresh, every registered UI listener is told to update.
 * getState combines these maps with the install controller's live install state.
 * requestNewPluginDatas asks the plugin service for upgrades at most once per five minutes.
 */
package com.lanvezo.ott.launcher.data.plugin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.launcher.LauncherApplication;
import com.lanvezo.ott.launcher.ui.view.PluginSyncUiListener;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginRepository implements PluginManage.PluginSyncListener {

    /**
     * Created eagerly when the class loads, so the PluginManage subscription and the first map
     * load happen before first use.
     */
    public static PluginRepository INSTANCE = new PluginRepository();

    private final Object mLock = new Object();
    private long mLastTime = 0;
    private PluginManage mPluginManage;
    Map<String, PluginSync.SyncInfo> mLocal;
    Map<String, PluginSync.SyncInfo> mNeedInstall;
    Map<String, PluginSync.SyncInfo> mNeedRemoved;
    private List<PluginSyncUiListener> mUiListeners;

    private PluginRepository() {
        mPluginManage = PluginManage.getInstance();
        mPluginManage.addPluginSyncListener(this);
        getPluginDatas();
        mUiListeners = new ArrayList<>(5);
    }

    @Override
    public void onPluginSynced() {
        LauncherLogUtil.debugLog("onPluginSynced");
        // Maps are swapped under mLock, so getState never reads a half-updated set; listeners are
        // notified after the lock is released.
        synchronized (mLock) {
            getPluginDatas();
        }

        for (PluginSyncUiListener listener : mUiListeners)
            listener.updateUiState();
    }

    private void getPluginDatas() {
        mLocal = mPluginManage.getLocalPlugins();
        // A null map from PluginManage becomes an empty one, so later get calls need no null
        // checks.
        if (mLocal == null)
            mLocal = new HashMap<>();
        mNeedInstall = mPluginManage.getNeedInstallMap();
        if (mNeedInstall == null)
            mNeedInstall = new HashMap<>();
        mNeedRemoved = mPluginManage.getNeedRemovedMap();
        if (mNeedRemoved == null)
            mNeedRemoved = new HashMap<>();
        LauncherLogUtil.debugLog("PluginRepository getPluginDatas, local size: " + mLocal.size()
                + ", need install size: " + mNeedInstall.size()
                + ", need remove size: " + mNeedRemoved.size());

    }

    /**
     * 得到插件的同步状态。
     */
    public int getState(String packageName) {
        synchronized (mLock) {
            // An empty or null package name yields 0 before any map lookup.
            if (TextUtils.isEmpty(packageName))
                return 0;

            synchronized (mLock) {
                // Order matters. The to-remove check wins over everything, then the controller's
                // state 1, then any other nonzero install state, then the to-install map, then the
                // local map. For example, a package that is both to install and local, with
                // install state 0, returns 2.
                if (isNeedRemove(packageName))
                    return 4;

                //待安装队列中，展示等待下载
                if (isPending(packageName)) {
                    if (isLocal(packageName)) {
                        return 7;
                    }

                    return 8;
                }

                //如果正处于下载状态，则取下载状态
                if (inDownload(packageName)) {
                    return 3;
                }

                if (isNeedInstall(packageName)) {
                    if (isLocal(packageName)) {
                        return 2;
                    }
                    return 1;
                }

                if (isLocal(packageName)) {
                    return 0;
                }

                // A package found in none of the maps and not installing returns 4, the same value
                // as one marked for removal.
                return 4;
            }
        }
    }

    private boolean isNeedRemove(String packageName) {
        return mNeedRemoved.get(packageName) != null;
    }

    private boolean inDownload(String packageName) {
        return mPluginManage.getInstallController().getInstallState(packageName) != 0;
    }

    private boolean isNeedInstall(String packageName) {
        return mNeedInstall.get(packageName) != null;

    }

    private boolean isPending(String packageName) {
        return mPluginManage.getInstallController().getInstallState(packageName) == 1;
    }

    private boolean isLocal(String packageName) {
        return mLocal.get(packageName) != null;
    }


    public PluginSync.SyncInfo getSyncInfoFromNeedInstall(String packageName) {
        if (mNeedInstall != null) {
            return mNeedInstall.get(packageName);
        }
        return null;
    }

    public void addPluginSyncUiListener(PluginSyncUiListener listener) {
        mUiListeners.add(listener);
    }

    public void removePluginSyncUiListener(PluginSyncUiListener launcherPresenter) {
        mUiListeners.remove(launcherPresenter);
    }

    public void requestNewPluginDatas() {
        long now = SystemClock.elapsedRealtime();
        // An mLastTime of 0 lets the first call through; after that, at least 300000 ms must pass.
        // So calls at 100000 ms and 350000 ms start a fetch only for the first.
        if (mLastTime == 0 || (now - mLastTime) >= 5 * 60 * 1000) {
            PluginService.startFetchUpgrade(LauncherApplication.getInstance().getContext());
            mLastTime = now;
        }
    }
}
