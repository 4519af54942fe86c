// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** A map a module fills to hand to the script side. */
public interface WritableMap extends ReadableMap {
    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);
}
