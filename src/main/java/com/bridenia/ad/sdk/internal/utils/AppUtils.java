/*
 * Static holder for the host Application, which every other method reads. Each accessor returns
 * null when init has not run, so callers must either check isInit or handle null. getAppName falls
 * back to the package name when the label cannot be read.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the host Application given to SdkService.init, so SDK classes without a context of their
 * own can reach preferences, files and the package name. getApp() is null before init.
 */
public class AppUtils {

    /**
     * Volatile so an Application set by init on one thread is seen by SDK code running on other
     * threads.
     */
    private static volatile Application sApp;

    private AppUtils() {
    }

    public static void init(Application app) {
        // Can be called again and simply replaces the stored Application; passing null returns the
        // helper to its uninitialised state.
        sApp = app;
    }

    public static boolean isInit() {
        return sApp != null;
    }

    public static Application getApp() {
        return sApp;
    }

    public static String getPackageName() {
        return sApp == null ? null : sApp.getPackageName();
    }

    /**
     * The label of the host application, or its package name when the label cannot be read.
     */
    public static String getAppName() {
        if (sApp == null) {
            return null;
        }
        try {
            PackageManager pm = sApp.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(sApp.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null) {
                return label.toString();
            }
        } catch (Exception e) {
            // Any lookup failure is logged and falls through to returning the package name instead
            // of null.
            LogUtil.e("PYSDK", "get app name failed", e);
        }
        // Also reached when the label is null, so after init the result is never null unless the
        // package name itself is.
        return sApp.getPackageName();
    }
}
