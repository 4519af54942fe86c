/*
 * Static helpers that read and write launcher settings in Android SharedPreferences, taking the
 * application context from LauncherApplicationInitProxy on each call. Two preference files are
 * used. "LauncherPreferences" holds the user group string and the launcher mode int.
 * "never_open_plugin" holds boolean flags for plugin recommend views, keyed by tab code and cell
 * code joined with no separator. Writes go through apply(), so the disk write is asynchronous and
 * its failure is not reported.
 */
package com.lanvezo.ott.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.launcher.state.LauncherMode;

public class SharedPrefsUtil {

    /**
     * Returns "" for an absent key, so a missing value and a stored empty string look the same.
     * This opens the file with MODE_MULTI_PROCESS, while the launcher-mode methods open the same
     * file with MODE_PRIVATE.
     */
    public static String getStringFromSharePreference(String key) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences sp =
                context.getSharedPreferences("LauncherPreferences", Context.MODE_MULTI_PROCESS);
        return sp.getString(key, "");
    }

    public static void putStringToSharePreference(String key, String value) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences("LauncherPreferences", Context.MODE_MULTI_PROCESS);
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Opening a view only removes its flag, so isPluginRecommendViewNeverOpen then falls back to
     * false. The key is plain concatenation, so ("ab", "c") and ("a", "bc") share the key "abc".
     */
    public static void pluginRecommendViewOpened(String tabCode, String cellCode) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences("never_open_plugin", Context.MODE_PRIVATE);
        mSharedPreferences.edit().remove(tabCode + cellCode).apply();
    }

    /**
     * True only when a true boolean is stored under tabCode + cellCode; a missing key gives false.
     */
    public static boolean isPluginRecommendViewNeverOpen(String tabCode, String cellCode) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences("never_open_plugin", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(tabCode + cellCode, false);
    }

    /**
     * The group is stored under "USER_GROUP" in the string preferences, so it reads "" until
     * setUserGroup has been called.
     */
    public static String getUserGroup() {
        return getStringFromSharePreference("USER_GROUP");
    }

    public static void setUserGroup(String userGroup) {
        putStringToSharePreference("USER_GROUP", userGroup);
    }


    /**
     * When no mode has been stored, returns the int of LauncherMode.STANDARD.
     */
    public static int getLauncherMode() {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("LAUNCHER_MODE", LauncherMode.STANDARD.getMode());
    }

    public static void setLauncherMode(int mode) {
        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences("LauncherPreferences", Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("LAUNCHER_MODE", mode).apply();
    }

}
