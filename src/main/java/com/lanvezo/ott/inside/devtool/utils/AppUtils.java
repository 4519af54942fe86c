/*
 * Answers questions about installed and running apps through the platform package and activity
 * managers. isAppRunning first checks up to 30 running tasks, matching the package against each
 * task's top or base activity. Only when no task matches does it check up to 30 running services,
 * returning true on the first match.
 */
package com.lanvezo.ott.inside.devtool.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class AppUtils {
    public static List<PackageInfo> getAppsInfo(PackageManager pm) {
        // Flag 0 asks for no optional PackageInfo sections, so each entry carries only basic
        // package data.
        List<PackageInfo> pkgInfo = pm.getInstalledPackages(0);
        return pkgInfo;
    }

    public static boolean isAppRunning(String pkgName, Context context){
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // 30 caps how many tasks are examined, so a package found only in tasks past that count is
        // not matched here.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(30);

        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
            LogUtils.debug("AppUtils", info.topActivity.getPackageName());
            String topAppName = info.topActivity.getPackageName();
            String bottomAppName = info.baseActivity.getPackageName();
            // Either end of the task counts, so a package that is at the root of a task but not on
            // top still matches.
            if (topAppName.equals(pkgName) || bottomAppName.equals(pkgName)){
                isAppRunning = true;
                break;
            }
        }
        // No matching task: fall back to the running services
        if (!isAppRunning) {
            List<ActivityManager.RunningServiceInfo> runningSrvInfos = am.getRunningServices(30);
            for (ActivityManager.RunningServiceInfo info : runningSrvInfos){
                String serviceName = info.service.getPackageName();
                if (serviceName.equals(pkgName)){
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }
}
