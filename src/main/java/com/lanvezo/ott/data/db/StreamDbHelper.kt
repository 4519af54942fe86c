/*
 * Opens the stream_data.db SQLite database at schema version 2 and creates one table,
 * CacheTimeTable, with a text primary key fileID and text cacheTime and cachePeriod columns. On
 * any version change, upward or downward, the table is dropped and recreated, so stored cache
 * records are discarded rather than migrated.
 */
package com.lanvezo.ott.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class StreamDbHelper(ctx: Context = GlobalContext.getInstance().context)
    : ManagedSQLiteOpenHelper(ctx, "stream_data.db", version = 2) {

    companion object {
        /**
         * Built on first access from the global context, so that context must be set before then.
         */
        val instance by lazy { StreamDbHelper() }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.createTable("CacheTimeTable", true,
                "fileID" to TEXT + PRIMARY_KEY,
                "cacheTime" to TEXT,
                "cachePeriod" to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog("StreamDbHelper", "onUpgrade,oldVersion=$oldVersion,newVersion=$newVersion")
        db.dropTable("CacheTimeTable", true)
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog("StreamDbHelper", "onDowngrade,oldVersion=$oldVersion,newVersion=$newVersion")
        db.dropTable("CacheTimeTable", true)
        onCreate(db)
    }

}
