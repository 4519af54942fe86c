/*
 * Decides whether the welcome guide should be shown, launches it and records that it has been
 * seen. needShowWelcome compares the string stored under the "welcome_version" preference with a
 * fixed current string. WelcomeActivity calls updateWelcomeVersion on creation to store that
 * string, so the check turns false after the first showing. A static flag set through
 * setNeedShowWelcome can also suppress it.
 */
package com.lanvezo.ott.splash.noviceguide;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class WelcomeManager {

    /**
     * Static and not persisted, so it is true again whenever the process restarts.
     */
    private static boolean mNeedShowWelcome = true;

    /**
     * 已保存的欢迎页版本与当前版本不同且允许显示时返回true
     */
    public static boolean needShowWelcome() {

        Context context = GlobalContext.getInstance().getContext();

        // The "" default means nothing was stored yet; it never equals the current string, so a
        // first run returns true.
        String oldVerName = uiutils.getPreferenceKeyValue(context, "welcome_version", "");
        String crtVerName = "cascade_welcome_ver_4.0";

        LogUtils.debug("WelcomeManager", "welcome old version = " + oldVerName + ",crt version = " + crtVerName
                + ",mNeedShowWelcome = " + mNeedShowWelcome, new Object[0]);

        if (!oldVerName.equals(crtVerName) && mNeedShowWelcome) {
            return true;
        } else {
            return false;
        }
    }

    public static void gotoWelcomeActivity() {
        try {
            Context context = GlobalContext.getInstance().getContext();
            Intent intent = new Intent("bestv.ott.action.noviceguide");
            // This package's copy, the one that stores the welcome version read above.
            intent.setClass(context, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FirstShow true lets WelcomeActivity close itself when the user steps past the last
            // image.
            intent.putExtra("FirstShow", true);
            uiutils.startActivitySafely(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same fixed string that needShowWelcome compares against, so later checks return
     * false.
     */
    public synchronized static void updateWelcomeVersion() {
        Context context = GlobalContext.getInstance().getContext();
        uiutils.setPreferenceKeyValue(context, "welcome_version",
                "cascade_welcome_ver_4.0");
    }

    public static void setNeedShowWelcome(boolean b) {
        mNeedShowWelcome = b;
    }

}
