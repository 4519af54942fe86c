/*
 * Gives callers that pass JSON strings access to ContentResolver query, insert, update and delete.
 * Query, update and delete conditions are parsed by JsonUtils into a QueryParam. Insert and update
 * values are JSON objects that fetchValuesFromJson turns into ContentValues. query serialises
 * every cursor row into a JSON array of objects keyed by column name and returns it as text. Each
 * of the four operations catches every exception and only prints it, so a failure shows up as a
 * null query result or a write that is silently skipped.
 */
package com.lanvezo.ott.reactproxy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.reactproxy.tools.JsonUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProviderProxy {
    /**
     * Context whose ContentResolver serves every operation; it is held for the object's lifetime.
     */
    private Context mContext;
    public ProviderProxy(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null when parsing fails, when the resolver returns no cursor, or when any step
     * throws. For example, a cursor row with id 5 and name "a" becomes [{"id":5,"name":"a"}], and
     * an empty cursor gives [].
     */
    public String query(String param) {
        try {
            QueryParam qparam = JsonUtils.ObjFromJson(param, QueryParam.class);
            Cursor cursor = mContext.getContentResolver().query(Uri.parse(qparam.getUri()),
                    qparam.getProjection(), qparam.getSelection(), qparam.getSelectionArgs(),
                    qparam.getSortOrder());

            if (cursor != null) {
                JSONArray array = new JSONArray();
                while (cursor.moveToNext()) {
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                // getLong keeps the full 64-bit value; FLOAT columns lose
                                // precision through getFloat.
                                rowObject.put(cursor.getColumnName(i), cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                rowObject.put(cursor.getColumnName(i), cursor.getFloat(i));
                                break;

                            case Cursor.FIELD_TYPE_STRING:
                                rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                                break;
                            // BLOB and NULL columns fall here and are left out, so their key is
                            // simply absent from that row's object.
                            default:
                                break;
                        }
                    }
                    array.put(rowObject);
                }
                cursor.close();
                return array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void insert(String uri, String contentValues) {
        try {
            JSONObject object = new JSONObject(contentValues);
            mContext.getContentResolver().insert(Uri.parse(uri), fetchValuesFromJson(object));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(String updateValues, String condition) {
        try {
            JSONObject object = new JSONObject(updateValues);
            QueryParam param = JsonUtils.ObjFromJson(condition, QueryParam.class);
            // Update and delete filter with the where field, while query uses selection instead,
            // so a condition JSON must name the field its operation reads.
            mContext.getContentResolver().update(Uri.parse(param.getUri()), fetchValuesFromJson(object),
                    param.where, param.getSelectionArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String condition){
        try{
            QueryParam param = JsonUtils.ObjFromJson(condition, QueryParam.class);
            mContext.getContentResolver().delete(Uri.parse(param.getUri()),param.where,param.getSelectionArgs());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies each top-level key whose value is an Integer, String, Long, Float, Double or Boolean.
     * Nested objects, arrays and JSON null are dropped without error, so the row gets no value for
     * those columns.
     */
    private ContentValues fetchValuesFromJson(JSONObject object) {
        ContentValues values = new ContentValues();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = object.opt(key);
            if (value instanceof Integer) {
                values.put(key, (Integer)value);
            } else if (value instanceof String) {
                values.put(key, (String)value);
            } else if (value instanceof Long) {
                values.put(key, (Long)value);
            } else if (value instanceof Float) {
                values.put(key, (Float)value);
            } else if (value instanceof Double) {
                values.put(key, (Double)value);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean)value);
            }
        }
        return values;
    }

    /**
     * Condition holder filled from JSON by JsonUtils. Any field left out stays null, which the
     * resolver calls treat as no projection, no filter or default sort order.
     */
    public static class QueryParam{

        /**
         * Passed to Uri.parse; a missing uri makes the call throw, and the caller's catch absorbs
         * it.
         */
        private String uri;

        private String[] projection;
        private String selection;
        private String where;
        private String[] selectionArgs;
        private String sortOrder;

        public String getWhere() {
            return where;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        public void setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
        }

        public String getSelection() {
            return selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public String[] getProjection() {
            return projection;
        }

        public void setProjection(String[] projection) {
            this.projection = projection;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
