// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** A bundle of native modules and view managers that a host adds to its instance. */
public interface ReactPackage {

    /** The native modules the script side finds by their names (NativeModule.getName). */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    /** The view managers of the package's native components. */
    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
