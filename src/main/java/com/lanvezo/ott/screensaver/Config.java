/*
 * Decides from locally cached service values whether the screen saver runs, how long its idle wait
 * is and which marketing address to use, and pushes those decisions into ScreenSaver. One eagerly
 * created instance serves the whole process. When the config switch is on, updates arrive through
 * a registered listener. When it is off, checkOssAsync must be called instead: it reads the values
 * on an IO thread and then applies them on the main thread. Either path ends in onConfigChanged,
 * which rebuilds the address, enables or disables ScreenSaver and then resets its wait time.
 */
package com.lanvezo.ott.screensaver;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigContentListener;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class Config {

    private final static String TAG = Config.class.getSimpleName();

    /**
     * Created when the class is first loaded, so the constructor's listener registration happens
     * once.
     */
    private static Config sConfig = new Config();
    /**
     * Written by onConfigChanged and read through getMarketingServiceAddress, possibly on
     * different threads; volatile makes the latest write visible. Stays empty until the first
     * config change is applied.
     */
    private volatile String mMarketingServiceAddress = "";

    private Config() {
        if (ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.debug(TAG, "config switch is on", new Object[0]);
            ConfigProxy.getInstance().registerListener(new ConfigContentListener() {
                @Override
                public void configUpdated() {
                    onConfigChanged();
                }
            });
        }
    }

    public static Config getInstance() {
        return sConfig;
    }

    /**
     * Does nothing when the config switch is on, because the listener registered in the
     * constructor already handles updates.
     */
    public void checkOssAsync() {
        if (!ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.debug(TAG, "config switch is off", new Object[0]);
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    LogUtils.debug(TAG, "[checkOssAsync] start check", new Object[0]);
                    AuthenProxy proxy = AuthenProxy.getInstance();
                    String switchValue = proxy.getLocalModuleService("SCREEN_SAVER_SWITCH");
                    String waitValue = proxy.getLocalModuleService("SCREEN_SAVER_WAIT_IN_SEC");
                    String marketConfig = proxy.getLocalModuleService("SERVICE_BRICK_MARKTET_SYSTEM");
                    // The three values are only read and logged here; onConfigChanged reads them
                    // again itself.
                    LogUtils.debug(TAG, "[checkOssAsync] oss ret, switch=" + switchValue + ", " +
                            "waitValue=" + waitValue + ", marketConfig=" + marketConfig, new Object[0]);
                    // The emitted value is ignored; it only triggers the main-thread callback
                    // below.
                    emitter.onNext("");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String o) throws Exception {
                            onConfigChanged();
                        }
                    });
        }
    }

    private void onConfigChanged() {
        mMarketingServiceAddress = parseMarketingConfig();
        LogUtils.debug(TAG, "[checkOssAsync] address=" + mMarketingServiceAddress, new Object[0]);
        boolean enabled = checkLocalSwitch();
        LogUtils.debug(TAG, "[checkOssAsync] enabled=" + enabled, new Object[0]);
        // ScreenSaver.init checks the switch again itself. Attaching right after init lets the
        // countdown start on the activity already on screen.
        if (enabled) {
            ScreenSaver.init();
            ScreenSaver.tryAttachCurrentlyActivity();
        } else {
            ScreenSaver.uninit();
        }

        // Applied after init or uninit so a new instance gets the current wait; after uninit the
        // reset is a no-op.
        int waitInSec = getLocalWaitTimeInSec();
        LogUtils.debug(TAG, "[checkOssAsync] waitInSec=" + waitInSec, new Object[0]);
        ScreenSaver.resetWaitTime(waitInSec);
    }

    /**
     * Any nonzero integer enables the module: "1" or "-1" gives true and "0" gives false. An empty
     * or non-numeric value is treated as off.
     */
    public boolean checkLocalSwitch() {
        try {
            boolean ret = (readConfigFromOssCache("SCREEN_SAVER_SWITCH") != 0);
            LogUtils.debug(TAG, "[checkLocalSwitch] ret=" + ret, new Object[0]);
            return ret;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Falls back to 600 seconds (10 * 60) when the value is missing, non-numeric, zero or
     * negative; "30" gives 30 and "-5" gives 600.
     */
    int getLocalWaitTimeInSec() {
        try {
            int value = readConfigFromOssCache("SCREEN_SAVER_WAIT_IN_SEC");
            LogUtils.debug(TAG, "[getLocalWaitTimeInSec] value=" + value, new Object[0]);
            return (value > 0) ? value : 10 * 60;
        } catch (NumberFormatException e) {
            return 10 * 60;
        }
    }

    /**
     * An empty or null value is reported as NumberFormatException, so callers handle it with the
     * same catch as a non-numeric parse.
     */
    private int readConfigFromOssCache(String serviceCode) throws NumberFormatException {
        AuthenProxy proxy = AuthenProxy.getInstance();
        String valueString = proxy.getLocalModuleService(serviceCode);
        if (TextUtils.isEmpty(valueString)) {
            throw new NumberFormatException("value is empty");
        }

        return Integer.parseInt(valueString);
    }

    /**
     * Uses only the part before the first "#" and appends a "v1" path segment: "host/api#x" and
     * "host/api/#x" both give "host/api/v1". A value such as "#x" has an empty first part and
     * gives "". A value made only of "#" characters splits into an empty array, because split
     * drops trailing empty strings, and also gives "".
     */
    private String parseMarketingConfig() {
        String config = AuthenProxy.getInstance()
                .getLocalModuleService("SERVICE_BRICK_MARKTET_SYSTEM");

        if (TextUtils.isEmpty(config)) {
            return "";
        }

        String[] configList = config.split("#");
        if (configList.length >= 1) {
            String address = configList[0];
            if (TextUtils.isEmpty(address)) {
                LogUtils.debug(TAG, "[parseMarketingConfig], oss config values invalid", new Object[0]);
            } else if (address.endsWith("/")) {
                address = address + "v1";
            } else {
                address = address + "/v1";
            }

            return address;
        } else {
            LogUtils.debug(TAG, "[parseMarketingConfig], oss config value count is wrong", new Object[0]);
        }

        return "";
    }

    public String getMarketingServiceAddress() {
        return mMarketingServiceAddress;
    }
}
