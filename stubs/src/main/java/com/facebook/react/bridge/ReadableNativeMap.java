// Stand-in for React Native's class of this name, for running the modules on the JVM.
// Here it is a plain Java map (no JNI): keys keep their insertion order, and numbers are held
// as Double, the one number type of the script side.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class ReadableNativeMap implements ReadableMap {
    protected final Map<String, Object> mValues = new LinkedHashMap<>();

    protected ReadableNativeMap() {
    }

    /**
     * A missing key throws NoSuchElementException in this stub, where React Native's map throws
     * its NoSuchKeyException.
     */
    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchElementException("No such key: " + name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        // A value of another type fails with ClassCastException in this stub, where React Native's
        // map throws UnexpectedNativeTypeException.
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(mValues.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    /** The values as plain Java: nested maps become HashMaps, nested arrays ArrayLists. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : mValues.entrySet()) {
            out.put(e.getKey(), toJava(e.getValue()));
        }
        return out;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableNativeMap) {
            return ((ReadableNativeMap) value).toHashMap();
        }
        if (value instanceof WritableNativeArray) {
            return ((WritableNativeArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
