/*
 * Reads and writes single SharedPreferences values, picking the typed getter or putter from the
 * runtime class of the value or of the default. Each write opens a fresh editor, puts one key and
 * saves it at once, through apply when reflection finds it and through commit otherwise. The
 * overloads without a file name use "HMTAGENT_INFO".
 */
package com.lanvezo.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * @description: preference操作辅助类
 */
public class PrefsHelper {

    private static Editor getEditor(Context context, String prefsName) {
        return getPreferences(context, prefsName).edit();
    }


    private static class ApplyCompat {

        /**
         * Looked up once when ApplyCompat is first used. It is null when Editor has no apply
         * method, and then every save goes through commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * apply writes to disk in the background, while commit blocks until the write is done. Any
         * reflection failure falls through to commit, so the value is still saved.
         */
        public static void apply(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            editor.commit();
        }
    }

    /**
     * 根据数据类型,取出不同类型数据
     */
    @SuppressLint("NewApi")
    private static Object getValue(SharedPreferences preferences, String key, Object deafultObject) {
        // The class of the default decides which getter runs. A null default, or a type with no
        // branch such as Double, returns null without reading. A stored value whose type differs
        // from the default's makes the SharedPreferences getter throw ClassCastException.
        if (deafultObject instanceof String) {
            return preferences.getString(key, (String) deafultObject);
        } else if (deafultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) deafultObject);
        } else if (deafultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) deafultObject);
        } else if (deafultObject instanceof Float) {
            return preferences.getFloat(key, (Float) deafultObject);
        } else if (deafultObject instanceof Long) {
            return preferences.getLong(key, (Long) deafultObject);
        } else if (deafultObject instanceof Set) {
            return preferences.getStringSet(key, (Set<String>) deafultObject);
        } else {
            return null;
        }
    }

    /**
     * 以默认名字 HMTAGENT_INFO 存储
     */
    public static void put(Context context, String key, Object object) {
        put(context, "HMTAGENT_INFO", key, object);
    }

    /**
     * 存储
     */
    public static void put(Context context, String prefsName, String key, Object object) {
        putValue(getEditor(context, prefsName), key, object);
    }


    private static SharedPreferences getPreferences(Context context,String prefsName){
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * 从默认名字 HMTAGENT_INFO 中取信息
     */
    public static Object get(Context context, String key, Object deafultObject) {
        return get(context,"HMTAGENT_INFO",key,deafultObject);
    }

    public static Object get(Context context, String prefsName, String key, Object deafultObject) {
        return getValue(getPreferences(context,prefsName), key, deafultObject);
    }


    /**
     * 根据数据类型,用对应类型方法存储。
     */
    @SuppressLint("NewApi")
    private static void putValue(Editor editor, String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else if (object instanceof Double) {
            // Doubles are stored as text, so 1.5 becomes "1.5" and must be read back with a String
            // default.
            editor.putString(key, "" + object);
        } else { // 其他任意类型,转为字符串进行存储
            // object must not be null here, because toString is called on it.
            editor.putString(key, object.toString());
        }
        ApplyCompat.apply(editor);
    }
}
