// Stand-in for the DroidPlugin host's PluginManager (com.dralerio.droidplugin.pm). The real host
// runs APK plugins in its own service, which cannot run here (no dex loading). This host keeps the
// plugin registry in process: it starts with no plugin installed, records the package of each APK
// it installs (read from the archive), forgets deleted ones, and announces both with the
// "com.dralerio.doirplugin.PACKAGE_ADDED/REMOVED" broadcasts (data "package:<name>").
package com.dralerio.droidplugin.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    /** installPackage: installed. */
    public static final int INSTALL_SUCCEEDED = 1;
    /** installPackage: the file is missing or is not an APK that can be read. */
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    /** installPackage: the package is installed already and flags lack INSTALL_REPLACE_EXISTING. */
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    /** installPackage flag: replace an installed package of the same name. */
    public static final int INSTALL_REPLACE_EXISTING = 2;

    public static final String ACTION_PACKAGE_ADDED = "com.dralerio.doirplugin.PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED = "com.dralerio.doirplugin.PACKAGE_REMOVED";

    private static final PluginManager sInstance = new PluginManager();

    private final Object mLock = new Object();
    private Context mContext;
    private boolean mConnected;
    /** Installed plugins by package name, in install order. */
    private final Map<String, PackageInfo> mInstalled = new LinkedHashMap<String, PackageInfo>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return sInstance;
    }

    /** Gives the host its application context; connectToService needs it. */
    public void init(Context context) {
        synchronized (mLock) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public boolean isConnected() {
        synchronized (mLock) {
            return mConnected;
        }
    }

    /** Connects to the plugin host; without a context from init there is nothing to connect to. */
    public void connectToService() {
        synchronized (mLock) {
            if (mContext != null && !mConnected) {
                mConnected = true;
                mLock.notifyAll();
            }
        }
    }

    /** Waits up to timeoutMs for the connection; returns at once when connected. */
    public void waitForConnected(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (mLock) {
            long left = timeoutMs;
            while (!mConnected && left > 0) {
                try {
                    mLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                left = deadline - System.currentTimeMillis();
            }
        }
    }

    public List<PackageInfo> getInstalledPackages(int flags) throws RemoteException {
        synchronized (mLock) {
            checkConnected();
            return new ArrayList<PackageInfo>(mInstalled.values());
        }
    }

    /** Installs the APK at filepath; returns INSTALL_SUCCEEDED or one of the INSTALL_FAILED codes. */
    public int installPackage(String filepath, int flags) throws RemoteException {
        Context context;
        synchronized (mLock) {
            checkConnected();
            context = mContext;
        }
        if (filepath == null || !new File(filepath).isFile()) {
            return INSTALL_FAILED_INVALID_APK;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filepath, 0);
        if (info == null || info.packageName == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        synchronized (mLock) {
            if (mInstalled.containsKey(info.packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) {
                return INSTALL_FAILED_ALREADY_EXISTS;
            }
            mInstalled.put(info.packageName, info);
        }
        announce(context, ACTION_PACKAGE_ADDED, info.packageName);
        return INSTALL_SUCCEEDED;
    }

    /** Removes the plugin; a package that is not installed is left alone. */
    public void deletePackage(String packageName, int flags) throws RemoteException {
        Context context;
        boolean removed;
        synchronized (mLock) {
            checkConnected();
            context = mContext;
            removed = mInstalled.remove(packageName) != null;
        }
        if (removed) {
            announce(context, ACTION_PACKAGE_REMOVED, packageName);
        }
    }

    private void checkConnected() throws RemoteException {
        if (!mConnected) {
            throw new RemoteException("plugin service not connected");
        }
    }

    private static void announce(Context context, String action, String packageName) {
        Intent intent = new Intent(action, Uri.fromParts("package", packageName, null));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
