/*
 * Exposes city and weather lookups from a ReactResProxy to JavaScript under the module name
 * "ResProxy". Each getter runs the proxy call inside try/finally and resolves the promise with a
 * map whose "data" key holds the string result.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.res.ReactResProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactResModule extends ReactContextBaseJavaModule {
    /**
     * Created once in the constructor with the React context and shared by every bridge method.
     */
    ReactResProxy proxy = null;
    public ReactResModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactResProxy(reactContext);
    }

    @Override
    public String getName() {
        return "ResProxy";
    }

    @ReactMethod
    public void getDefaultCity(Promise promise){
        WritableMap realMap = new WritableNativeMap();
        String defaultRes = null;
        // If getDefaultCity throws, defaultRes stays null, the finally block still resolves the
        // promise with data null, and the exception then propagates to the caller.
        try{
            defaultRes = proxy.getDefaultCity();
        }finally {
            realMap.putString("data",  defaultRes);
            LogUtils.debug(getName(), defaultRes);
            promise.resolve(realMap);
        }
    }

    @ReactMethod()
    public void setDefaultCity(String cityCode, Promise promise) {
        proxy.setDefaultCity(cityCode);
        // Resolves with 0 whatever the proxy did; if the proxy throws, resolve is skipped.
        promise.resolve(0);
    }

    @ReactMethod()
    public void getWeather(String cityCode, Promise promise) {
        WritableMap realMap = new WritableNativeMap();
        String res = null;
        // Same pattern as getDefaultCity: a throwing proxy still yields data null before the
        // exception propagates.
        try {
            res = proxy.getWeather(cityCode);
        }finally {
            realMap.putString("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }

    }
}
