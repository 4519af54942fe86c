/*
 * Startup entry point that orders module setup and post-login work. doAfterAppStarted runs module
 * setup in every process. In the default process it either runs the post-login steps at once, when
 * the user is already logged in, or registers AppStatusReceiver, which calls doAfterLogined and
 * doAfterOttStarted when the matching broadcasts arrive.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

public class AppInit {

    /**
     * app创建完毕之后的初始化操作
     *
     */
    public static void doAfterAppStarted(Application application) {

        //1.模块初始化
        AllModulesInitUtil.INSTANCE.doModulesInit(application);

        // Outside the default process the login handling is skipped, so other processes never run
        // the post-login steps from here.
        if(AllModulesInitUtil.INSTANCE.isDefaultProcess(application)){
            //2.已登录则执行登录后相关操作，否则注册登录状态广播
            boolean logined = AllModulesInitUtil.INSTANCE.isLogined();
            if(logined) {
                // On the already-logged-in path both follow-ups run at once with the application
                // context, in place of waiting for the broadcasts.
                doAfterLogined(application.getApplicationContext());
                doAfterOttStarted(application.getApplicationContext());
            }else{
                AllDynamicReceiverUtil.INSTANCE.registerAppStatusReceiver(application);
            }
        }

        //3.注册广播
        AllDynamicReceiverUtil.INSTANCE.registerDataClearBroadcastReceiver(application);
    }

    /**
     * Also called by AppStatusReceiver on the logged-in broadcast; every call repeats all steps,
     * so a second broadcast starts each module again.
     */
    public static void doAfterLogined(Context ctx) {
        LogUtils.showLog("AppInit", "doAfterLogined");

        //更新数据中心
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForDataCenter(ctx);
        //重置升级模式
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForUpgrade(ctx);
        // 发送开机日志
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLogmanager(ctx);
        //更新ottData
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForOttData(ctx);
        // 更新 天气 Service
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForWeather(ctx);
        //多屏
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForMultiScreenManager(ctx);
        //应用市场限流
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForThrottle(ctx);
        //屏保配置
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForScreenSaver(ctx);
        //启动bestvServiceCore服务
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForStartOttCService(ctx);
        // 首页loading广告
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLoadingBg(ctx);
        // 内外网功能切换
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForModuleSwitch(ctx);
        //码率获取
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForBitRate(ctx);
        //启动ReactNative热更新服务
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForReactNative(ctx);
    }

    /**
     * Only logs; it is reached from the OTT-started broadcast and from the already-logged-in start
     * path.
     */
    public static void doAfterOttStarted(Context ctx) {
        LogUtils.showLog("AppInit", "doAfterOttStarted");
    }
}
