/*
 * Reads and writes system properties by calling the static methods of a hidden platform class
 * through reflection. getSysPropClass loads the class once and keeps it in sClass for all later
 * calls, while each get or set looks up its Method again. Every failure, from a missing class to a
 * denied write, is caught and logged. Reads then return the caller's default, and set simply
 * returns.
 */
package com.lanvezo.ott.utils;

import java.lang.reflect.Method;

/**
 * System properties (android.os.SystemProperties, a hidden class reached by reflection). Reads
 * give "" (or the default) when the property is unset or cannot be read; a failed write is logged.
 */
public class SysProp {
    private static final String TAG = "SysProp";
    private static final String CLASS_NAME = "android.os.SystemProperties";

    private static Class<?> sClass = null;

    private static Class<?> getSysPropClass() throws ClassNotFoundException {
        // The class is loaded on first use; a failed load leaves sClass null, so the next call
        // tries again.
        if (sClass == null) {
            sClass = Class.forName(CLASS_NAME);
        }
        return sClass;
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method method = getSysPropClass().getMethod("get", String.class, String.class);
            // The default is also passed to the platform method, so it is the answer for an unset
            // property as well as on failure.
            return (String) method.invoke(null, key, def);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "get(" + key + ") fail, " + e);
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            Method method = getSysPropClass().getMethod("getInt", String.class, int.class);
            // invoke returns the int boxed, and it is unboxed here; the platform method gets def
            // too, so an unset key with def 5 gives 5.
            return (Integer) method.invoke(null, key, def);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "getInt(" + key + ") fail, " + e);
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            Method method = getSysPropClass().getMethod("getLong", String.class, long.class);
            return (Long) method.invoke(null, key, def);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "getLong(" + key + ") fail, " + e);
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            Method method = getSysPropClass().getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) method.invoke(null, key, def);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "getBoolean(" + key + ") fail, " + e);
            return def;
        }
    }

    /**
     * Needs the system's permission to write properties; an app without it only gets a log line.
     */
    public static void set(String key, String value) {
        try {
            Method method = getSysPropClass().getMethod("set", String.class, String.class);
            method.invoke(null, key, value);
        } catch (Throwable e) {
            LogUtils.error(TAG, "set(" + key + ", " + value + ") fail, " + e);
        }
    }
}
