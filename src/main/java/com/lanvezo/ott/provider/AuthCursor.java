/*
 * Single-row cursor with one column, "Result", that carries one string result from AuthProvider
 * back to the querying app. Numeric getters always return 0; only getString exposes the stored
 * value.
 */
package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.utils.LogUtils;

public class AuthCursor extends AbstractCursor {

    private String[] mColumnNames = {"Result"};
    private int mRowCount = 1;

    /**
     * Starts as an empty string; the provider overwrites it with the operation's result, and a
     * null result makes isNull report true.
     */
    private String mResult = "";

    public void setResult(String ret) {
        mResult = ret;
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    @Override
    public double getDouble(int arg0) {
        return 0;
    }

    @Override
    public float getFloat(int arg0) {
        return 0;
    }

    @Override
    public int getInt(int arg0) {
        return 0;
    }

    @Override
    public long getLong(int arg0) {
        return 0;
    }

    @Override
    public short getShort(int arg0) {
        return 0;
    }

    @Override
    public String getString(int arg0) {
        LogUtils.debug("AuthCursor", "enter getString(" + arg0 + ")");
        String ret = mResult;
        // Each read also positions the cursor on its first and only row.
        moveToFirst();
        LogUtils.debug("AuthCursor", "leave getString ,return " + ret);
        return ret;
    }

    @Override
    public boolean isNull(int arg0) {
        return getString(arg0) == null;
    }
}
