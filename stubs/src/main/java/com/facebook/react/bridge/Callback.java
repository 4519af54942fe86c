// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/**
 * A function handed over by the script side; the module calls it with the values to pass back.
 * The caller playing the script side implements it.
 */
public interface Callback {
    void invoke(Object... args);
}
