/*
 * Enum singleton that runs startup work for each process. Logging, the global context, the voice
 * tag context and the voice scene class are set in every process. Adapter, launcher, crash
 * handling, media proxy and local stream setup run only in the default process, which is found by
 * matching the current pid's process name against the package name. It also owns a runtime
 * receiver that lets a broadcast toggle logging, and it answers the login-state query AppInit
 * uses.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.CategoryApplicationInitProxy;
import com.lanvezo.ott.launcher.LauncherApplication;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.obrilor.p2p.service.MediaProxyService;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.XunfeiVoiceScene;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.milavia.crash.HandlerCrash;

import java.util.List;

public enum AllModulesInitUtil {
    INSTANCE;

    /**
     * Held so that unRegisteLogSwitch can remove the receiver set up by listenLogSwitch; it is
     * null until doModulesInit has run.
     */
    private BroadcastReceiver logSwitchListener = null;

    public void doModulesInit(Application application) {
        //app存在多进程，所以每个进程都需要注册
        initLogSwitch(application);

        // 初始化全局上下文
        GlobalContext.getInstance().init(application.getApplicationContext());
        // 为语音标签仓库设置上下文
        VoiceTagRepository.getInstance().setContext(application.getApplicationContext());
        // 每个界面的语音场景使用讯飞场景
        VoiceSceneBuilder.INSTANCE.setClsOVoiceScene(XunfeiVoiceScene.class);

        // Looked up here only for logging; isDefaultProcess repeats the same lookup.
        String process = getProcessName(application.getApplicationContext());
        LogUtils.debug("AllModulesInitUtil", "onCreate, processName: " + process);

        // Any process whose name differs from the package name, such as a package:remote process,
        // skips everything in this block.
        if (isDefaultProcess(application)) {
            LogUtils.debug("AllModulesInitUtil", "defaultProcess:" + process);

            Context ctx = application.getApplicationContext();
            // 1. 初始化adapter
            AdapterManager.getInstance().init(ctx);

            // 2. 初始化Launcher、初始化分类应用
            LauncherApplication.getInstance().init(ctx);
            CategoryApplicationInitProxy.getInstance().init(ctx);

            // 3. 异常捕获服务初始化
            HandlerCrash.getInstance().init(ctx);

            //媒体代理
            if (ConfigProxy.getInstance().getLocalConfig().getMediaproxyFlag() == 1) {
                // When the local config flag equals 1, the player proxy type is set to 1 before
                // the proxy service starts; a SecurityException from starting it is printed and
                // setup continues.
                BesTVMediaPlayer.setProxyType(1);
                try {
                    Intent pintent = new Intent(application, MediaProxyService.class);
                    application.startService(pintent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }


            // 4. 初始化本地直播流
            OttDataManager.INSTANCE.initLocalStream();
        }

        // 监听日志开关
        listenLogSwitch(application);
    }

    private void initLogSwitch(Context ct) {
        SharedPreferences logPref = ct.getSharedPreferences("LOG_SWITCH_PREFER"
                , Context.MODE_PRIVATE);
        logPref.getBoolean("LOG_SWITCH", true);
        logPref.getBoolean("DEBUG_LOG_SWITCH", true);
        // Both switches start on in every process, and only the toggle broadcast changes them
        // afterward.
        LogUtils.setLogSwitch(true, true);
    }

    private void updateLogSwitch(Intent intent) {
        // Missing extras default to logging on and debug logging off, so a toggle broadcast with
        // no extras turns off only debug output.
        boolean log = intent.getBooleanExtra("LOG_SWITCH", true);
        boolean debugLog = intent.getBooleanExtra("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(log, debugLog);
    }

    private void listenLogSwitch(Application application) {
        // 收到日志开关广播后, 从 intent 中取值并通过 LogUtils.setLogSwitch 设置
        IntentFilter filter = new IntentFilter("bestv.ott.action.log_switch_toggle");
        logSwitchListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The action check repeats the filter, so only the toggle action reaches
                // updateLogSwitch.
                if ("bestv.ott.action.log_switch_toggle".equals(action)) {
                    updateLogSwitch(intent);
                }
            }
        };
        // This is registered on the Application in every process, so each process applies the
        // toggle to its own LogUtils.
        application.registerReceiver(logSwitchListener, filter);
    }

    public void unRegisteLogSwitch(Context ctx) {
        // A null listener, meaning listenLogSwitch never ran, makes this a no-op.
        if (logSwitchListener != null) {
            ctx.unregisterReceiver(logSwitchListener);
        }
    }

    public boolean isDefaultProcess(Context cxt){
        boolean isDefault = false;
        String processName = getProcessName(cxt);
        // A process name that cannot be found yields false, so an unknown process is treated as
        // non-default.
        if(processName != null) {
            LogUtils.debug("AllModulesInitUtil", "getProcessName : " + processName);
            isDefault = processName.equals(cxt.getApplicationContext().getPackageName());
        }
        return isDefault;
    }

    public String getProcessName(Context cxt) {
        // Scans the running app processes for the entry whose pid matches this process; it returns
        // null when the list is null or no entry matches.
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public boolean isLogined() {
        /**
         * 未登录返回false，已登录返回true。
         */
        return AuthenProxy.getInstance().isOssLogined();
    }
}
