// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/**
 * Marks an interface whose methods are calls into the script side; ReactContext.getJSModule
 * gives an implementation that records each call.
 */
public interface JavaScriptModule {
}
