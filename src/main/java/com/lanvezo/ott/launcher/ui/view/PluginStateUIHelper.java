/*
 * Turns a click on a plugin cell into an action and follows a started install to its end. A click
 * reads the plugin's state from PluginRepository, then opens the plugin, shows a toast, or calls
 * startInstall, which registers a StateListener for the cell with the install controller. The
 * listener's callbacks are posted to the main looper, where they update every view of the plugin
 * through PluginStateObserver. The end of the install removes the listener and either refreshes
 * the page or reports the failure, and hasStateListener tells a cell whether its install is still
 * under way.
 */
package com.lanvezo.ott.launcher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.LauncherContract;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.launcher.util.SharedPrefsUtil;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;

import java.util.HashMap;
import java.util.Map;

/**
 * What a click on a plugin cell does, by the plugin's sync state (PluginRepository.getState):
 * 0 installed: opens it; 1 not installed, 2 update: downloads and installs it, the cell showing
 * the progress; 3, 7, 8 download running or queued: says so; 4 invalid: says so.
 * A download keeps its listener by cell until it ends.
 */
public class PluginStateUIHelper {

    private static final PluginStateUIHelper sInstance = new PluginStateUIHelper();

    /**
     * Holds one listener per cell key, present from the start of an install until its end is
     * posted, or removed at once if the controller refuses the package.
     */
    private final Map<PluginKeySet, StateListener> mStateListeners = new HashMap<>();
    /**
     * Bound to the main looper, so every posted runnable runs on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static PluginStateUIHelper getInstance() {
        return sInstance;
    }

    public void handlerPluginClick(String pkgName, LauncherContract.View view, PluginKeySet keySet, ItemBean itemBean) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        int state = PluginRepository.INSTANCE.getState(pkgName);
        LauncherLogUtil.debugLog("PluginStateUIHelper handlerPluginClick " + pkgName + " state: " + state + " key: " + keySet);
        switch (state) {
            case 0:
                // Records the open for this tab and cell before the plugin starts.
                SharedPrefsUtil.pluginRecommendViewOpened(keySet.tabCode, keySet.cellCode);
                PluginManage.getInstance().startPlugin(context, pkgName);
                break;
            case 1:
            case 2:
                startInstall(context, pkgName, view, keySet);
                break;
            case 3:
            case 7:
            case 8:
                toast(view, context.getString(R.string.launcher4_plugin_downloading));
                break;
            // Covers state 4 and any state not listed above.
            default:
                toast(view, context.getString(R.string.DownloadView_invalid));
                break;
        }
    }

    public boolean hasStateListener(PluginKeySet keySet) {
        return mStateListeners.containsKey(keySet);
    }

    public int getDownloadProgress(String pkgName) {
        return PluginManage.getInstance().getInstallController().getDownloadingProgress(pkgName);
    }

    private void startInstall(Context context, String pkgName, LauncherContract.View view, PluginKeySet keySet) {
        PluginSync.SyncInfo syncInfo = PluginRepository.INSTANCE.getSyncInfoFromNeedInstall(pkgName);
        StateListener listener = new StateListener(keySet, view);
        // Put in place before appendNewPackage, so hasStateListener already answers true while the
        // controller sets up the download.
        mStateListeners.put(keySet, listener);
        boolean added = PluginManage.getInstance().getInstallController().appendNewPackage(context, syncInfo, listener);
        if (added) {
            // An accepted install shows progress 0 on every view of the plugin at once, before the
            // first callback arrives.
            PluginStateObserver.getInstance().notifyProgress(pkgName, 0);
        } else {
            mStateListeners.remove(keySet);
            toast(view, context.getString(R.string.launcher4_plugin_install_failed));
        }
    }

    private static void toast(LauncherContract.View view, String text) {
        if (view != null) view.makeToast(text);
    }

    /** Download and install callbacks come on the install thread; the views are set on the main one. */
    private class StateListener implements PluginManage.DownloadStateListener {
        private final PluginKeySet mKeySet;
        private final LauncherContract.View mView;

        StateListener(PluginKeySet keySet, LauncherContract.View view) {
            mKeySet = keySet;
            mView = view;
        }

        @Override
        public void onPluginDownloadStart(final String pluginName) {
            post(pluginName, 0);
        }

        @Override
        public void onPluginDownloadProgress(String pluginName, long downloaded, long pluginSize) {
            // Computes percent done in long arithmetic: 3 MB of 12 MB gives 25, and an unknown or
            // zero size gives 0 instead of dividing by zero.
            post(pluginName, pluginSize <= 0 ? 0 : (int) (downloaded * 100 / pluginSize));
        }

        @Override
        public void onPluginDownloadEnd(String pluginName) {
            post(pluginName, 100);
        }

        @Override
        public void onPluginInstallStart(String pluginName) {
            // Installing reports no progress of its own, so the views stay at 100 until the end.
            post(pluginName, 100);
        }

        @Override
        public void onPluginInstallEnd(final String pluginName, final boolean ok) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateListeners.remove(mKeySet);
                    // On failure, the views take the repository's current state for the plugin
                    // rather than a fixed value.
                    PluginStateObserver.getInstance().notifyState(pluginName, ok ? 0 : PluginRepository.INSTANCE.getState(pluginName));
                    if (!ok) {
                        Context context = LauncherApplicationInitProxy.getInstance().getContext();
                        toast(mView, context.getString(R.string.launcher4_plugin_install_failed));
                    } else if (mView != null) {
                        mView.refreshCurrentPage();
                    }
                }
            });
        }

        private void post(final String pluginName, final int progress) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    PluginStateObserver.getInstance().notifyProgress(pluginName, progress);
                }
            });
        }
    }
}
