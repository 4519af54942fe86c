/*
 * Blocks application startup until the secondary dex has been installed for the current
 * versionName. attachBaseContext returns at once in any process whose name contains ":mini".
 * Otherwise, if the stored version differs and this app is on top or runs in a xiri process,
 * waitForDexopt starts DexDaemonService and polls needWait for up to 30 s before calling
 * MultiDex.install. installFinish writes the version that needWait compares against, together with
 * the classes2.dex digest. onCreate skips all setup in ":mini" processes and sets up the router
 * only in the default process.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lanvezo.ott.launcher.LauncherApplication;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.router.MyRouter;

import java.io.IOException;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Returning here also skips MultiDex.install for ":mini" processes.
        if (quickStart(true)) {
            return;
        }

        boolean isForeground = isTopApp(base);
        Log.d("MyApplication", "isForeground : " + isForeground);
        // Both conditions must hold. A background start after an update does not wait and goes
        // straight to MultiDex.install.
        if (needWait(base) && isForeground) {
            waitForDexopt(base);
        }
        LogUtils.debug("loadDex", "wait finish.");
        // Runs even after a 30 s timeout or a failed startService.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // super.onCreate is also skipped in ":mini" processes.
        if (quickStart(false)) {
            return;
        }
        super.onCreate();
        LogUtils.setPriority(LogUtils.Priority.INFO);
        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(getApplicationContext())) {
            MyRouter.getInstance().init(this);
        }
        BuildSwitch.INSTANCE.setBrick(false);

        LogUtils.debug("MyApplication", "onCreate, processPid: " + android.os.Process.myPid());
        AppInit.doAfterAppStarted(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.debug("MyApplication", "onTerminate..");
        AllModulesInitUtil.INSTANCE.unRegisteLogSwitch(this);
        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(getApplicationContext())) {
            LogUtils.debug("MyApplication", "onTerminate..");
            AllDynamicReceiverUtil.INSTANCE.unregisterAllReceiver(this);
            LauncherApplication.getInstance().stop(getApplicationContext());
        }
    }

    public static boolean isTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Looks only at the single top task. A xiri process counts as foreground whatever that
        // task is.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        boolean isXiriProcess = isXiriProcess(context);
        Log.d("MyApplication", "topActivity : " + topActivity.getPackageName() + " : " + topActivity.getClassName());
        if (topActivity.getPackageName().equals(context.getPackageName()) || isXiriProcess) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiriProcess(Context context) {
        boolean result = false;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // Stops at the entry whose pid matches this process and reports whether its name contains
        // "xiri".
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (pid == processInfo.pid) {
                String processName = processInfo.processName;
                LogUtils.showLog("MyApplication", "isXiriProcess = " + processName);
                if (processName != null && processName.contains("xiri")) {
                    result = true;
                }

                break;
            }
        }
        return result;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;
        final PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.getLocalizedMessage());
            // Returns an empty PackageInfo instead of throwing when the package lookup fails.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public void installFinish(Context context) {
        // MODE_MULTI_PROCESS lets needWait in another process read the new version. apply writes
        // asynchronously.
        SharedPreferences sp = context.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS);
        sp.edit().putString("version", getPackageInfo(context).versionName).apply();
        SharedPreferences classesPrefs = context.getSharedPreferences("classes_info", Context.MODE_MULTI_PROCESS);
        // Stores null when the digest cannot be read.
        classesPrefs.edit().putString("dex2-SHA1-Digest", get2thDexSHA1(context)).apply();
    }

    /**
     * Blocks the calling thread, which is attachBaseContext's thread, until needWait turns false
     * or 30 s pass.
     */
    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(getPackageName(), DexDaemonService.class.getName());
        if (isXiriProcess(base)) {
            intent.putExtra("xiri", true);
        }
        intent.setComponent(componentName);
        try {
            base.startService(intent);
        } catch (Exception e) {
            // If the service cannot be started, returns without waiting.
            return;
        }
        long startWait = SystemClock.elapsedRealtime();
        // Polls every 200 ms, so about 150 checks at most. If the version is written at 1.1 s, the
        // loop exits at the next check, around 1.2 s.
        long waitTime = 30 * 1000;
        while (needWait(base)) {
            try {
                long nowWait = SystemClock.elapsedRealtime() - startWait;
                LogUtils.debug("loadDex", "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean quickStart(boolean attach) {
        String curProcess = MyApplication.getCurProcessName(this);
        if (attach) {
            LogUtils.debug("loadDex", "attach curProcess=" + curProcess);
        } else {
            LogUtils.debug("loadDex", "oncreate curProcess=" + curProcess);
        }
        // For example, a process named "pkg:mini" returns true.
        if (curProcess != null && curProcess.contains(":mini"))  return true;
        else return false;
    }

    /**
     * Returns null when no running process matches this pid or the lookup throws.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static boolean needWait(Context context) {
        SharedPreferences sp = context.getSharedPreferences("version_info", MODE_MULTI_PROCESS);
        // The default "" makes the first run after install or after cleared data return true. It
        // is also true whenever versionName differs from the stored one, such as stored "1.0"
        // against current "1.1".
        String version = sp.getString("version", "");
        if (MyApplication.getPackageInfo(context).versionName.equals(version)) {
            return false;
        }
        return true;
    }

    private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        try {
            // Opens the installed APK as a jar and reads the SHA1-Digest attribute of the
            // classes2.dex entry from its manifest. If the manifest or the entry is absent, the
            // exception is caught and null is returned.
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Attributes attr = mf.getEntries().get("classes2.dex");
            String sha1 = attr.getValue("SHA1-Digest");
            return sha1;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Closes the jar on both the success and the failure path.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
