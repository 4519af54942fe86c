/*
 * Reads and writes single system properties through the content provider at a fixed URI. One
 * lazily created instance is shared, and init must supply a Context first. Without it, the null
 * Context throws inside the try blocks, so getProperty returns its default and setProperty returns
 * false.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SysPropertiesProxy {
    private static SysPropertiesProxy mInstance = null;
    Context   mCT = null;

    final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.sysprop/local");

    private SysPropertiesProxy() {

    }

    public static SysPropertiesProxy getInstance() {

        if (null == mInstance) {
            mInstance = new SysPropertiesProxy();
        }

        return mInstance;
    }

    public void init(Context ct) {
        mCT = ct;
    }

    /**
     * Queries a one-column projection named by key and reads column 0 of the first row. If the
     * cursor is empty or the query throws, value stays defValue. A value that StringUtils.isNull
     * flags also falls back to defValue. The cursor is closed in every case.
     */
    public String getProperty(String key, String defValue) {

        Cursor cursor = null;
        String value = defValue;

        try {
            String[] projects = {key};
            cursor = mCT.getContentResolver().query(URI, projects, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getString(0);
                if (StringUtils.isNull(value)) {
                    value = defValue;
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug("SysPropertiesProxy", "getProperty(" + key + ", " + defValue + ") return " + value);
        return value;
    }

    /**
     * Returns true once update completes without throwing, whatever row count the provider
     * reports.
     */
    public boolean setProperty(String key, String value) {
        LogUtils.debug("SysPropertiesProxy", "setProperty(" + key + ", " + value + ").");

        boolean ret = false;

        try {
            ContentValues values = new ContentValues();
            values.put(key, value);
            mCT.getContentResolver().update(URI, values, null, null);
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
