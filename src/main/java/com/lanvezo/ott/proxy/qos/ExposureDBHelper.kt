/*
 * Creates and migrates the SQLite table exposure_log that holds exposure records. The two shorter
 * constructors default to schema version 2 with no cursor factory. A fresh database gets every
 * column at once. An upgrade from version 1 adds the two newer columns in place. A downgrade
 * discards the table and its rows and rebuilds it with fewer columns.
 */
package com.lanvezo.ott.proxy.qos

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanvezo.ott.utils.LogUtils

class ExposureDBHelper : SQLiteOpenHelper {
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int)
            : super(context, name, factory, version) {

    }

    /**
     * Version 2 lines up with onUpgrade's oldVersion < 2 check, so a version 1 database gains
     * tcode and detail.
     */
    constructor(context: Context, name: String) : this(context, name, 2)

    constructor(context: Context, name: String, version: Int) : this(context, name, null, version)

    override fun onCreate(db: SQLiteDatabase?) {
        // The detail column is created here for fresh tables. Upgrading from
        // version 1 adds both tcode and detail.
        var sql = "create table if not exists exposure_log (id integer primary key, showtime text, pagetype integer, code text, tcode text, detail text);"
        db?.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        LogUtils.debug("ExposureDBHelper", "oldversion=" + oldVersion+",newversion="+newVersion)
        // Version 1 tables lack tcode and detail; tcode is added with no declared type.
        if (oldVersion < 2) {
            db?.execSQL("alter table exposure_log add column \"tcode\";")
            db?.execSQL("alter table exposure_log add column detail text;")
        }
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Every stored row is lost here.
        db?.execSQL("drop table if exists exposure_log")
        // Unlike onCreate, the rebuilt table has no detail column.
        db?.execSQL("create table if not exists exposure_log (id integer primary key, showtime text, pagetype int, code text, tcode text);")
    }

}
