/*
 * Persists upgrade bookkeeping in the private SharedPreferences file "beans_upgrade": the upgrade
 * state, the patch version, the last forced-upgrade record, whether its failure was reported, and
 * a version/time pair. Every writer commits synchronously. The generic string helpers back the
 * forced-upgrade getters and setters, so those values share one file with the typed keys.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

public class SharedUpgradeData {
    //升级结果
    public static int UPGRADE_STATE_COMPLETE = 1; //完成
    /**
     * Stored under upgrade_state by setUpgradeState; clearUpgradeData writes the complete value.
     */
    public static int UPGRADE_STATE_UNCOMPLETE = 2; //未完成

    //强升任务的版本与时间记录
    private static final String SHARED_FORCE_UPGRADE_PAIR = "force_upgrade_pair";

    public static void addToSharedPreferences(Context context, String sharedName, String sharedValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(sharedName, sharedValue);
        // commit writes synchronously, so the value is on disk when this returns, and the calling
        // thread blocks until then.
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static String getValueOfSharedPreferences(Context context, String sharedName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade", Context.MODE_PRIVATE);

        return sharedPreferences.getString(sharedName, defaultValue);
    }

    /**
     * Uses two separate commits: the state becomes complete first, then patch_version is removed,
     * since putString with null removes the key.
     */
    public static void clearUpgradeData(Context context) {
        LogUtils.debug("SharedUpgradeData", "SharedUpgradeData---clearUpgradeData !!");
        setUpgradeState(context, SharedUpgradeData.UPGRADE_STATE_COMPLETE);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("patch_version", null);
        editor.commit();
    }

    public static void setUpgradeState(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("upgrade_state", state);
        editor.commit();
    }
    /**
     * 读取文件内容，保存为强升任务 last_force_upgrade_info
     * @param context
     * @param lastForceUpgrade
     */
    public static void setLastForceUpgradeState(Context context, String lastForceUpgrade){
        // The argument is a file path; its contents replace it and are what gets stored, not the
        // path.
        lastForceUpgrade = FileUtils.readFile(lastForceUpgrade);
        LogUtils.debug("SharedUpgradeData", "setLastForceUpgradeState["+lastForceUpgrade+"]");
        addToSharedPreferences(context, "last_force_upgrade_info", lastForceUpgrade);
    }

    public static void clearLastForceUpgradeState(Context context){
        LogUtils.debug("SharedUpgradeData", "clearLastForceUpgradeState");
        // Clearing writes an empty string rather than removing the key, which matches the empty
        // default used by getLastForceUpgradeState. It also resets the reported flag.
        addToSharedPreferences(context, "last_force_upgrade_info", "");
        setUpgradeFailedReportState(context, false);
    }
    /**
     * 获取上一次强升任务 last_force_upgrade_info
     * @param context
     * @return
     */
    public static String getLastForceUpgradeState(Context context){
        String lastForceUpgrade = getValueOfSharedPreferences(context ,"last_force_upgrade_info" ,"");
        LogUtils.debug("SharedUpgradeData", "getLastForceUpgradeState["+lastForceUpgrade+"]");
        return lastForceUpgrade;
    }

    public static void setUpgradeFailedReportState(Context context, boolean reported){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade" ,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("last_force_upgrade_reported", reported);
        editor.commit();
    }

    /**
     * Returns false when the flag was never set.
     */
    public static boolean getUpgradeFailedReported(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "beans_upgrade" ,Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("last_force_upgrade_reported", false);
    }

    /**
     * 记录每一次强升任务的接口信息
     * @param context
     * @param versionTimePair
     */
    public static void setForceUpgradePair(Context context, String versionTimePair){
       // Overwrites the previous pair, so only the latest one is kept.
       addToSharedPreferences(context, SHARED_FORCE_UPGRADE_PAIR, versionTimePair);
    }

    /**
     * 获取上一次强升任务的接口信息
     * @param context
     * @return
     */
    public static String getForceUpgradePair(Context context){
        String forceUpgradePair = getValueOfSharedPreferences(context, SHARED_FORCE_UPGRADE_PAIR, "");
        return forceUpgradePair;
    }

}
