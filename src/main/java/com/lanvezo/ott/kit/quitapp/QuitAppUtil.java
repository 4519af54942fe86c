/*
 * Controls how the app leaves when the user quits. Depending on a module switch read through
 * AuthenProxy, it either finishes the activity, cleans up and exits the process, or moves the task
 * to the background. It also reports whether the launcher may go back. For both switches, only the
 * value "0" turns the behaviour off; any other value keeps the default of true.
 */
package com.lanvezo.ott.kit.quitapp;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class QuitAppUtil {
    private Context mCtx;
    /**
     * Default true; getLauncherCanBack ignores it and returns false whenever AppUtils.isHome
     * reports true.
     */
    private boolean mLauncherCanback = true;
    private static final String TAG = "QuitAppUtil";

    public QuitAppUtil() {
        mCtx = GlobalContext.getInstance().getContext();
    }

    //是否强制退出
    private boolean isSwitchValueForceQuitApp() {
        boolean isForceQuitApp = true;
        String swichValue = AuthenProxy.getInstance().getLocalModuleService("TM_QUIT_APP_FINISH_SWITCH");
        LogUtils.debug(TAG, "isSwitchValueForceQuitApp  swichValue:" + swichValue, new Object[0]);
        if ("0".equals(swichValue)) {
            isForceQuitApp = false;
        }
        return isForceQuitApp;
    }

    //是否显示退出对话框
    public boolean isSwitchValueShowQuitAppDialog() {
        boolean isshow = true;
        String swichValue = AuthenProxy.getInstance().getLocalModuleService("TM_QUITAPP_DIALOG_SWITCH");
        LogUtils.debug(TAG, "isSwitchValueShowQuitAppDialog  swichValue:" + swichValue, new Object[0]);
        if ("0".equals(swichValue)) {
            isshow = false;
        }
        return isshow;
    }

    public void quitApp(Activity activity) {
        // A null or already finishing activity is ignored, so a repeated quit does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //强制退出
        if (isSwitchValueForceQuitApp()) {
            killSelfProcess(activity);
        } else {
            activity.moveTaskToBack(true);
        }
    }

    //杀死本身进程
    private void killSelfProcess(Activity activity) {
        final Activity selfActivity = activity;
        Context context = selfActivity.getApplicationContext();
        // Finishing and cleanup must come before System.exit(0), because the process ends at that
        // call.
        selfActivity.finish();
        AppUtils.cleanCurrentApp(context);
        System.exit(0);
    }

    public void setLauncherCanBack(boolean back) {
        mLauncherCanback = back;
    }

    public boolean getLauncherCanBack(){
        return AppUtils.isHome(GlobalContext.getInstance().getContext()) ? false : mLauncherCanback;
    }

}
