/*
 * Exposes a native data cache to React Native JavaScript as a promise-based bridge module, with
 * every call delegated to one DataCacheUtilsProxy created when the module is built. Write calls
 * (clear, put, init, add) forward their arguments and then resolve the promise with 0. Read calls
 * fetch a string from the proxy and always resolve a map whose "data" entry holds that string, or
 * null when the lookup produced nothing. Categories, category items, paged unit data and positions
 * each have their own key space on the proxy side.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.cache.DataCacheUtilsProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactDataCacheModule extends ReactContextBaseJavaModule {

    /**
     * Built once in the constructor from the React context and shared by every bridge call this
     * module instance serves.
     */
    private DataCacheUtilsProxy mDataCacheUtilsProxy;

    public ReactDataCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mDataCacheUtilsProxy = new DataCacheUtilsProxy(reactContext);
    }

    @ReactMethod
    public void clearAllData(Promise promise) {
        // The promise is resolved only after the proxy call returns, so JavaScript awaiting this
        // sees the cache already cleared.
        mDataCacheUtilsProxy.clearAllData();
        promise.resolve(0);
    }

    @ReactMethod
    public void getCategoryFromCache(String key, Promise promise) {
        // Starts as null so the finally block has a value to send even when the proxy call does
        // not complete.
        String innerApiResult = null;
        try {
            innerApiResult = mDataCacheUtilsProxy.getCategoryFromCache(key);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so JavaScript always receives an object of the shape { data:
            // string | null } rather than a rejection.
            WritableMap result = new WritableNativeMap();
            result.putString("data",  innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void putCategoryToCache(String key, String data, Promise promise) {
        mDataCacheUtilsProxy.putCategoryToCache(key, data);
        promise.resolve(0);
    }

    @ReactMethod
    public void getCategoryItemFromCache(String key, Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = mDataCacheUtilsProxy.getCategoryItemFromCache(key);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data",  innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void putCategoryItemToCache(String keyCode, String data, Promise promise) {
        mDataCacheUtilsProxy.putCategoryItemToCache(keyCode, data);
        promise.resolve(0);
    }

    @ReactMethod
    public void initCategoryItemMap(String categoryModelsStr, Promise promise) {
        mDataCacheUtilsProxy.initCategoryItemMap(categoryModelsStr);
        promise.resolve(0);
    }

    @ReactMethod
    public void addPageUnitDataToCache(String key, int page, int pageSize, String data, Promise promise) {
        // page and pageSize arrive from JavaScript numbers as Java ints and are handed to the
        // proxy unchanged, which decides how they form the cache slot.
        mDataCacheUtilsProxy.addPageUnitDataToCache(key, page, pageSize, data);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPageUnitDataFromCache(String key, int page, int pageSize, Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = mDataCacheUtilsProxy.getPageUnitDataFromCache(key, page, pageSize);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data",  innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void addPositionToCache(String key, String value, Promise promise) {
        mDataCacheUtilsProxy.addPositionToCache(key, value);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPositionFromCache(String key, Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = mDataCacheUtilsProxy.getPositionFromCache(key);
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data",  innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    /**
     * JavaScript reaches this module through NativeModules under this name, not under the class
     * name.
     */
    @Override
    public String getName() {
        return "DataCacheUtilsProxy";
    }
}
