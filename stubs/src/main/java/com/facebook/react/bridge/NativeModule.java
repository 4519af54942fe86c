// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** A Java object exposed to the script side under getName(). */
public interface NativeModule {
    String getName();

    /** Called by the host once the module is registered and the instance is up. */
    void initialize();

    /** Called by the host when the instance is torn down (ReactContext.destroy). */
    void onCatalystInstanceDestroy();
}
