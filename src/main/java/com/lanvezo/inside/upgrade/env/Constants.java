/*
 * Builds the upgrade folders on disk from the app's files directory, which it reaches through the
 * Context stored in OttContext. The apks and desc paths are subfolders of the main upgrade path.
 */
package com.lanvezo.inside.upgrade.env;

import android.content.Context;

public class Constants {
    private static Constants mInstance = null;
    /**
     * Evaluates to 10485760; it is public and non-final, so any code can change it at run time.
     */
    public static int UPGRADE_LEFT_SIZE = 10 * 1024 * 1024;

    public static Constants getInstance() {
        if (mInstance == null) {
            mInstance = new Constants();
        }

        return mInstance;
    }

    private Constants() {

    }

    /**
     * If OttContext holds no Context, getFilesDir throws, the Throwable is caught and the
     * hard-coded default is returned instead. Example: a files dir of /x/files gives
     * /x/files/upgrade.
     */
    public String getInsideUpgradePath() {
        String path = "/data/data/com.lanvezo.ott.baseservices/files/upgrade";
        try {
            Context context = OttContext.getInstance().getContext();
            path = context.getFilesDir().getPath() + "/upgrade";
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return path;
    }

    public String getAppStoreApkPath() {
        String path = "/data/data/com.lanvezo.inside.upgrade/files/upgrade/appstore";
        try {
            Context context = OttContext.getInstance().getContext();
            path = context.getFilesDir().getPath() + "/upgrade/appstore";
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return path;
    }

    public String getInsideUpgradeApksPath() {
        String path = getInsideUpgradePath() + "/apks";

        return path;
    }

    public String getInsideUpgradeDescPath() {
        String path = getInsideUpgradePath() + "/desc";

        return path;
    }
}
