// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react;

/** A bundle of native modules and view managers that a host adds to its instance. */
public interface ReactPackage {
}
