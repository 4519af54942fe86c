/*
 * Forwards screen-saver control calls from JavaScript, under the module name "ScreenSaver", to a
 * single ReactScreenSaverProxy, and none of the calls returns a value. Only init hands the stored
 * React context to the proxy.
 */
package com.valvonia.module.api;

import com.lanvezo.ott.reactproxy.proxy.screensaver.ReactScreenSaverProxy;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactScreenSaverModule extends ReactContextBaseJavaModule {
    /**
     * Kept because the proxy is built without a context and only receives it through init.
     */
    ReactApplicationContext mContext = null;
    ReactScreenSaverProxy proxy = null;

    public ReactScreenSaverModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        proxy = new ReactScreenSaverProxy();
    }

    @Override
    public String getName() {
        return "ScreenSaver";   //此名称用来指定原生模块的名称，在JS中根据此字符串可以获取到原生模块。
    }


    /**
     * 组件暂停
     */
    @ReactMethod
    public void pauseOnThisPage() {
        if(proxy != null) {
            proxy.pauseOnThisPage();
        }
    }


    @ReactMethod
    public void unpauseOnThisPage() {
        if(proxy != null) {
            proxy.unpauseOnThisPage();
        }
    }

    @ReactMethod
    public void init() {
        if(proxy != null) {
            proxy.init(mContext);
        }
    }

    @ReactMethod
    public void uninit() {
        if(proxy != null) {
            proxy.uninit();
        }
    }
}
