/*
 * Exposes version checks to JavaScript under the module name "UpgradeProxy" by delegating to a
 * ReactUpgradeProxy. Every method calls the proxy with the stored context inside try/finally and
 * resolves the promise with a map whose "data" key holds the result as a string. checkVersion
 * turns the proxy's Integer into its decimal text, while the three detect methods pass strings
 * through unchanged.
 */
package com.valvonia.module.api;

import android.content.Context;

import com.lanvezo.ott.reactproxy.proxy.upgrade.ReactUpgradeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactUpgradeModule extends ReactContextBaseJavaModule {
    ReactUpgradeProxy proxy = null;
    /**
     * The proxy gets the context in its constructor, but each proxy call also takes this field as
     * an explicit argument.
     */
    Context mContext = null;

    public ReactUpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactUpgradeProxy(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "UpgradeProxy";
    }

    @ReactMethod
    public void checkVersion(boolean isAccurate, Promise promise){
        Integer res = null;
        WritableMap realMap = new WritableNativeMap();

        try {
            res = proxy.checkVersion(mContext, isAccurate);
        }finally {
            // Converts the Integer to text so JavaScript always reads a string or null, for
            // example 3 becomes "3" and a null result stays null.
            realMap.putString("data", res != null ? String.valueOf(res) : null);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }

    @ReactMethod
    public void detectOsVersion(Promise promise){
        String res = null;
        WritableMap realMap = new WritableNativeMap();

        try {
            // When the proxy throws, the finally block reports data null before the exception
            // propagates.
            res = proxy.detectOsVersion(mContext);
        }finally {
            realMap.putString("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }

    @ReactMethod
    public void detectBeansVersion(Promise promise){
        String res = null;
        WritableMap realMap = new WritableNativeMap();

        try {
            // Same shape as detectOsVersion, with a different proxy call.
            res = proxy.detectBeansVersion(mContext);
        }finally {
            realMap.putString("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }

    @ReactMethod
    public void detectInsideVersion(Promise promise){
        String res = null;
        WritableMap realMap = new WritableNativeMap();

        try {
            // Same shape as detectOsVersion, with a different proxy call.
            res = proxy.detectInsideVersion(mContext);
        }finally {
            realMap.putString("data", res);
            LogUtils.debug(getName(), res);
            promise.resolve(realMap);
        }
    }
}
