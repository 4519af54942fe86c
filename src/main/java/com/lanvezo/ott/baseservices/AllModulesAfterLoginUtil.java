/*
 * Enum singleton holding the steps run after login; AppInit.doAfterLogined calls them in a fixed
 * order, each with the same context. Most steps wrap their work in try/catch so a failing module
 * does not stop the steps after it. The upgrade, QoS log, loading-background and bit-rate steps
 * have no catch, so an exception there ends the sequence early. Several steps only start
 * asynchronous work or services and return at once.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanvezo.baseplayer.utils.BitRateDataSource;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.multiscreen.MultiScreenApplication;
import com.lanvezo.ott.qos.logs.BootAndShutdownQosLog;
import com.lanvezo.ott.screensaver.Config;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ModuleSwitchUtil;
import com.lanvezo.ott.utils.uiutils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public enum  AllModulesAfterLoginUtil {
    INSTANCE;

    public void doAfterLoginForDataCenter(Context ct) {
        LogUtils.debug("enter afterLoginForDataCenter");
        try {
            // The data center is set up with the application context first, and the market rule
            // and container updates share the same try, so an early failure skips the later
            // updates.
            OttContext.getInstance().init(ct.getApplicationContext());
            OttContext.getInstance().doAfterLogined();
            //更新市场规则
            MarketDataCache.INSTANCE.tryUpdateMarketRules();
            //更新容器数据
            OttDataManager.INSTANCE.updateContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("leave doAfterLoginForDataCenter");
    }

    public void doAfterLoginForUpgrade(Context ct) {
        //重置内部升级模式
        uiutils.setPreferenceKeyIntValue(ct, "insideUpgradeMode", 0);
    }

    public void doAfterLoginForScreenSaver(final Context ct) {
        try {
            Config.getInstance().checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForLogmanager(Context ct) {
        // The QoS log is built with action 0 and sent through the proxy from AdapterManager, which
        // AllModulesInitUtil initialises only in the default process.
        BootAndShutdownQosLog log = new BootAndShutdownQosLog();
        log.setAction(0);
        IQosManagerProxy proxy = AdapterManager.getInstance().getQosManagerProxy();
        proxy.send(log);
    }

    public void doAfterLoginForOttData(final Context ct) {
    }

    public void doAfterLoginForWeather(final Context ct) {
        try {
            Intent intent = new Intent("bestv.ott.action.weatherservice");
            uiutils.startInternalService(ct, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求或者刷新开机背景及开机广告
     */
    public void doAfterLoginForLoadingBg(Context ct) {

        UpgradeResTask.getInstance().startQueryLoadingBg();
        PowerOnAdsLoader.getInstance().startQueryLoadingPowerOnAd();
    }

    /**
     * 在io线程中初始化模块开关
     */
    public void doAfterLoginForModuleSwitch(final Context ct) {
        // The emitter never emits; the Observable only moves ModuleSwitchUtil.init onto an RxJava
        // io thread, and the bare subscribe() call is what triggers it.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                ModuleSwitchUtil.INSTANCE.init();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void doAfterLoginForMultiScreenManager(final Context ct) {
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForMultiScreenManager");
            // init must run before startMultiService, and both share one try, so a failed init
            // also skips the start.
            MultiScreenApplication.getInstance().init(ct);
            MultiScreenApplication.getInstance().startMultiService(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForThrottle(final Context ct) {
        try {
            // getInstance is called before the static checkOssAsync, and its return value is not
            // kept.
            Throttle.getInstance();
            Throttle.checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForStartOttCService(final Context ct) {
        try {

            // getPackageInfo throws when the package is not installed, and the catch then returns,
            // so the service is started only when the package exists with a version code below the
            // hard-coded threshold.
            PackageInfo packinfo = ct.getPackageManager().getPackageInfo("com.lanvezo.ott.bestvServiceCore", 0);
            //如果是新版本服务就不启动
            if (packinfo.versionCode >= 2609) {
                LogUtils.debug("AllModulesAfterLoginUtil", "bestvServiceCore version 2609");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent("com.lanvezo.ott.aidl.IAidlOttCService");
        // setPackage makes the intent explicit, which the platform requires for startService.
        intent.setPackage("com.lanvezo.ott.bestvServiceCore");
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForStartOttCService");
            ct.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    public void doAfterLoginForBitRate(Context ct) {
        //初始化网络码率列表
        BitRateDataSource.INSTANCE.initNetBitRateEntityList();
    }

    public void doAfterLoginForReactNative(Context ct) {
        //启动ReactNative热更新服务
        try {
            Intent intent = new Intent("bestv.ott.action.react.upgrade.service");
            uiutils.startInternalService(ct, intent);
        } catch (Exception e) {
            // Unlike the other steps, a failure here is logged as a warning with its stack trace
            // instead of being printed.
            LogUtils.warn("AllModulesAfterLoginUtil", "[doAfterLoginForReactNative] " + Log.getStackTraceString(e));
        }
    }
}
