/*
 * Presents a Module as a one-row cursor with three named columns, so its addresses can be read
 * through the standard cursor API. Only getString returns data. Every numeric getter returns 0 for
 * any column, and isNull is derived from getString.
 */
package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.data.entity.module.Module;
import com.lanvezo.ott.utils.LogUtils;

public class ModuleCursor extends AbstractCursor {
    private String[] mColumnNames = {"Result", "ServiceAddress", "AuthAddress",};
    private int mRowCount = 1;
    private Module mModule = new Module();

    public void setResult(Module result) {
        // A null result is ignored and the previous Module is kept; before any call this is a
        // default new Module.
        if (null != result ) {
            mModule = result;
        }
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
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
    	LogUtils.debug("ModuleServiceCursor","enter getString(" + column + ")");
        String ret = null;
        try {
            // A column named AuthAddress, matched without regard to case, gives the auth address;
            // every other column, including Result and ServiceAddress, gives the app address. An
            // out-of-range index throws inside getColumnName, and the exception is caught here, so
            // the method returns null.
            if (getColumnName(column).equalsIgnoreCase("AuthAddress")) {
                ret = mModule.getAuthAddress();
            } else {
                ret = mModule.getAppAddress();
            }
        } catch (Throwable  e) {
            e.printStackTrace();
        }
        LogUtils.debug("ModuleServiceCursor","leave getString ,return " + ret);
        return ret;
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}
