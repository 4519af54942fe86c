/*
 * Creates and opens the SQLite file that holds the upgrade records table, whose schema comes from
 * InsideUpgradeDao.CREATE_SSID_SQL; raising VERSION drops that table and rebuilds it empty.
 */
package com.lanvezo.inside.upgrade.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.utils.LogUtils;

public class InsideUpgradeDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static String DBNAME = "BeansUpgrade.db";

    /**
     * Package-private, so only code in this package, such as InsideUpgradeDao, can build the
     * helper.
     */
    InsideUpgradeDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug("InsideUpgradeDBHelper", "WifiDBHelper onCreate CREATE_SSID_SQL = " + InsideUpgradeDao.CREATE_SSID_SQL);
        db.execSQL(InsideUpgradeDao.CREATE_SSID_SQL);
    }

    //---用于升级数据库版本---
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The name must match the table in CREATE_SSID_SQL; stored rows are discarded, not
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS Beans_Upgrade_Table");
        onCreate(db);
    }
}
