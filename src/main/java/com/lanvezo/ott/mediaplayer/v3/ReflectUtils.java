/*
 * Looks up declared fields and methods by class name through reflection, makes them accessible and
 * remembers the result. Each lookup builds a string key and uses its hashCode to index a
 * SparseArray of found members and a SparseBooleanArray of failed ones. Both maps are created
 * lazily on first use. Once a lookup fails, later calls with the same key return null without
 * trying reflection again. Both public methods are synchronized on the class, which guards the
 * shared static maps.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    private static SparseArray<Field> sCacheFieldMap = null;
    private static SparseBooleanArray sUnsupportFieldMap = null;
    private static SparseArray<Method> sCacheMethodMap = null;
    private static SparseBooleanArray sUnsupportMethodMap = null;
    private static final String TAG = ReflectUtils.class.getSimpleName();

    public static synchronized Field getField(String packageName, String fieldName) {
        // Empty or null names return null right away and are not recorded as failures.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(fieldName)) {
            return  null;
        }

        Field field = null;
        int key = makeFieldKey(packageName, fieldName);
        if (sCacheFieldMap != null) {
            field = sCacheFieldMap.get(key);
            if (field != null) {
                return field;
            }
        }

        if (sUnsupportFieldMap != null && sUnsupportFieldMap.get(key)) {
            return null;
        }

        try {
            Class<?> clz = Class.forName(packageName);
            // getDeclaredField only finds fields declared on that exact class, not inherited ones.
            // Any exception, including ClassNotFoundException or NoSuchFieldException, ends in the
            // failure branch.
            field = clz.getDeclaredField(fieldName);
            // Turns off access checks so private members can be read and written through the
            // cached object.
            field.setAccessible(true);
            if (sCacheFieldMap == null) {
                sCacheFieldMap = new SparseArray<Field>(1);
            }
            sCacheFieldMap.put(key, field);
        }catch (Exception e) {
            if (sUnsupportFieldMap == null) {
                sUnsupportFieldMap = new SparseBooleanArray(1);
            }
            sUnsupportFieldMap.put(key, true);
            field = null;
        }
        return field;
    }

    public static synchronized Method getMethod(String packageName, String methodName, Class<?>...
            paramClz) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Method method = null;
        // The key includes the parameter types, so overloads with different signatures are cached
        // separately.
        int key = makeMethodKey(packageName, methodName, paramClz);
        if (sCacheMethodMap != null) {
            method = sCacheMethodMap.get(key);
            if (method != null) {
                return method;
            }
        }

        if (sUnsupportMethodMap != null && sUnsupportMethodMap.get(key)) {
            return null;
        }

        try {
            Class<?> clz = Class.forName(packageName);
            // Like getDeclaredField, this matches only methods declared on the named class, and
            // the parameter types must match exactly.
            method = clz.getDeclaredMethod(methodName, paramClz);

            method.setAccessible(true);
            if (sCacheMethodMap == null) {
                sCacheMethodMap = new SparseArray<Method>(1);
            }
            sCacheMethodMap.put(key, method);
        }catch (Exception e) {
            if (sUnsupportMethodMap == null) {
                sUnsupportMethodMap = new SparseBooleanArray(1);
            }
            sUnsupportMethodMap.put(key, true);
            method = null;
        }
        return  method;
    }

    private static int makeFieldKey(String packageName, String fieldName) {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName).append("#").append(fieldName);
        // For class "a.B" and field "x", the key string is "a.B#x", and its hashCode is used as
        // the map index.
        return sb.toString().hashCode();
    }

    private static int makeMethodKey(String packageName, String methodName, Class<?>...paramClz) {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName).append("#").append(methodName);
        // A method with no parameters gets Void.class's toString text, "class java.lang.Void", in
        // place of a parameter list.
        if (paramClz == null || paramClz.length <= 0) {
            sb.append(Void.class.toString());
        }else {
            for (Class<?> clz: paramClz) {
                // Each parameter type is followed by "#". For example, int.class and String.class
                // produce "int#class java.lang.String#".
                sb.append(clz.toString()).append("#");
            }
        }
        return sb.toString().hashCode();
    }

}
