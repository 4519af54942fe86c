/*
 * Reads and writes single string values in the app's default SharedPreferences. Writes are
 * committed at once, and both methods take any key name given by the caller.
 */
package com.lanvezo.ott.diagnosistool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values of the diagnosis tool kept in the default shared preferences (for example
 * "diagnosis_log", the path of the current diagnosis log file).
 */
public class SharedPrefsUtils {

    private SharedPrefsUtils() {
    }

    /**
     * Returns null when the key was never set.
     */
    public static String getStringPreference(Context context, String key) {
        String value = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            // The default of null is what tells callers that the key was never stored.
            value = preferences.getString(key, null);
        }
        return value;
    }

    /**
     * Returns true when the value was written.
     */
    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null or empty key writes nothing and returns false; a null value is passed on to
        // putString, which the Editor treats as removing the key.
        if (preferences != null && key != null && key.length() > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously and reports whether it succeeded, which is where the
            // return value comes from.
            return editor.commit();
        }
        return false;
    }
}
