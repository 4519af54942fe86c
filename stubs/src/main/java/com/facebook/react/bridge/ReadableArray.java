// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** An array from the script side. */
public interface ReadableArray {
    /**
     * React Native's ReadableArray also has getDouble, getArray, isNull, getType and toArrayList.
     */
    int size();

    boolean getBoolean(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);
}
