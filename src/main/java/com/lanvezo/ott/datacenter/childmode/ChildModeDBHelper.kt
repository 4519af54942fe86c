/*
 * Defines the SQLite file child_mode_data.db at schema version 3 with two tables, userFavorite and
 * userBookMark, whose columns match except for PlayTime, found only in userBookMark. ChildModeDB
 * reaches both tables through this helper's use blocks. Any version change, up or down, drops both
 * tables and rebuilds them, so no stored favorite or bookmark survives a change to DBVER.
 */
package com.lanvezo.ott.datacenter.childmode

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.utils.LogUtils
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class ChildModeDBHelper : ManagedSQLiteOpenHelper {
    companion object{
        /**
         * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, both
         * of which erase all rows.
         */
        private const val DBVER = 3
    }

    constructor(ctx: Context ): super(ctx, "child_mode_data.db", null, DBVER)

    override fun onCreate(db: SQLiteDatabase) {
        // The true flag adds IF NOT EXISTS, leaving an existing table untouched. ItemCode has no
        // unique constraint; one row per ItemCode comes only from ChildModeDB's
        // delete-then-insert.
        db.createTable("userFavorite", true,
                "Id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "CategoryCode" to TEXT,
                "CategoryTitle" to TEXT,
                "ItemCode" to TEXT,
                "ItemTitle" to TEXT,
                "Type" to INTEGER,
                "EpisodeIndex" to INTEGER,
                "Length" to INTEGER,
                "SmallIcon" to TEXT,
                "BigIcon" to TEXT,
                "CreateTime" to TEXT,
                "Uri" to TEXT,
                "BizType" to INTEGER,
                "Sender" to TEXT,
                "Remain1" to TEXT,
                "Remain2" to TEXT,
                "Remain3" to TEXT,
                "Remain4" to TEXT)

        // Same layout as userFavorite plus the PlayTime column.
        db.createTable("userBookMark", true,
                "Id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "CategoryCode" to TEXT,
                "CategoryTitle" to TEXT,
                "ItemCode" to TEXT,
                "ItemTitle" to TEXT,
                "Type" to INTEGER,
                "EpisodeIndex" to INTEGER,
                "Length" to INTEGER,
                "PlayTime" to INTEGER,
                "SmallIcon" to TEXT,
                "BigIcon" to TEXT,
                "CreateTime" to TEXT,
                "Uri" to TEXT,
                "BizType" to INTEGER,
                "Sender" to TEXT,
                "Remain1" to TEXT,
                "Remain2" to TEXT,
                "Remain3" to TEXT,
                "Remain4" to TEXT)

    }
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog("ChildModeDBHelper","onUpgrade,oldVersion=" +  oldVersion + ",newVersion=" +
            newVersion)
        // The true flag adds IF EXISTS, so a missing table doesn't stop the rebuild; onCreate then
        // creates the current schema.
        db.dropTable("userFavorite",true)
        db.dropTable("userBookMark",true)
        onCreate(db)
    }
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog("ChildModeDBHelper","onDowngrade,oldVersion=" +
                oldVersion + ",newVersion=" + newVersion)
        // Without this override SQLiteOpenHelper throws when the file's version is higher than
        // DBVER; here a downgrade wipes and rebuilds like an upgrade.
        db.dropTable("userFavorite",true)
        db.dropTable("userBookMark",true)

        onCreate(db)
    }

}
