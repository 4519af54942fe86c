/*
 * Holds SyncInfo, the per-plugin record shared by sync results, the ApkPlugins pending lists and
 * the installed-package map.
 */
package com.lanvezo.ott.plugin.manager;

public class PluginSync {
    private static final String TAG = PluginSync.class.getSimpleName();

    public static class SyncInfo {
        public String mPluginName;
        public int mPluginVerCode;

        public int mSyncState;
        public String mFetchUrl;
        public String mFetchMd5;
        public String mSecretKey;
    }
}
