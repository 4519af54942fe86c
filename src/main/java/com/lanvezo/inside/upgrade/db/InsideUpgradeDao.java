/*
 * Stores upgrade package records in one SQLite table and reads them back. insertApkInfo flattens
 * an ApkInfo into ContentValues and writes it through insert. getListApkInfo picks one of the two
 * query overloads, walks the returned cursor and rebuilds each row as an ApkInfo through
 * getApkInfoByCursor. All access goes through the single InsideUpgradeDBHelper made in the
 * constructor, which closeDB releases.
 */
package com.lanvezo.inside.upgrade.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.inside.upgrade.apk.ApkInfo;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;

public class InsideUpgradeDao {
    private Context mContext = null;
    private InsideUpgradeDBHelper dbHelper = null;

    private static String TAG = "InsideUpgradeDao";

    /**
     * Public so the helper's onCreate can run it, and "if not exists" makes a repeat run harmless.
     * No column is a key, so inserting the same package twice stores two rows.
     */
    public static String CREATE_SSID_SQL =
            "create table if not exists Beans_Upgrade_Table"
                    + " ("
                    + "apkname text, "
                    + "apkpath text, "
                    + "packagename text, "
                    + "versioncode INTEGER, "
                    + "versionname text, "
                    + "patchversion text, "
                    + "installstate INTEGER, "
                    + "oldversioncode INTEGER, "
                    + "newversioncode INTEGER"
                    + ");";

    public InsideUpgradeDao(Context context) {
        mContext = context;
        dbHelper = new InsideUpgradeDBHelper(context);
    }

    public void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure; the long id is
     * narrowed to int.
     */
    public int insert(ContentValues values) {
        LogUtils.debug(TAG, "insert values APKNAME = " + values.getAsString("apkname") +
                ", APKPATH = " + values.getAsString("apkpath") +
                ", PACKAGENAME = " + values.getAsString("packagename") +
                ", VERSIONCODE = " + values.getAsInteger("versioncode") +
                ", VERSIONNAME = " + values.getAsString("versionname") +
                ", PACKAGENAME = " + values.getAsString("packagename") +
                ", INSTALLSTATE = " + values.getAsInteger("installstate") +
                ", OLDVERSIONCODE = " + values.getAsInteger("oldversioncode") +
                ", NEWVERSIONCODE = " + values.getAsInteger("newversioncode") + "");

        // Naming apkname as the null column hack lets an empty ContentValues still insert a row,
        // with apkname set to NULL.
        long rowID = dbHelper.getWritableDatabase().insert("Beans_Upgrade_Table", "apkname", values);

        LogUtils.debug(TAG, "insert rowID = " + rowID);

        return (int)rowID;
    }

    /**
     * Filters on both package name and patch version. When StringUtils.isNull treats patchVersion
     * as empty, pkgName is ignored and every row is returned. The caller must close the cursor.
     */
    public Cursor query(String pkgName, String patchVersion) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (StringUtils.isNull(patchVersion)) {
            cursor = sqLiteDatabase.query("Beans_Upgrade_Table", null, null, null, null,null,null,null);
        } else {
            String selecttion = "packagename=? AND patchversion=?";
            String[] selectionArgs = {pkgName, patchVersion};
            cursor = sqLiteDatabase.query("Beans_Upgrade_Table", null, selecttion, selectionArgs, null,null,null,null);
        }

        LogUtils.debug(TAG, "query count = " + cursor.getCount());

        return cursor;
    }

    /**
     * Same as the two-argument form, but it matches on patch version alone; a null patchVersion
     * again returns every row.
     */
    public Cursor query(String patchVersion) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (StringUtils.isNull(patchVersion)) {
            cursor = sqLiteDatabase.query("Beans_Upgrade_Table", null, null, null, null,null,null,null);
        } else {
            String selecttion = "patchversion=?";
            String[] selectionArgs = {patchVersion};
            cursor = sqLiteDatabase.query("Beans_Upgrade_Table", null, selecttion, selectionArgs, null,null,null,null);
        }

        LogUtils.debug(TAG, "query count = " + cursor.getCount());

        return cursor;
    }

    /**
     * With a package name, both fields must match; without one, only patch version is matched.
     * Example: ("a.b", "2") selects rows with packagename a.b and patchversion 2, while ("a.b",
     * null) returns the whole table. The cursor is closed here once every row has been read.
     */
    public ArrayList<ApkInfo> getListApkInfo(String pkgName, String patchVersion) {
        ArrayList<ApkInfo> list = new ArrayList<ApkInfo>();
        Cursor cursor = null;
        if (StringUtils.isNotNull(pkgName)) {
            cursor = query(pkgName, patchVersion);
        } else {
            cursor = query(patchVersion);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ApkInfo apkInfo = getApkInfoByCursor(cursor);
                if (apkInfo != null) {
                    list.add(apkInfo);
                }
            }
        }

        cursor.close();

        LogUtils.debug(TAG, "getListApkInfo list size = " + list.size());

        return list;
    }

    /**
     * Columns left out of the ContentValues are stored as NULL, so a record with no packageInfo
     * keeps NULL package name, version code and version name. The row id from insert is passed
     * back unchanged.
     */
    public int insertApkInfo(ApkInfo apkInfo) {
        int rowID = 0;

        ContentValues initValues = new ContentValues();
        initValues.put("apkname", apkInfo.apkName);
        initValues.put("apkpath", apkInfo.apkPath);
        initValues.put("patchversion", apkInfo.patchVersion);
        initValues.put("installstate", apkInfo.installState);
        initValues.put("oldversioncode", apkInfo.oldVersionCode);
        initValues.put("newversioncode", apkInfo.newVersionCode);

        if (apkInfo.packageInfo != null) {
            initValues.put("packagename", apkInfo.packageInfo.packageName);
            initValues.put("versioncode", apkInfo.packageInfo.versionCode);
            initValues.put("versionname", apkInfo.packageInfo.versionName);
        }

        rowID = insert(initValues);

        return rowID;
    }

    /**
     * Columns are read by name, so the column order in CREATE_SSID_SQL does not matter. A
     * PackageInfo is built for every row, even rows saved without one, so this method never
     * returns a null packageInfo.
     */
    private ApkInfo getApkInfoByCursor(Cursor cursor) {
        String apkName = cursor.getString(cursor.getColumnIndex("apkname"));
        String apkPath = cursor.getString(cursor.getColumnIndex("apkpath"));
        String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
        int versionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
        String versionName = cursor.getString(cursor.getColumnIndex("versionname"));
        String patchVersion = cursor.getString(cursor.getColumnIndex("patchversion"));
        int install_state = cursor.getInt(cursor.getColumnIndex("installstate"));
        int oldVersionCode = cursor.getInt(cursor.getColumnIndex("oldversioncode"));
        int newVersionCode = cursor.getInt(cursor.getColumnIndex("newversioncode"));
        ApkInfo apkInfo = new ApkInfo();

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionCode = versionCode;
        packageInfo.versionName = versionName;

        apkInfo.packageInfo = packageInfo;
        apkInfo.apkName = apkName;
        apkInfo.apkPath = apkPath;
        apkInfo.patchVersion = patchVersion;
        apkInfo.installState = install_state;
        apkInfo.oldVersionCode = oldVersionCode;
        apkInfo.newVersionCode = newVersionCode;

        return apkInfo;
    }
}
