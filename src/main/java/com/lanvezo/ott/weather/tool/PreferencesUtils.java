/*
 * Reads and writes single string values in one private preferences file for the weather module.
 */
package com.lanvezo.ott.weather.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string values in the weather module's own shared preferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCES_NAME = "bestv_weather";

    public static void addToSharedPreferences(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit writes to disk synchronously before returning, so a value is stored once this
        // method returns; its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    public static String getValueOfSharedPreferences(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // defValue is returned when the key has never been stored.
        return sp.getString(key, defValue);
    }
}
