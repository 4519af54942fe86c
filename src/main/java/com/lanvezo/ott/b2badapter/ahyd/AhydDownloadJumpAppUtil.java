/*
 * Installs a downloaded APK, first through a silent-install service and otherwise through the
 * system installer. installApkByBroadcast starts the "com.android.SilenceInstall.Start" service.
 * If a service answers, it shows a toast every 3 seconds and registers a receiver for
 * "com.android.SilenceInstall.Over". It also arms an 18-second timer whose task unregisters that
 * receiver and stops the toasts. The four fields are shared between the install call, the timer
 * threads and the receiver, which cancels the pending timeout and runs the cleanup task itself
 * when the result arrives. If no service answers, an ACTION_VIEW install intent is started
 * instead.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 安徽移动静默安装
 */
public class AhydDownloadJumpAppUtil extends DownloadJumpAppUtil{


    /**
     * Cleanup task shared by the timeout timer and the receiver. It is nulled once the receiver
     * has run it.
     */
    private TimerTask mTask = null;
    private Timer mTimer = null;
    private Timer mShowToastTimer = null;
    private Toast mToast = null;

    /**
     * Returns an empty string without installing anything; the silent path is the broadcast-based
     * method below.
     */
    @Override
    public String installApkInSilent(String filePath) {
        return "";
    }

    @Override
    public void installApkByBroadcast(Context context, String apkPath) {

        LogUtils.debug("AhydDownloadJumpAppUtil", "installApkByBroadcast apkPath = " + apkPath, new Object[0]);

        // A null or empty path returns at once, with no toast and no install attempt.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        boolean useAhydInstall = true;
        try {
            // startService returns null when no service resolves the action. That null, or any
            // Throwable thrown by the call, switches to the normal installer branch.
            Intent ahyd = new Intent("com.android.SilenceInstall.Start");
            ahyd.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
            ComponentName cn = context.startService(ahyd);
            if (cn != null) {
                useAhydInstall = true;
            } else {
                useAhydInstall = false;
                LogUtils.debug("AhydDownloadJumpAppUtil", "SilenceInstall is not exist !", new Object[0]);
            }

        } catch (Throwable e) {
            useAhydInstall = false;
        }
        if (useAhydInstall) {
            final Context context_const = context;
            mToast = Toast.makeText(context, R.string.ahyd_auto_start_installing_package, Toast.LENGTH_LONG);
            mShowToastTimer = new Timer();
            // Period 0 delay and 3000 ms repeat re-show the same long toast so it stays visible
            // during the install. This runs on the Timer thread until mShowToastTimer is
            // cancelled.
            mShowToastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mToast.show();
                }
            }, 0, 3000);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.SilenceInstall.Over");
            // Registered dynamically on the caller's context, and unregistered only by mTask,
            // either at the timeout or when the result broadcast arrives.
            final UpdataBroadcastReceiver receiver =  new UpdataBroadcastReceiver();
            context.registerReceiver(receiver, filter);
            // Exceptions are swallowed, including those from unregistering a receiver that is no
            // longer registered.
            mTask = new TimerTask() {

                @Override
                public void run() {
                    LogUtils.debug("AhydDownloadJumpAppUtil", "ahyd install unregisterReceiver", new Object[0]);
                    try {
                        context_const.unregisterReceiver(receiver);
                        if(mToast != null){
                            mToast.cancel();
                        }
                        if(mShowToastTimer != null){
                            mShowToastTimer.cancel();
                            mShowToastTimer.purge();
                            mShowToastTimer = null;
                        }
                    }catch (Throwable e){
                        //eat exception
                    }
                }
            };
            mTimer = new Timer();
            // Fires once after 18000 ms. It runs the cleanup even when no result broadcast has
            // arrived, after which a late result is no longer received.
            mTimer.schedule(mTask,18000);

        } else {
            LogUtils.debug("AhydDownloadJumpAppUtil", "use normal install package ", new Object[0]);
            Toast.makeText(context, R.string.ahyd_confirm_install_package,
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, context.
                            getPackageName() + ".fileprovider", new File(apkPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                            "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles only the "Over" action, reading the "packageName", "Result" and "ApkPath" extras.
     */
    private class UpdataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String l_strPkgName = StringUtils.safeString(intent.getStringExtra("packageName"));
            String action = intent.getAction();
            LogUtils.debug("AhydDownloadJumpAppUtil", "UpdataBroadcastReceiver : " + action, new Object[0]);
            if ("com.android.SilenceInstall.Over".equals(action)) {
                String strStatus = intent.getStringExtra("Result");
                String strApkPath = intent.getStringExtra("ApkPath");

                try {
                    if(mToast != null){
                        mToast.cancel();
                    }
                    // cancel stops the pending 18 s run, and run performs the same cleanup
                    // immediately on the receiver thread, so the receiver unregisters itself.
                    if(mTask != null){
                        mTask.cancel();
                        mTask.run();
                        mTask = null;
                    }
                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }
                    if(mShowToastTimer != null){
                        mShowToastTimer.cancel();
                        mShowToastTimer.purge();
                        mShowToastTimer = null;
                    }
                }catch (Throwable e){
                    //eat exception
                }

                // Only the exact string "Success" counts as installed. Any other value, including
                // a missing extra, shows the failure toast, prefixed with the package name.
                if ("Success".equals(strStatus)) {
                    Toast.makeText(context,
                            "" + l_strPkgName  + context.getString(R.string.ahyd_download_app_installed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "" + l_strPkgName + context.getString(R.string.ahyd_download_app_installed_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
