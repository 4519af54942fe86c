/*
 * Lets React Native JavaScript launch activities described by forward data, look up an app's
 * forward info, and start diagnosis log upload, through a ReactForwardProxy built in the
 * constructor. Lookups resolve a map with the result under "data", and exceptions caught from the
 * proxy still lead to a resolved promise. The log upload call resolves with null once it has
 * started the service.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.forward.ReactForwardProxy;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactForwardModule extends ReactContextBaseJavaModule {

    ReactForwardProxy proxy = null;
    /**
     * Holds the React context so startDiagnosisUploadService can pass it to DiagnosisLogUtils.
     */
    ReactApplicationContext mContext = null;

    public ReactForwardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactForwardProxy(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "ForwardProxy";
    }

    @ReactMethod
    public void startActivityByForwardInfo(String forwardStr, Promise promise) {
        Boolean innerApiResult = null;
        try {
            innerApiResult = proxy.startActivityByForwardInfo(forwardStr);
        } catch (Exception e) {
            // A failed launch is reported to JavaScript as data false instead of rejecting the
            // promise.
            innerApiResult = false;
            e.printStackTrace();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putBoolean("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void getAppForwardInfo(String appCode, Promise promise) {
        String innerApiResult = null;
        try {
            innerApiResult = proxy.getAppForwardInfo(appCode);
        } catch (Exception e) {
            // On an exception the result stays null, so JavaScript receives { data: null }.
            e.printStackTrace();
        } finally {
            WritableMap result = new WritableNativeMap();
            result.putString("data", innerApiResult);
            LogUtils.debug(getName(), innerApiResult);
            promise.resolve(result);
        }
    }


    @ReactMethod
    public void startDiagnosisUploadService(Promise promise) {
        if (mContext != null) {
            // Only starts the record-and-upload service; the promise does not wait for any upload
            // to finish.
            DiagnosisLogUtils.startRecordAndUploadLogService(mContext);
        }
        promise.resolve(null);
    }
}
