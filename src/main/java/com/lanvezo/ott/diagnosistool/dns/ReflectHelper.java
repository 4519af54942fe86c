/*
 * Reflection helpers that read a field or call a no-argument method on an object by name, logging
 * any failure.
 */
package com.lanvezo.ott.diagnosistool.dns;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {
    private final static String TAG = ReflectHelper.class.getSimpleName();

    public static Object getPrivateField(Object object, String field) {
        Object result = null;
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found and the result is null.
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            result = f.get(object);
        } catch (Exception e) {
            LogUtils.error(TAG, "[getPrivateField] " + e.toString());
            return null;
        }
        return result;
    }

    public static Object invokeMethod(Object object, String method) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method m = null;
        try {
            // getMethod finds only public no-argument methods, including inherited ones; an
            // overload that takes parameters is not found.
            m = object.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(object);
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "[invokeMethod] " + e.toString());
            // Each exception is logged and then rethrown unchanged, so the caller still decides
            // how to recover.
            throw e;
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "[invokeMethod] " + e.toString());
            throw e;
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "[invokeMethod] " + e.toString());
            throw e;
        }
    }
}
