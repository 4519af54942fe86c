/*
 * Finds declared fields and methods by class name through reflection and makes them accessible.
 * Each lookup is keyed by the hash code of a string built from the class, member name and, for
 * methods, parameter types. A successful lookup goes into a positive cache and a failed one into a
 * negative cache, so repeated lookups skip reflection in both cases. The lookup methods are
 * synchronized, which guards the lazily created caches.
 */
package com.lanvezo.ott.mediaplayer;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static SparseArray<Field> sCacheFieldMap = null;
    /**
     * Keys whose lookup threw once; they return null at once after that, without a new try.
     */
    private static SparseBooleanArray sUnsupportFieldMap = null;
    private static SparseArray<Method> sCacheMethodMap = null;
    private static SparseBooleanArray sUnsupportMethodMap = null;

    private static final String TAG = ReflectUtils.class.getSimpleName();

    public synchronized static Field getField(String className, String fieldName) {
        Field field = null;
        // An empty or null class or member name returns null and touches neither cache.
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(fieldName)) {
            final int key = makeFieldKey(className, fieldName);
            if (null != sCacheFieldMap) {
                field = sCacheFieldMap.get(key);
                if (null != field) {
                    return field;
                }
            }
            if (null != sUnsupportFieldMap && sUnsupportFieldMap.get(key)) {
                // 已知该字段不支持，直接跳过加快执行速度
                return null;
            }
            try {
                Class<?> cls = Class.forName(className);
                // getDeclaredField finds only members declared on that class itself, not inherited
                // ones, so an inherited name ends up in the unsupported cache.
                field = cls.getDeclaredField(fieldName);
                // Lets callers read and write private fields.
                field.setAccessible(true);
                if (null == sCacheFieldMap) {
                    sCacheFieldMap = new SparseArray<Field>(1);
                }
                sCacheFieldMap.put(key, field);
            } catch (Exception e) {
                if (null == sUnsupportFieldMap) {
                    sUnsupportFieldMap = new SparseBooleanArray(1);
                }
                // Every exception counts as unsupported, including a class that cannot be loaded,
                // and the failure stays cached for the life of the process.
                sUnsupportFieldMap.put(key, true);
                utils.LOGW(TAG, "[getField]", e);
                field = null;
            }
        }
        return field;
    }

    public synchronized static Method getMethod(String className,
            String methodName, Class<?>... parameterTypes) {
        Method method = null;
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            // Overloads get different keys because the parameter types are part of the key.
            final int key = makeMethodKey(className, methodName, parameterTypes);
            if (null != sCacheMethodMap) {
                method = sCacheMethodMap.get(key);
                if (null != method) {
                    return method;
                }
            }
            if (null != sUnsupportMethodMap && sUnsupportMethodMap.get(key)) {
                // 已知该方法不支持，直接跳过加快执行速度
                return null;
            }
            try {
                Class<?> cls = Class.forName(className);
                method = cls.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                if (null == sCacheMethodMap) {
                    sCacheMethodMap = new SparseArray<Method>(1);
                }
                sCacheMethodMap.put(key, method);
            } catch (Exception e) {
                if (null == sUnsupportMethodMap) {
                    sUnsupportMethodMap = new SparseBooleanArray(1);
                }
                sUnsupportMethodMap.put(key, true);
                utils.LOGW(TAG, "[getMethod]", e);
                method = null;
            }
        }
        return method;
    }

    /**
     * Key text is class and member joined by "#", for example "a.B#f", then hashed.
     */
    private static int makeFieldKey(String className, String name) {
        return (className + "#" + name).hashCode();
    }

    /**
     * Class.toString of each parameter is added with a trailing "#", so ("a.B","m", int) hashes
     * "a.B#mint#"; with no parameters the Void class name is added instead, giving "a.B#mclass
     * java.lang.Void".
     */
    private static int makeMethodKey(String className, String name,
            Class<?>... parameterTypes) {
        final StringBuilder sb = new StringBuilder();
        sb.append(className).append("#").append(name);
        if (null != parameterTypes && parameterTypes.length > 0) {
            for (Class<?> cls : parameterTypes) {
                sb.append(cls.toString()).append("#");
            }
        } else {
            sb.append(Void.class.toString());
        }
        return sb.toString().hashCode();
    }


}
