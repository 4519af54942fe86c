// Stand-in for React Native's class of this name, for running the modules on the JVM.
// Here it is a plain Java list (no JNI).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> mValues = new ArrayList<>();

    public WritableNativeArray() {
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mValues.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(WritableMap value) {
        mValues.add(value);
    }

    /** The values as plain Java: nested maps become HashMaps, nested arrays ArrayLists. */
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : mValues) {
            out.add(ReadableNativeMap.toJava(v));
        }
        return out;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
