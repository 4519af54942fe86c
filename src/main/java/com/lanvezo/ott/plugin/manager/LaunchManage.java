/*
 * Launches a package's default launcher activity in a new task; an empty or null package name does
 * nothing.
 */
package com.lanvezo.ott.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class LaunchManage {
    private static final String TAG = LaunchManage.class.getSimpleName();

    public void startActivity(Context ctx, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = ctx.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            // The new-task flag is needed because PluginManage passes the application context, not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

}
