// Stand-in for Anko SQLite's ManagedSQLiteOpenHelper: an SQLiteOpenHelper that hands its one
// shared, lazily opened database to blocks run through use { }.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var db: SQLiteDatabase? = null

    /**
     * Runs [f] on the helper's writable database and returns its result. The database stays open
     * between calls (it is closed by close()), so a Cursor returned from the block can still be
     * read by the caller, who must close it.
     */
    fun <T> use(f: SQLiteDatabase.() -> T): T = openDatabase().f()

    /**
     * Anko counts open use blocks and closes the database when the last ends; here only close()
     * closes it.
     */
    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        val current = db
        if (current != null && current.isOpen) return current
        return writableDatabase.also { db = it }
    }

    @Synchronized
    override fun close() {
        db = null
        super.close()
    }
}
