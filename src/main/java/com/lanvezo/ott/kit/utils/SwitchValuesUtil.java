/*
 * Keeps a process-wide cache of key/value switches in a single enum instance, backed by a
 * synchronized map. Typed getters return a default when the key is absent or the stored value has
 * a different type.
 */
package com.lanvezo.ott.kit.utils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum SwitchValuesUtil {
    INSTACE;

    private final static String TAG = "SwitchValuesUtil";

    /**
     * [key, value]
     */
    private Map<Object, Object> mCacheSwitchValues;

    SwitchValuesUtil() {
        mCacheSwitchValues = Collections.synchronizedMap(new HashMap<Object, Object>());
    }

    public void putSwitchValue(Object key, Object value) {
        // Null keys and values are dropped, so no stored entry is ever null. Putting an existing
        // key replaces its earlier value.
        if (key != null && value != null) {
            LogUtils.debug(TAG, "[putSwitchValue] " + key + "| " + value);
            mCacheSwitchValues.put(key, value);
        }
    }

    public Object getSwitchValue(Object key) {
        Object result = null;
        // Returns null when the key is absent.
        if (mCacheSwitchValues.containsKey(key)) {
            result = mCacheSwitchValues.get(key);
        }
        LogUtils.debug(TAG, "[getSwitchValue] " + key + "| " + result);
        return result;
    }

    public int getIntSwitchValue(String key, int defValue) {
        Object o = mCacheSwitchValues.get(key);
        int result = defValue;
        if (o != null) {
            try {
                // This cast unboxes only an Integer. Any other stored type, such as a Boolean or a
                // Long, throws ClassCastException; that is printed and defValue is returned.
                result = (int) o;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean getBooleanSwitchValue(String key, boolean defVal) {
        Object o = mCacheSwitchValues.get(key);
        boolean result = defVal;
        if (o != null) {
            try {
                // Same rule as the int getter: only a stored Boolean is used, and any other type
                // falls back to defVal.
                result = (boolean) o;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
