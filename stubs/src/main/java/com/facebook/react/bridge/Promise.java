// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/**
 * The result channel of a @ReactMethod that answers asynchronously. The caller playing the script
 * side implements it and receives exactly what the module settles it with.
 */
public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise also has reject overloads that take a code with a Throwable, a
     * WritableMap, or both.
     */
    void reject(String code, String message);

    void reject(Throwable reason);
}
