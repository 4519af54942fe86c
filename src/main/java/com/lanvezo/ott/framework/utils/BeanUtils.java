/*
 * Copies values between Java beans by matching declared field names and moving each value through
 * the source getter and the target setter, both found by reflection. copyBean guards against a
 * null source and hands off to attributeCopy, which builds the set of names to copy. getMethod
 * picks the is- or get- accessor.
 */
package com.lanvezo.ott.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BeanUtils {
    /**
     * 将数据Bean从src拷贝到desc，两者可以属于相同的Class，也可以是不同Class，之间有相同的元素
     *
     */
    public static void copyBean(Object src, Object desc, String[] excepitons) {
        if (src == null) {
            return;
        }

        attributeCopy(src, desc, excepitons);
    }

    /**
     * 按同名字段通过getter/setter为desc赋值，excepitons中的字段除外
     *
     */
    public static void attributeCopy(Object src, Object desc, String[] excepitons) {
        // desc must be non-null, and only fields declared directly on each class are considered,
        // not inherited ones.
        Class descClass = desc.getClass();
        Class srcClass = src.getClass();
        Field descFields[] = descClass.getDeclaredFields();
        Field srcFields[] = srcClass.getDeclaredFields();
        Set<String> set = new HashSet<String>();

        // The set starts with every source field name; removing the exception names then excludes
        // those fields from the copy.
        for (Field field : srcFields) {
            set.add(field.getName());
        }

        if (excepitons != null) {
            for (String excep : excepitons) {
                set.remove(excep);
            }
        }

        for (Field field : descFields) {
            if (set.contains(field.getName())) {
                String name = utils.firstUpperCase(field.getName());
                Object value = null;
                String type = field.getType().toString();
                try {
                    Method getMethod = getMethod(srcClass, type, name);
                    value = getMethod.invoke(src);
                    // Null source values are skipped, so an existing target value is not
                    // overwritten with null.
                    if (value != null) {
                        // The setter is looked up with the target field's exact type, so a field
                        // without a matching setX is left unchanged and only logged.
                        Method setMethod = descClass.getDeclaredMethod("set" + name, field.getType());
                        setMethod.invoke(desc, value);
                    }
                } catch (Exception e) {
                    utils.LOGD("auto set value fail.name=" + field.getName() + "  type=" + field.getType() + "  value="
                            + value + "  object=" + (value == null ? null : value.getClass()) + e);
                }
            }
        }
    }

    private static Method getMethod(Class objClass, String type, String name) throws NoSuchMethodException {
        Method getMethod = null;
        // For a field "active", isActive is tried first and getActive is the fallback.
        if (type.equals("java.lang.Boolean") || type.equals("boolean")) {
            try {
                getMethod = objClass.getDeclaredMethod("is" + name);
            } catch (NoSuchMethodException ex) {
                getMethod = objClass.getDeclaredMethod("get" + name);
            }
        } else {
            getMethod = objClass.getDeclaredMethod("get" + name);
        }
        return getMethod;
    }
}
