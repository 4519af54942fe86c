/*
 * Keeps a page-visit path, a ";"-separated string of page log codes, in shared preferences and
 * reports each change as a page-path QoS log. A caller passes a page name and entry time to
 * update. checkToSendPagePathLog builds the new path and, through sendPagePathLogToQos, sends it.
 * update then stores the result only if it differs from the stored path. query returns the stored
 * path as a one-row cursor. A home page resets the path to its own code, and any other page is
 * appended. insert, delete and getType do nothing.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PagePathQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;

public class PagePathStrProvider extends ContentProvider {

    private final String TAG = PagePathStrProvider.class.getSimpleName();

    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvezo.ott.provider.qos");
    private Context mContext;

    @Override
    public boolean onCreate() {
        // The application context is kept for preference access; query returns null and update
        // returns 0 while it is null.
        mContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LogUtils.debug(TAG, "[query] " + uri);

        if (mContext == null) {
            LogUtils.error(TAG, "[query] mContext == null");
            return null;
        }
        // This reads PEFER_PAGE_PATH_STR, the key update writes, and returns it in the
        // KEY_PAGE_CLASS_STR column.
        SharedPreferences tPs = mContext.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE);
        // Defaults to "" when no path has been stored yet, so the first query returns an empty
        // string in its row.
        String tCtrStr = tPs.getString("PEFER_PAGE_PATH_STR", "");
        String[] tColums = new String[] {"KEY_PAGE_CLASS_STR"};
        MatrixCursor tCursor = new MatrixCursor(tColums, 1);

        if (!TextUtils.isEmpty("KEY_PAGE_CLASS_STR")) {
            Object[] twoColumnsValues = new Object[] { tCtrStr };
            tCursor.addRow(twoColumnsValues);
        }

        return tCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        LogUtils.debug(TAG, "[insert] " + uri);
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        if (mContext == null) {
            LogUtils.error(TAG, "[update] mContext == null");
            return 0;
        }
        // A null or empty ContentValues changes nothing and reports 0 rows.
        if (values == null || values.size() < 1) {
            return 0;
        }
        SharedPreferences tPs = mContext.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE);
        String tNowString = tPs.getString("PEFER_PAGE_PATH_STR", "");
        // Both values are cast to String, so a value put under either key as another type throws
        // ClassCastException here.
        String tNewStr = (String)values.get("KEY_PAGE_CLASS_STR");
        String tNowMsec = (String)values.get("KEY_PAGE_ENTER_TIME_STR");
        tNewStr = checkToSendPagePathLog(tNowString, tNewStr, tNowMsec);
        // The preference is written only on a real change; returning values.size() counts every
        // key passed in, e.g. 2 for the page-name and entry-time pair that QosManagerProxy sends.
        if (!TextUtils.equals(tNowString, tNewStr)) {
            SharedPreferences.Editor editor = tPs.edit();
            editor.putString("PEFER_PAGE_PATH_STR", tNewStr);
            // commit writes synchronously, so a query after update returns the new path.
            editor.commit();
            return values.size();
        }
        return 0;
    }

    /**
     * Returns the path to store, and sends a QoS log only when that path differs from nowPagePath
     * or has grown.
     */
    private String checkToSendPagePathLog(String nowPagePath, String newPageName, String timeStampMsec) {
        // Stop growing the path once it holds more than 1000 pages
        if (!TextUtils.isEmpty(nowPagePath)) {
            String[] tPageStrList = nowPagePath.split(";");
            // Once the stored path holds more than 1000 codes it is returned as is, no log is
            // sent, and update reports 0.
            if (tPageStrList.length > 1000) {
                return nowPagePath;
            }
        }
        int tCrtPageLogCode = PagePathLogUtils.getPageLogCode(newPageName);
        String newPathStr;
        // Home page example: stored "3;7;9" with home code 3 becomes "3" and is sent; if the
        // stored path is already "3", it is returned unchanged and nothing is sent.
        if (PagePathLogUtils.isHomePage(newPageName)) {
            newPathStr = String.valueOf(tCrtPageLogCode);
            if (TextUtils.equals(nowPagePath, newPathStr)) {
                return nowPagePath;
            } else {
                nowPagePath = newPathStr;
            }
        } else {
            // Other pages extend the path, e.g. "3" with page code 7 becomes "3;7".
            nowPagePath += ";" + tCrtPageLogCode;
        }
        sendPagePathLogToQos(timeStampMsec, nowPagePath);
        return nowPagePath;
    }

    private void sendPagePathLogToQos(String enterTimeStampMsec, String pathStr) {
        LogUtils.debug(TAG, "[sendPagePathLogToQos] " + enterTimeStampMsec + " | " + pathStr);
        // Prefers the proxy registered with AdapterManager and falls back to the QosManagerProxy
        // singleton when none is registered.
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        if (qosManagerProxy == null) {
            LogUtils.error(TAG, "[sendPagePathLogToQos] qosManagerProxy == null");
            qosManagerProxy = QosManagerProxy.getInstance();
        }
        PagePathQosLog pagePathQosLog = new PagePathQosLog();
        pagePathQosLog.setEntryTime(enterTimeStampMsec);
        pagePathQosLog.setVisitPath(pathStr);
        if (qosManagerProxy != null) {
            qosManagerProxy.send(pagePathQosLog);
        } else {
            LogUtils.error(TAG, "[sendPagePathLogToQos] qosManagerProxy is null");
        }
    }
}
