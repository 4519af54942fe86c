// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import java.util.Map;

/** Base of the native modules and view managers: the hooks a module may override. */
public abstract class BaseJavaModule implements NativeModule {

    /** Constants exported to the script side; null means the module exports none. */
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
        // hook: nothing to set up in the base class
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // hook: nothing to release in the base class
    }
}
