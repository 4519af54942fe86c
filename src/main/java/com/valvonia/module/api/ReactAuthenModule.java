/*
 * Exposes an authentication, playback, ordering and subscription proxy to React Native JavaScript
 * as promise-returning methods. The constructor builds one ReactAuthenProxy from the React
 * context, and each bridge method calls a proxy method, mostly of the same name, with the
 * JavaScript arguments. Each result is wrapped in a fresh map under the single key "data" and
 * passed to promise.resolve from a finally block. Errors thrown by the proxy are printed and
 * swallowed rather than used to reject the promise. Most methods make the proxy call on the thread
 * that invoked them; authRe and unsubcribe hand the call to a worker thread and resolve later from
 * there.
 */
package com.valvonia.module.api;

import android.util.Log;

import com.lanvezo.ott.reactproxy.proxy.authen.ReactAuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.valvonia.module.WorkThreadUtil;

/**
 * The module's only state is the proxy. When a call fails it resolves with a default value instead
 * of rejecting, so JavaScript callers must check data for null or false to detect a failure.
 */
public class ReactAuthenModule extends ReactContextBaseJavaModule {
    /**
     * Created once in the constructor and shared by every method, including the worker-thread
     * runnables. Nothing here reassigns it, so it stays non-null once construction has finished.
     */
    ReactAuthenProxy proxy = null;
    /**
     * The proxy gets the same ReactApplicationContext the module was built with. getName can
     * already be called here because it only returns a constant.
     */
    public ReactAuthenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d(getName(), "api init");
        proxy = new ReactAuthenProxy(reactContext);
    }

    /**
     * React Native registers the module under this string, so JavaScript reaches these methods as
     * NativeModules.AuthenProxy, and renaming it breaks every JavaScript caller. The same string
     * is the log tag throughout.
     */
    @Override
    public String getName() {
        return "AuthenProxy";
    }

    /**
     * Resolves with {data: result}. ret is typed Object and cast to String while the map is
     * filled, so the proxy's result must be a String or null. If the proxy throws, ret stays null
     * and data is null.
     */
    @ReactMethod
    public void getAuthResult(String param, Promise promise){
        // Declared outside the try so the finally block can read it whether or not the proxy call
        // succeeded.
        Object ret = null;
        try {
            ret = proxy.getAuthResult(param);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", (String) ret);
            LogUtils.debug(getName(), ret);
            // The promise is resolved on both success and failure, so the JavaScript side never
            // sees a rejection from this module.
            promise.resolve(map);
        }
    }

    /**
     * Takes no argument. data holds the proxy's profile value, cast to String as in getAuthResult,
     * or null when the call throws.
     */
    @ReactMethod
    public void getUserProfile(Promise promise){
        Object ret = null;
        try {
            ret =  proxy.getUserProfile();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", (String) ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * String.valueOf turns the proxy's server time into text, so a numeric value such as 12345
     * reaches JavaScript as the string "12345", and callers must parse it back. If the proxy
     * throws, ret stays null.
     */
    @ReactMethod
    public void getServerTime(Promise promise){
        Object ret = null;
        try {
            ret =  String.valueOf(proxy.getServerTime());
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", (String) ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * ret is already a String here, so no cast is needed. A failure yields data null.
     */
    @ReactMethod
    public void getModuleService(String param, Promise promise){
        String ret = null;
        try {
            ret = proxy.getModuleService(param);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Boolean queries start from false, so a thrown error and a genuine false both resolve as
     * {data: false}; JavaScript cannot tell them apart.
     */
    @ReactMethod
    public void isOssOpened(Promise promise){
        boolean ret = false;
        try {
            ret = proxy.isOssOpened();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            // putBoolean is used here, so JavaScript receives a real boolean rather than a string.
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Uses the same false default as isOssOpened. data carries the proxy's login flag.
     */
    @ReactMethod
    public void isOssLogined(Promise promise){
        boolean ret = false;
        try {
            ret = proxy.isOssLogined();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Follows the same boolean pattern. When the proxy throws, data is false.
     */
    @ReactMethod
    public void isOperOpened(Promise promise){
        boolean ret = false;
        try {
            ret = proxy.isOperOpened();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Follows the same boolean pattern, with false as the result on failure.
     */
    @ReactMethod
    public void isOperLogined(Promise promise){
        boolean ret = false;
        try {
            ret = proxy.isOperLogined();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * param and timeout are passed on unchecked. Their format, unit and range are whatever the
     * proxy accepts.
     */
    @ReactMethod
    public void ossOpen(String param, int timeout, Promise promise ){
        String ret = null;
        try {
            ret =  proxy.ossOpen(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void ossLogin(String param, int timeout ,Promise promise ){
        String ret = null;
        try {
             ret =  proxy.ossLogin(null, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Runs inline on the calling thread, which waits until proxy.operOpen returns. A failure
     * resolves {data: null}.
     */
    @ReactMethod
    public void operOpen(String param, int timeout ,Promise promise ){
        String ret = null;
        try {
            ret =  proxy.operOpen(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Same inline pattern as operOpen. data is the proxy's string, or null after an exception.
     */
    @ReactMethod
    public void operLogin(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.operLogin(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Forwards both arguments unchanged. Nothing here inspects the returned string before passing
     * it to JavaScript.
     */
    @ReactMethod
    public void changeDevice(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.changeDevice(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The string the proxy returns goes to JavaScript as-is, with no local parsing or validation.
     */
    @ReactMethod
    public void changeUserPwd(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.changeUserPwd(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Returns the proxy's play result string under data. If the proxy throws, data is null and the
     * stack trace is printed.
     */
    @ReactMethod
    public void play(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.play(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Same shape as play, calling proxy.playEx instead.
     */
    @ReactMethod
    public void playEx(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.playEx(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Each playlist variant below keeps this shape: call the proxy method of the same name, then
     * wrap its string under data.
     */
    @ReactMethod
    public void getPlayListRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getPlayListRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Runs on the calling thread. data is null if proxy.getPlayList throws.
     */
    @ReactMethod
    public void getPlayList(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getPlayList(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getPlayListEx and wraps its string result under data.
     */
    @ReactMethod
    public void getPlayListEx(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getPlayListEx(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The M3U variants mirror the playlist ones. Only the proxy method called differs.
     */
    @ReactMethod
    public void getM3UPlayListRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getM3UPlayListRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getM3UPlayList. Its string result, or null after a failure, becomes data.
     */
    @ReactMethod
    public void getM3UPlayList(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getM3UPlayList(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getM3UPlayListEx, with the same null-on-failure result.
     */
    @ReactMethod
    public void getM3UPlayListEx(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getM3UPlayListEx(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.localAuth inline and resolves with its string result, or null after an
     * exception.
     */
    @ReactMethod
    public void localAuth(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.localAuth(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void authRe(String param, int timeout , Promise promise ){
        // Logged on the calling thread before the hand-off, so this line appears even if the
        // queued task has not run yet.
        LogUtils.debug("[ReactNative]" + getName() , "authRe timeout=" + timeout);
        // Returns as soon as the task is queued. The promise stays pending until the worker thread
        // finishes proxy.authRe.
        authReInner(param, timeout, promise);
    }

    /**
     * The parameters are final because the anonymous Runnable captures them.
     */
    private void authReInner(final String param, final int timeout , final Promise promise ){
        // Moves the proxy call off the calling thread. The try/finally inside the runnable keeps
        // the resolve-on-failure behaviour of the inline methods.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                try {
                    LogUtils.debug("[ReactNative]" + getName() , "proxy.authRe timeout=" + timeout);
                    // Blocks only the worker thread. The bridge thread is already free by the time
                    // this runs.
                    ret =  proxy.authRe(param, timeout);
                    LogUtils.debug(getName() , "proxy.authRe end");
                }catch (Throwable e){ e.printStackTrace(); }finally {
                    WritableMap map = new WritableNativeMap();
                    map.putString("data", ret);
                    LogUtils.debug("[React Native]" + getName() , "ret");
                    // Resolution happens on the worker thread, after the map has been filled.
                    promise.resolve(map);
                    LogUtils.debug("[React Native]" + getName() , "romise.resolve");
                }
            }
        });

    }


    /**
     * Unlike authRe, this makes its proxy call inline, so the calling thread waits for proxy.auth
     * to return.
     */
    @ReactMethod
    public void auth(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.auth(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.orderRe inline. A thrown error resolves {data: null} instead of rejecting.
     */
    @ReactMethod
    public void orderRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.orderRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.order with param and timeout unchanged and returns its string under data.
     */
    @ReactMethod
    public void order(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.order(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * The product data comes back as the proxy's string, unparsed. JavaScript must decode it.
     */
    @ReactMethod
    public void getProducts(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getProducts(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getOrderRecordRe. data is null if the call throws.
     */
    @ReactMethod
    public void getOrderRecordRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getOrderRecordRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getOrderRecord, with the same wrapping and null-on-failure result.
     */
    @ReactMethod
    public void getOrderRecord(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getOrderRecord(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.getOrdersOfProducts. Its string result is passed through as data.
     */
    @ReactMethod
    public void getOrdersOfProducts(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.getOrdersOfProducts(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.operAuthRe inline and resolves with its string result, or null after an
     * exception.
     */
    @ReactMethod
    public void operAuthRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.operAuthRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.operAuth. An exception is printed and data is null.
     */
    @ReactMethod
    public void operAuth(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.operAuth(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.operBatchAuthRe and wraps its string result under data.
     */
    @ReactMethod
    public void operBatchAuthRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.operBatchAuthRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operBatchAuth(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.orderIntRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.orderIntRe inline. data is null if it throws.
     */
    @ReactMethod
    public void orderIntRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.orderIntRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.orderInt with the same argument passing and result wrapping.
     */
    @ReactMethod
    public void orderInt(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.orderInt(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.subcribeRe. The method name is kept as spelled because JavaScript calls it by
     * exactly this name.
     */
    @ReactMethod
    public void subcribeRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.subcribeRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Calls proxy.subcribe inline and resolves with its string result, or null after an exception.
     */
    @ReactMethod
    public void subcribe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.subcribe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    /**
     * Unlike unsubcribe below, this variant runs inline on the calling thread.
     */
    @ReactMethod
    public void unsubcribeRe(String param, int timeout , Promise promise ){
        String ret = null;
        try {
            ret =  proxy.unsubcribeRe(param, timeout);
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void unsubcribe(final String param, final int timeout ,final Promise promise ){
        innerUnsubcribe(param, timeout, promise);
    }

    private void  innerUnsubcribe(final  String param, final int timeout ,final Promise promise ) {
        // The runnable reads the shared proxy field and the captured arguments. On failure it
        // resolves {data: null} from the worker thread.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                try {
                    ret =  proxy.unsubcribe(param, timeout);
                }catch (Throwable e){ e.printStackTrace(); }finally {
                    WritableMap map = new WritableNativeMap();
                    map.putString("data", ret);
                    LogUtils.debug(getName(), ret);
                    promise.resolve(map);
                }
            }
        });

    }

    /**
     * Uses the same false default as the other boolean queries, so a failure inside
     * proxy.isFirstRun is reported to JavaScript as "not first run".
     */
    @ReactMethod
    public void isFirstRun(Promise promise){
        boolean ret = false;
        try {
            ret =  proxy.isFirstRun();
        }catch (Throwable e){ e.printStackTrace(); }finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

}
