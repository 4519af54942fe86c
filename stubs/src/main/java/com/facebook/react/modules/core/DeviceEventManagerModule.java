// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holder of the script side's device event emitter. */
public class DeviceEventManagerModule {

    /**
     * Script-side emitter of app-wide events; get it with ReactContext.getJSModule, which
     * records every emitted event.
     */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
