/*
 * Gives typed access to SharedPreferences, with each call naming the preference file as well as
 * the key. Every getter and setter opens that file in MODE_PRIVATE through the stored Context, so
 * only this app sees the values. Setters write with apply, which updates memory at once and saves
 * to disk in the background. No state is kept besides the Context.
 */
package com.lanvezo.ott.reactproxy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareProxy {
    private Context mContext;
    public ShareProxy(Context context) {
        mContext = context;
    }

    public void putBool(String prefName, String name, boolean value) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * defaultValue is returned when the key is missing.
     */
    public boolean getBool(String prefName, String key, boolean defaultValue) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException instead of
     * returning the default.
     */
    public int getInt(String prefName, String key, int defaultValue) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public void putInt(String prefName, String key, int value) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public float getFloat(String prefName, String key, float defaultValue) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        return pref.getFloat(key, defaultValue);
    }

    public void putFloat(String prefName, String key, float value) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Returns null, not an empty string, when the key is missing.
     */
    public String getString(String prefName, String key) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public void putString(String prefName, String key, String value) {
        SharedPreferences pref =  mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
