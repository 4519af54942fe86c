/*
 * Base class for the DAOs, holding their shared context and helpers. Column reads go through
 * DBUtils. The two type converters map numeric record types and cursor rows onto CONTENT_TYPES.
 * The context must be set before a subclass queries through it, because getContext returns null
 * until setContext is called.
 */
package com.lanvezo.ott.proxy.data;

import android.content.Context;
import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shared part of the provider-backed DAOs: the context they reach the providers through (set by
 * DataProxy.init), null-safe cursor reads and the unified content types kept in column Remain1.
 */
public class BaseDao {

    /**
     * The unified content types stored in Remain1. A record of Type 1 is stored as entry 1, any
     * other type as entry 0 (see convertTypesToUni and DaoWorker). The "not in (?,?,?,?,?)" queries
     * of BookmarkDao and FavoriteDao bind exactly these five values.
     */
    public static final List<String> CONTENT_TYPES =
            Collections.unmodifiableList(Arrays.asList("0", "1", "2", "3", "4"));

    /**
     * Projection for the type queries: only the content type column.
     */
    protected static final String[] TYPE_FIELDS = new String[]{"Remain1"};

    /**
     * Null until setContext is called; nothing here ties it to a lifecycle.
     */
    private Context mContext = null;

    public void setContext(Context ct) {
        mContext = ct;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Thin wrapper over DBUtils, so subclasses read columns by name.
     */
    protected String getString(Cursor cursor, String key) {
        return DBUtils.getString(cursor, key);
    }

    /**
     * A missing or non-numeric column gives 0.
     */
    protected int getInt(Cursor cursor, String key) {
        return DBUtils.getStringToInt(cursor, key, 0);
    }

    /**
     * Current local time as 14 digits (yyyyMMddHHmmss), the create-time format the queries sort on.
     */
    protected String yearEndSecond() {
        return utils.yearEndSecond();
    }

    /**
     * Keeps a content type that is already one of CONTENT_TYPES; otherwise derives it from the
     * numeric record type: 1 gives CONTENT_TYPES[1], anything else CONTENT_TYPES[0].
     */
    protected String convertTypesToUni(int type, String contentType) {
        // For example, (2, "3") keeps "3", (1, "7") gives "1", and (5, null) gives "0".
        if (StringUtils.isNotNull(contentType) && CONTENT_TYPES.contains(contentType)) {
            return contentType;
        }
        return type == 1 ? CONTENT_TYPES.get(1) : CONTENT_TYPES.get(0);
    }

    /**
     * Reads the distinct content types of a TYPE_FIELDS cursor, in the order they first appear.
     * Rows without a type are reported as CONTENT_TYPES[0].
     */
    protected List<String> convertTypes(Cursor cursor) {
        List<String> ret = new ArrayList<String>();
        // Reads from the row after the cursor's current position and leaves it past the last row.
        // The cursor is not closed here.
        while (cursor.moveToNext()) {
            String type = getString(cursor, TYPE_FIELDS[0]);
            if (StringUtils.isNull(type)) {
                type = CONTENT_TYPES.get(0);
            }
            // Duplicates are dropped with a linear contains check, which keeps first-seen order.
            // For example, rows 2, (no type), 2, 3 give [2, 0, 3].
            if (!ret.contains(type)) {
                ret.add(type);
            }
        }
        return ret;
    }
}
