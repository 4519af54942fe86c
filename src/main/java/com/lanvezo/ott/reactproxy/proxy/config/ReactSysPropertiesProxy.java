/*
 * Gives string-based callers access to system properties through the SysPropertiesProxy singleton,
 * which the constructor initialises with the given context.
 */
package com.lanvezo.ott.reactproxy.proxy.config;

import android.content.Context;

import com.lanvezo.ott.proxy.config.SysPropertiesProxy;

public class ReactSysPropertiesProxy {


    public ReactSysPropertiesProxy(Context context) {
        SysPropertiesProxy.getInstance().init(context);
    }

    /**
     * defValue is passed through unchanged to the singleton.
     */
    public String getProperty(String key, String defValue) {
        return SysPropertiesProxy.getInstance().getProperty(key, defValue);
    }

    public boolean setProperty(String key, String value) {
        return SysPropertiesProxy.getInstance().setProperty(key, value);
    }

}
