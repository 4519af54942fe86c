/*
 * Handles package broadcasts. Package additions and removals are only logged. When this app's own
 * package is replaced, the handler resets the stored insideUpgradeMode preference to 0 and, unless
 * some running task has the launcher or the guide activity as its base, starts the launcher action
 * inside this package. Action names are compared ignoring case, and any exception, such as a null
 * action, is printed and swallowed.
 */
package com.lanvezo.inside.upgrade.apk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

public class ApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action  = intent.getAction();
            LogUtils.debug("ApkReceiver", "onReceive  intent.getAction() = " + action);
            if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) { // apk安装事件
                LogUtils.debug("ApkReceiver", "onReceive case 1 intent data:" + intent.getDataString());
            } else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")) {//apk移除事件
                LogUtils.debug("ApkReceiver", "onReceive case 2 intent data:" + intent.getDataString());
            } else if (action.equalsIgnoreCase("android.intent.action.MY_PACKAGE_REPLACED")) {//内升包升级成功事件
                LogUtils.debug("ApkReceiver", "onReceive case 3 intent pkgName = BESTV_BASE_SERVICES_PACKAGE_NAME");
                uiutils.setPreferenceKeyIntValue(context, "insideUpgradeMode", 0);

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for as many running tasks as the system will report.
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
                for (ActivityManager.RunningTaskInfo task : runningTasks) {
                    String nclassName = task.baseActivity.getClassName();
                    if ("com.lanvezo.ott.launcher.Launcher".equals(nclassName)
                            || "com.lanvezo.guide.BesTV_GuideActivity".equals(nclassName)) {
                        // One matching task is enough to skip starting the launcher, since the
                        // user already has one of those screens.
                        return;
                    }

                }
                final Intent it = new Intent("bestv.ott.action.launcher");
                it.setPackage(context.getPackageName());
                // NEW_TASK is required here because a receiver's context is not an Activity, and
                // starting an activity from it without this flag throws.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
