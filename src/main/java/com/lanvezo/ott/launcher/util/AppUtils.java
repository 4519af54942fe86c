/*
 * Static helpers that ask the package manager whether a package is installed and which packages
 * handle the home intent. They also read configuration flags to decide whether the weather view
 * and the user sign-in view are shown.
 */
package com.lanvezo.ott.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    private static final String MODULE = "AppUtils";
    /**
     * 判断APP是否安装
     *
     * @param packageStr
     *            包名
     */
    public static boolean isInstalled(Context context, String packageStr) {
        LogUtils.debug(MODULE, "isInstalled。packageName:" + packageStr);
        // A null or empty package name counts as not installed, without querying.
        if (packageStr == null || "".equals(packageStr))
            return false;
        boolean result = false;
        try {
            // This throws NameNotFoundException when the package is absent. Only that exception is
            // caught; any other propagates to the caller.
            context.getPackageManager().getApplicationInfo(packageStr, PackageManager.GET_META_DATA);
            result = true;
            LogUtils.debug(MODULE, "isInstalled。result is true");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.debug(MODULE, "isInstalled。NameNotFoundException，result is false");
        }

        return result;
    }

    public static boolean isHome(Context context) {
        // True when this app is among the packages resolving the home intent. It does not check
        // whether this app is the chosen default.
        return getHomes(context).contains(context.getPackageName());
    }

    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that also accept CATEGORY_DEFAULT. A package
        // with several such activities is added once per activity, so names can repeat.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            LogUtils.debug(MODULE, "getHomes: " + ri.activityInfo.packageName);
        }
        return names;
    }

    public static boolean isWeatherViewShowing() {
        boolean isshowing = true;
        String targetOem = AdapterManager.getInstance().getConfig().getTargetOEM();
        boolean isInsideLite = AdapterManager.getInstance().getConfig().isInsideLiteMode();
        // Inside-lite mode hides the view whatever the OEM is. The OEM string is only compared
        // when that mode is off.
        if (isInsideLite) {
            // 内部lite版本， 必须不显示天气组件
            isshowing = false;
        }else {
            // 根据平台判断是否显示
            if ("BDBF".equals(targetOem)) {
                isshowing = false;
            }
        }

        LogUtils.debug("isWeatherViewShowing:" + isshowing);
        return isshowing;
    }

    /**
     * 用户登录 view 是否显示
     */
    public static boolean isUserSignViewShowing() {
        boolean isShowSignView = false;
        boolean sIsPlatformV2 = ConfigProxy.getInstance().getLocalConfig().isPlatformV2();
        boolean sIsUseBestvAccount = ConfigProxy.getInstance().getLocalConfig().isUseBestvAccount();
        // The sign-in view needs both flags. Either one alone leaves it hidden.
        if (sIsPlatformV2 && sIsUseBestvAccount) {
            LogUtils.debug(MODULE, "is Show User Sign View");
            isShowSignView = true;

        }
        return isShowSignView;
    }
}
