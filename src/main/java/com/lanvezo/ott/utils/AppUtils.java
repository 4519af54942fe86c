/*
 * Static helpers that ask the package manager and activity manager about installed apps, home
 * launchers, running processes, the top task and granted permissions, plus flags read from shared
 * config objects and the SDK level. getTopActivityName relies on checkPermissions before reading
 * the task list, and isHome relies on getHomes. No state is kept between calls; each method reads
 * the system or config afresh.
 */
package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

	private static final String TAG = "AppUtils";

	/**
	 * A null or empty name returns false without a lookup; otherwise the package counts as
	 * installed when getApplicationInfo finds it, and NameNotFoundException maps to false.
	 */
	public static boolean isInstalled(Context c, String pkgName) {
		LogUtils.debug(TAG, "isInstalled。packageName:" + pkgName);
		if (pkgName != null && !"".equals(pkgName)) {
			try {
				PackageManager pm = c.getPackageManager();
				pm.getApplicationInfo(pkgName,
						PackageManager.GET_META_DATA);

				LogUtils.debug(TAG, "isInstalled。result is true");
				return true;
			} catch (NameNotFoundException e) {
				
				LogUtils.debug(TAG, "isInstalled。NameNotFoundException，result is false");
			}

		}
		return false;
	}
	
	/**
	 * True when this app's own package is among the packages that answer the home intent.
	 */
	public static boolean isHome(Context context) {   
        return getHomes(context).contains(context.getPackageName());
    }   
      
    
    /**
	 * 返回的是个列表
     * 获得属于桌面的应用的应用包名称
     * @return 返回包含所有包名的字符串列表
     */   
    public static List<String> getHomes(Context context) {   
        List<String> names = new ArrayList<String>();   
        PackageManager packageManager = context.getPackageManager();   
        // ACTION_MAIN with CATEGORY_HOME matches home activities, and MATCH_DEFAULT_ONLY keeps
        // only those also in the default category. One name is added per matching activity, so a
        // package with two home activities appears twice.
        Intent intent = new Intent(Intent.ACTION_MAIN);   
        intent.addCategory(Intent.CATEGORY_HOME);   
        List<ResolveInfo> resolveinfo = packageManager.queryIntentActivities(intent,                
                PackageManager.MATCH_DEFAULT_ONLY);   
        for(ResolveInfo ri : resolveinfo){   
            names.add(ri.activityInfo.packageName);   
            LogUtils.debug(TAG, "getHomes: " + ri.activityInfo.packageName);
        }   
        return names;   
    }

	/**
	 *停止并退出当前App(不会结束其他应用启动的进程)
	 * 
	 */
	public static void cleanCurrentApp(Context context) {
		String appPackageName = context.getPackageName();
		ActivityManager activityManger = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				String pkgList[] = apinfo.pkgList;
				// Only processes with an importance value above 200 are targeted. Among those, any
				// process whose package list contains this app's package is killed by pid and by
				// signal, then its background processes are asked to stop.
				if (apinfo.importance > 200) {
					for (int j = 0; j < pkgList.length; j++) {
						if (appPackageName.equals(pkgList[j])) {
							android.os.Process.killProcess(apinfo.pid);
							android.os.Process.sendSignal(apinfo.pid,
									android.os.Process.SIGNAL_KILL);
							activityManger.killBackgroundProcesses(pkgList[j]);
						}
					}
				}
			}

		}
		// This runs even when the process list is null, so the background kill for this package is
		// always requested.
		activityManger.killBackgroundProcesses(appPackageName);

	}

	/**
	 * 获取最顶部Activity的全包名
	 * 
	 * @param context
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context) {
		if (context == null) {
			return "";
		}
		String topActivityName = "";
		ActivityManager actvityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Without the GET_TASKS grant the result stays ""; with it, only the first running task is
		// read and its top activity's class name is returned.
		if (AppUtils.checkPermissions(context, "android.permission.GET_TASKS")) {
			ComponentName topActivity = actvityManager.getRunningTasks(1).get(0).topActivity;
			topActivityName = topActivity.getClassName();

		}
		return topActivityName;
	}
	
    /**
     * 权限检测。
     * @param context
     * @param permission
     * @return
     */
	public static boolean checkPermissions(Context context, String permission) {
		boolean bReturn = false;
		// Both a non-null context and a non-empty permission name are needed before the package
		// manager is asked; the check is made against this app's own package.
		if ((context != null) && (!TextUtils.isEmpty(permission))) {
			PackageManager packageManager = context.getPackageManager();
			// A null context or empty name yields false.
			if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				bReturn = true;
			}
		}
		return bReturn;
	}
	
	/**
	 *  精简模式或BDBF定制时不显示天气
	 */
	public static boolean isWeatherViewShowing() {
		boolean isshowing = true;
		String targetOem = AdapterManager.getInstance().getConfig().getTargetOEM();
		// Lite mode hides the weather view whatever the OEM. Otherwise only one exact target OEM
		// value hides it, and any other value, including null, leaves it shown.
		if (AdapterManager.getInstance().getConfig().isInsideLiteMode()) {
			isshowing = false;
		} else {
			if ("BDBF".equals(targetOem)) {
				isshowing = false;
			}
		}
		LogUtils.debug("isWeatherViewShowing:" + isshowing);
		return isshowing;
	}
	
	 /**
     * 是否显示用户登录界面
     * @return
     */
	public static boolean isUserSignViewShowing() {
		boolean result = false;
		boolean isPlatformV2 = ConfigProxy.getInstance().getLocalConfig().isPlatformV2();
		boolean useBestvAccount = ConfigProxy.getInstance().getLocalConfig().isUseBestvAccount();
		// Both local-config flags must be true; either one false gives false.
		if (isPlatformV2 && useBestvAccount) {
			LogUtils.debug(TAG, "is Show User Sign View");
			result = true;
		}
		return result;
	}
	
	/**
	 * 判断系统版本是否高于ice cream sandwich
	 */
	public static boolean isHigherThanIceCream() {
		// Strictly greater than ICE_CREAM_SANDWICH_MR1: API 16 and up return true, API 15 returns
		// false.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}
	
	/**
	 * 判断系统版本是否高于jelly bean
	 */
	public static boolean isHigherThanJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean isDebug(Context context) {
        boolean debug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The debuggable bit comes from the manifest flags. A null context throws
            // NullPointerException, which is caught so the result is false.
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
        return debug;
    }
}
