// Stand-in for React Native's class of this name, for running the modules on the JVM.
// Writes into the plain Java map of ReadableNativeMap; int values are stored as Double.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mValues.put(key, value);
    }
}
