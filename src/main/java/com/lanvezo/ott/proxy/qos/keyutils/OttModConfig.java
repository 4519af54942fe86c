/*
 * Loads the OTT mode and target OEM from the first row of a config content provider and serves
 * them through a singleton. init must be called with a context before the values reflect the
 * provider; until then getOTTMode returns 0 and getTargetOem "B2C". The values are static, so they
 * are shared by all instances, and each init reloads them.
 */
package com.lanvezo.ott.proxy.qos.keyutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class OttModConfig {
    final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.config/local");
    Context mConext = null;
    Cursor mCursor = null;
    private static OttModConfig mInstance = null;
    private static int mOttMode = 0;
    private static String mOttTargetOem = "B2C";

    public static OttModConfig getInstance() {
        if (mInstance == null) {
            mInstance = new OttModConfig();
        }
        return mInstance;
    }

    public void init(Context co) {
        mConext = co;
        loadConfig();
    }

    public int getOTTMode() {
        return mOttMode;
    }

    public String getTargetOem() {
        return mOttTargetOem;
    }

    /**
     * Synchronized so overlapping init calls do not share mCursor mid-query; a throwing query or
     * null cursor leaves the previous values, and the cursor is closed in every case.
     */
    private synchronized void loadConfig() {
        mCursor = null;
        try {
            mCursor = mConext.getContentResolver().query(URI, null, null, null, null);
            if (mCursor != null) {
                // The moveToFirst result is not checked: if the following reads throw, getString
                // returns null, so the mode becomes 0 and the OEM null.
                mCursor.moveToFirst();
                convert(mCursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
    }

    private void convert(Cursor cursor) {
        mOttMode = getStringToInt(cursor, "OttMode");
        mOttTargetOem = getString(cursor, "TargetOEM");
    }

    public static int getStringToInt(Cursor cursor, String columnName) {
        return stringToInt(getString(cursor, columnName));
    }

    public static String getString(Cursor cursor, String columnName) {
        String ret = null;
        try {
            // Any exception from the column lookup or the read is logged and yields null instead
            // of propagating.
            ret = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Throwable e) {
            Log.d("OttModConfig", "getString(" + columnName + ") failed, because of " + e.toString());
        }
        return ret;
    }

    public static int stringToInt(String src) {
        return stringToInt(src, 0);
    }

    /**
     * Example: "42" gives 42; null, "" or "  " give def without parsing; " 42 " passes isNotNull
     * but parseInt rejects the spaces, so def is returned too.
     */
    public static int stringToInt(String src, int def) {
        int ret = def;
        try {
            if (isNotNull(src)) {
                ret = Integer.parseInt(src);
            } else {
                Log.d("OttModConfig", "stringToInt: src is empty");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = def;
        }
        return ret;
    }

    /**
     * 判断String是否为空
     */
    public static boolean isNotNull(String arg) {
        // Whitespace-only strings count as empty because of trim().
        if (arg == null || "".equals(arg.trim())) {
            return false;
        } else {
            return true;
        }
    }
}
