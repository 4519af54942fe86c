/*
 * Bridges JavaScript calls to a native configuration proxy. Each @ReactMethod forwards to the one
 * ReactConfigProxy built in the constructor and then settles the caller's promise in one of two
 * styles. Read methods catch any Throwable, print its stack trace and still resolve with a map
 * whose "data" key holds either the proxy's result or the local default (null, 0, false or an
 * empty string). A failed read therefore looks the same to JavaScript as a default value. Write
 * methods and update resolve with null on success and reject with the thrown Throwable otherwise.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.config.ReactConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

//配置管理相关接口
public class ReactConfigModule extends ReactContextBaseJavaModule {
    /**
     * The single proxy every bridge method delegates to. It is assigned once in the constructor
     * and never reassigned, so all calls go through this one instance.
     */
    ReactConfigProxy proxy = null;
    /**
     * The proxy is built from the same ReactApplicationContext the module receives, before any
     * bridge method can run on this instance.
     */
    public ReactConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactConfigProxy(reactContext);
    }

    //刷新配置
    @ReactMethod
    public void update(Promise promise) {
        // This resolves once the proxy call returns, or rejects with the exception it throws.
        try {
            proxy.update();
            // Resolving with null carries no value, so JavaScript only learns that the refresh
            // finished without throwing.
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    /**
     * Read pattern used by most getters below. ret starts at a default, the proxy call may
     * overwrite it, and the finally block builds the reply. The promise is resolved once whether
     * or not the proxy threw. Here a failure leaves data as null.
     */
    @ReactMethod
    public void getSysConfig(Promise promise) {
        String ret = null;
        try {
            ret = proxy.getSysConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Because the map is built and resolved inside finally, a proxy failure never becomes
            // a rejection; the printed stack trace is its only trace.
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            // The explicit cast to Object fixes which LogUtils.debug overload receives the String
            // value; the boolean and number getters pass their values without a cast.
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    /**
     * Same read pattern as getSysConfig: data is the proxy's string, or null when the proxy
     * throws.
     */
    @ReactMethod
    public void getAuthConfig(Promise promise) {
        String ret = null;
        try {
            ret = proxy.getAuthConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    /**
     * Same read pattern; a throw from the proxy leaves data null.
     */
    @ReactMethod
    public void getLocalConfig(Promise promise) {
        String ret = null;
        try {
            ret = proxy.getLocalConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    //获取定制商信息
    @ReactMethod
    public void getTargetOEM(Promise promise) {
        // null stays in data if the proxy throws, so JavaScript has to accept a null value here.
        String ret = null;
        try {
            ret = proxy.getTargetOEM();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    //空实现，不回调
    @ReactMethod
    public void isNeedOperOpen(Promise promise) {
    }

    //获取当前定制商特征值
    @ReactMethod
    public void getTargetOEMFlag(Promise promise) {
        // All three outputs keep their defaults (0, false, false) if the proxy throws, so a
        // failure reads as a flag of 0 with neither bit set.
        long ret = 0;
        boolean needOperOpen = false;
        boolean needOperLogin = false;
        try {
            ret = proxy.getTargetOEMFlag();

            // The mask 2 tests bit 1 and sets needOperOpen. For example, a flag of 6 (binary 110)
            // gives true and a flag of 5 (binary 101) gives false. Since the mask is a positive
            // single bit, the > 0 test equals a non-zero test even when ret is negative.
            if ((ret & 2) > 0) {
                needOperOpen = true;
            } else {
                needOperOpen = false;
            }

            // The mask 1 tests bit 0, independently of bit 1. A flag of 3 gives needOperLogin and
            // needOperOpen both true; a flag of 2 gives only needOperOpen true.
            if ((ret & 1) > 0) {
                needOperLogin = true;
            } else {
                needOperLogin = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            // The raw flag is sent as a decimal string beside the two decoded booleans, so 3
            // becomes "3". Unlike the other getters, this one writes no debug log.
            map.putString("data", Long.toString(ret));
            map.putBoolean("needOperOpen", needOperOpen);
            map.putBoolean("needOperLogin", needOperLogin);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getTargetFlag(Promise promise) {
        // The flag goes to JavaScript as a decimal string, "0" after a failure. Its bits are not
        // decoded here, unlike in getTargetOEMFlag.
        long ret = 0;
        try {
            ret = proxy.getTargetFlag();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", Long.toString(ret));
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getSN(Promise promise) {
        // Forwards getSN with the usual string read pattern; data is null if the proxy throws.
        String ret = null;
        try {
            ret = proxy.getSN();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getTVID(Promise promise) {
        // Same string read pattern; a proxy failure yields null data.
        String ret = null;
        try {
            ret = proxy.getTVID();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getTVProfile(Promise promise) {
        // Same string read pattern; a proxy failure yields null data.
        String ret = null;
        try {
            ret = proxy.getTVProfile();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getLoadingBg(Promise promise) {
        // Same string read pattern; a proxy failure yields null data.
        String ret = null;
        try {
            ret = proxy.getLoadingBg();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOTTMode(Promise promise) {
        // The result is put with putInt, so JavaScript receives a number rather than a string. 0
        // serves both as a possible real mode and as the value after a failure.
        int ret = 0;
        try {
            ret = proxy.getOTTMode();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isInsideLiteMode(Promise promise) {
        // Boolean read: false is both a possible answer and the result after a proxy failure.
        boolean ret = false;
        try {
            ret = proxy.isInsideLiteMode();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isFullMode(Promise promise) {
        // Same boolean read pattern as isInsideLiteMode.
        boolean ret = false;
        try {
            ret = proxy.isFullMode();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    //获取运营平台地址
    @ReactMethod
    public void getOssSvr(int bakIndex, Promise promise) {
        // bakIndex is passed to the proxy unchanged, with no range check here. How an index the
        // proxy does not accept is handled is up to the proxy; if it throws, data is null.
        String ret = null;
        try {
            ret = proxy.getOssSvr(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    //获取运营平台-獲取綁定賬號開戶URL
    @ReactMethod
    public void getOssOpenUrl(int bakIndex, Promise promise) {
        // Same index pass-through and null-on-failure handling as getOssSvr.
        String ret = null;
        try {
            ret = proxy.getOssOpenUrl(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOssLoginUrl(int bakIndex, Promise promise) {
        // Same index pass-through and null-on-failure handling as getOssSvr.
        String ret = null;
        try {
            ret = proxy.getOssLoginUrl(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOperSvr(int bakIndex, Promise promise) {
        // Same index pass-through and null-on-failure handling as getOssSvr.
        String ret = null;
        try {
            ret = proxy.getOperSvr(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOperOpenUrl(int bakIndex, Promise promise) {
        // Same index pass-through and null-on-failure handling as getOssSvr.
        String ret = null;
        try {
            ret = proxy.getOperOpenUrl(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOperLoginUrl(int bakIndex, Promise promise) {
        // Same index pass-through and null-on-failure handling as getOssSvr.
        String ret = null;
        try {
            ret = proxy.getOperLoginUrl(bakIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isUserPwdModified(Promise promise) {
        // Boolean read; false is reported both as an answer and after a proxy failure.
        boolean ret = false;
        try {
            ret = proxy.isUserPwdModified();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void setOssOpenAddress(String aaaSrvIP, String aaaSrvAddress, String aaaSrvPort, Promise promise) {
        // An exception from the proxy rejects the promise; otherwise it is resolved.
        try {
            proxy.setOssOpenAddress(aaaSrvIP, aaaSrvAddress, aaaSrvPort);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setOssLoginAddress(String aaaSrvIP, String aaaSrvAddress, String aaaSrvPort, boolean AAAsrvSSL, Promise promise) {
        // All four arguments go to the proxy as received. The port stays a string, and the SSL
        // flag is not interpreted here.
        try {
            proxy.setOssLoginAddress(aaaSrvIP, aaaSrvAddress, aaaSrvPort, AAAsrvSSL);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setOperBaseAddress(String aaaSrvIP, String aaaSrvAddress, String aaaSrvPort, Promise promise) {
        // Same write pattern as setOssOpenAddress: resolve with null, or reject with whatever the
        // proxy throws.
        try {
            proxy.setOperBaseAddress(aaaSrvIP, aaaSrvAddress, aaaSrvPort);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUserID(String userId, Promise promise) {
        // The promise is resolved on success and rejected if the proxy throws.
        try {
            proxy.setUserID(userId);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUserAccount(String userId, String userPwd, Promise promise) {
        // Both values reach the proxy in a single call, and a throw rejects the promise so
        // JavaScript sees the error.
        try {
            proxy.setUserAccount(userId, userPwd);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void changeUserPwd(String userPwd, Promise promise) {
        // Write pattern: resolves with null on success and rejects with the proxy's Throwable on
        // failure.
        try {
            proxy.changeUserPwd(userPwd);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUserPwdModified(boolean modified, Promise promise) {
        // The boolean is forwarded unchanged; isUserPwdModified reads the matching value back
        // through the proxy.
        try {
            proxy.setUserPwdModified(modified);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUserBindSN(String bindSN, Promise promise) {
        // Write pattern: resolves with null on success and rejects with the proxy's Throwable on
        // failure.
        try {
            proxy.setUserBindSN(bindSN);
            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void isGetPlayUrlsOneByOne(Promise promise) {
        // Boolean read pattern; a proxy failure reports false.
        boolean ret = false;
        try {
            ret = proxy.isGetPlayUrlsOneByOne();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isOfflineMode(Promise promise) {
        // Boolean read pattern; a proxy failure reports false.
        boolean ret = false;
        try {
            ret = proxy.isOfflineMode();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    //ItemId是否为当前定制商的项目ID 项目代号，针对各项目的不同的项目代号实现不同的遥控器按键、桌面主题、部分文本内容等
    @ReactMethod
    public void isItemTarget(Promise promise) {
        // The proxy is not consulted here: data is always false, and the promise is always
        // resolved.
        boolean ret = false;
        WritableMap map = new WritableNativeMap();
        map.putBoolean("data", ret);
        LogUtils.debug(getName(), ret);
        promise.resolve(map);
    }

    @ReactMethod
    public void isSingleGetShortVideoPlayUrl(Promise promise) {
        // Boolean read pattern; a proxy failure reports false.
        boolean ret = false;
        try {
            ret = proxy.isSingleGetShortVideoPlayUrl();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getInsideUpgradeDelay(Promise promise) {
        String ret = null;
        try {
            // String.valueOf turns the proxy's value into text, so a number arrives in JavaScript
            // as a string such as "30". If the proxy throws, ret stays null and data is null
            // rather than a string.
            ret = String.valueOf(proxy.getInsideUpgradeDelay());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getInsideUpgradePeriod(Promise promise) {
        String ret = null;
        try {
            // Same String.valueOf conversion and null-on-failure result as getInsideUpgradeDelay.
            ret = String.valueOf(proxy.getInsideUpgradePeriod());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getWeatherDelay(Promise promise) {
        String ret = null;
        try {
            // Same String.valueOf conversion and null-on-failure result as getInsideUpgradeDelay.
            ret = String.valueOf(proxy.getWeatherDelay());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getWeatherPeriod(Promise promise) {
        String ret = null;
        try {
            // Same String.valueOf conversion and null-on-failure result as getInsideUpgradeDelay.
            ret = String.valueOf(proxy.getWeatherPeriod());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMessageDelay(Promise promise) {
        String ret = null;
        try {
            // Same String.valueOf conversion and null-on-failure result as getInsideUpgradeDelay.
            ret = String.valueOf(proxy.getMessageDelay());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMessagePeriod(Promise promise) {
        String ret = null;
        try {
            // Same String.valueOf conversion and null-on-failure result as getInsideUpgradeDelay.
            ret = String.valueOf(proxy.getMessagePeriod());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), (Object) ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMessageMaxCount(Promise promise) {
        // Sent as an int with putInt; 0 is reported after a failure.
        int ret = 0;
        try {
            ret = proxy.getMessageMaxCount();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getBookmarkMaxCount(Promise promise) {
        // Sent as an int with putInt; 0 is reported after a failure.
        int ret = 0;
        try {
            ret = proxy.getBookmarkMaxCount();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getFavoriteMaxCount(Promise promise) {
        // Sent as an int with putInt; 0 is reported after a failure.
        int ret = 0;
        try {
            ret = proxy.getFavoriteMaxCount();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getGdSN(Promise promise) {

        // Unlike the earlier string getters, ret starts as an empty string, so a proxy failure
        // sends "" instead of null. A null returned by the proxy itself still goes through as
        // null.
        String ret = "";
        try {
            ret = proxy.getGdSN();


        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getWireMac(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getWireMac();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getWirelessMac(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getWirelessMac();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getFirmwareVersion(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getFirmwareVersion();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOSVersion(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getOSVersion();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getProductModel(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getProductModel();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getTerminalType(Promise promise) {

        // Same empty-string default as getGdSN: "" after a failure, otherwise whatever the proxy
        // returns.
        String ret = "";
        try {
            ret = proxy.getTerminalType();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @Override
    public String getName() {
        // This is the name JavaScript uses to reach the module among the native modules. The read
        // methods also pass it as the tag for their debug log lines, so renaming it changes both.
        return "ConfigProxy";
    }
}
