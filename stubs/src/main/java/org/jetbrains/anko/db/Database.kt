// Stand-in for Anko SQLite's SQLiteDatabase helpers (createTable, dropTable, insert, select) and
// row parsing (rowParser, parseOpt). Names are quoted identifiers; values always go in as SQL
// parameters (ContentValues or selection arguments).
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** Quotes a table or column name for use as an SQL identifier. */
private fun quoteName(name: String): String = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false,
                               vararg columns: Pair<String, SqlType>) {
    val sql = StringBuilder("CREATE TABLE ")
    if (ifNotExists) sql.append("IF NOT EXISTS ")
    sql.append(quoteName(tableName)).append('(')
    columns.forEachIndexed { i, (col, type) ->
        if (i > 0) sql.append(", ")
        // Column names are quoted here too; Anko's createTable quotes only the table name.
        sql.append(quoteName(col)).append(' ').append(type.name)
    }
    sql.append(')')
    execSQL(sql.toString())
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE " + (if (ifExists) "IF EXISTS " else "") + quoteName(tableName))
}

/** Inserts one row; returns its row id, or -1 when SQLite rejects it (e.g. a duplicate key). */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    return insert(tableName, null, values.toContentValues())
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val cv = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> cv.putNull(key)
            is Boolean -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Short -> cv.put(key, value)
            is String -> cv.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return cv
}

/**
 * Anko's SelectQueryBuilder also offers columns, orderBy and limit; this one has only whereSimple
 * and exec.
 */
fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

/** Builds a SELECT of all columns of one table, optionally filtered by a parameterised WHERE. */
class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    /** [select] is a WHERE clause with ? placeholders, filled in order from [args]. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        // A later call replaces the earlier selection; Anko's whereSimple throws once a selection
        // was already applied.
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    /** Runs the query, hands the cursor to [f] and closes the cursor afterwards. */
    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }
}

/** Turns the columns of one row, in column order, into a value. */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

/**
 * A parser for rows of exactly three columns. Each column arrives as its stored SQLite type
 * (Long, Double, String, ByteArray or null); a column of another type than the lambda declares
 * fails with a ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, R> rowParser(parser: (T1, T2, T3) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R {
        if (columns.size != 3) {
            // Anko's rowParser throws SQLiteException here rather than IllegalStateException.
            throw IllegalStateException("Invalid row: 3 columns required, got ${columns.size}")
        }
        return parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
    }
}

private fun Cursor.readColumns(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}

/** Parses the only row of the cursor; null when there is none, an error when there are several. */
fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? {
    // This stub leaves the cursor open and throws IllegalStateException; Anko's parseOpt closes
    // the cursor and throws SQLiteException.
    if (count > 1) {
        throw IllegalStateException("parseOpt accepts only 0 or 1 rows, got $count")
    }
    if (!moveToFirst()) return null
    return parser.parseRow(readColumns())
}
