// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** An array a module fills to hand to the script side. */
public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(WritableMap value);
}
