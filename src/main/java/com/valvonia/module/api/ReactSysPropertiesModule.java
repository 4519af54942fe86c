/*
 * Reads and writes system properties for JavaScript, under the module name "SysPropertiesProxy",
 * through a ReactSysPropertiesProxy built with the React context. Both methods resolve the promise
 * with a map whose "data" key carries the proxy's result, a string for reads and a boolean for
 * writes.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.config.ReactSysPropertiesProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactSysPropertiesModule extends ReactContextBaseJavaModule {
    ReactSysPropertiesProxy proxy = null;
    public ReactSysPropertiesModule(ReactApplicationContext reactContext){
        super(reactContext);
        proxy = new ReactSysPropertiesProxy(reactContext);
    }

    @Override
    public String getName() {
        return "SysPropertiesProxy";
    }

    @ReactMethod
    public void getProperty(String key, String defaultValue, Promise promise){
        // Starts as null so the finally block can report data null when the proxy call throws.
        String res = null;
        WritableMap realMap = new WritableNativeMap();

        try{
            // defaultValue is forwarded to the proxy unchanged.
            res = proxy.getProperty(key, defaultValue);
        }finally {
            realMap.putString("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }

    /**
     * The second argument is passed to the proxy as the value to set.
     */
    @ReactMethod
    public void setProperty(String key, String value, Promise promise){
        Boolean res = null;
        WritableMap realMap = new WritableNativeMap();

        try{
            // The proxy's Boolean result is what JavaScript receives under "data".
            res = proxy.setProperty(key, value);
        }finally {
            realMap.putBoolean("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }

}
