/*
 * Stores a child-mode user's favorites and bookmarks in two SQLite tables, userFavorite and
 * userBookMark, reached through the ChildModeDBHelper built in the constructor. Each public add,
 * delete, update and query method only picks a table name and hands its arguments to one shared
 * private method, which runs the work inside dbHelper.use. Adding a row is a replace by ItemCode:
 * the caller's Id is dropped, a missing CreateTime is filled in, any row with the same ItemCode is
 * deleted, then the new row is inserted. Delete, update and query pass selection, arguments and
 * sort order straight through to SQLite.
 */
package com.lanvezo.ott.datacenter.childmode

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.db.select

class ChildModeDB {
    val TAG = "ChildModeDB"

    private val context:Context
    /**
     * One helper per instance; every operation below opens the database through its use block.
     */
    private var dbHelper:ChildModeDBHelper

    constructor(context: Context) {
        this.context = context
        dbHelper = ChildModeDBHelper(this.context)
    }

    fun addFavorite(values: ContentValues): Uri? {
        return addDataToTable(values, "userFavorite")
    }

    fun addBookmark(values: ContentValues):Uri? {
        return addDataToTable(values,"userBookMark")
    }

    fun deleteFavorite(selection: String?, selectionArgs: Array<String>?): Int {
        return deleteDataFromTable(selection, selectionArgs, "userFavorite")
    }

    fun deleteBookmark(selection: String?, selectionArgs: Array<String>?): Int {
        return deleteDataFromTable(selection, selectionArgs, "userBookMark")
    }

    fun updateFavorite(values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return updateDataInTable(values, selection, selectionArgs, "userFavorite")
    }

    fun updateBookmark(values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return updateDataInTable(values, selection, selectionArgs, "userBookMark")
    }

    fun queryFavorite(projection: Array<String>?, selection: String?,
                      selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        return queryDataFromTable(projection, selection, selectionArgs, sortOrder, "userFavorite")
    }

    fun  queryBookMark(projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?):Cursor{
        return queryDataFromTable(projection, selection, selectionArgs, sortOrder,
                                  "userBookMark")
    }

    private fun queryDataFromTable(projection: Array<String>?, selection: String?,
                                   selectionArgs: Array<String>?, sortOrder: String?,
                                   tableName: String): Cursor {
        // Group-by and having are passed as null, so callers can only project, filter and sort.
        var result = dbHelper.use {
            var tempresult = query(tableName,
                    projection, selection, selectionArgs,
                    null, null, sortOrder)
            LogUtils.debug(TAG, "queryDataFromTable, count=" + tempresult?.count)
            tempresult
        }
        return result
    }

    private fun deleteDataFromTable(selection: String?, selectionArgs: Array<String>?,
                                    tableName: String):Int{
        var result = dbHelper.use {
            // Returns the number of rows SQLite removed; a null selection deletes every row in the
            // table.
            delete(tableName, selection, selectionArgs)
        }
        return result
    }

    private fun addDataToTable(values: ContentValues, tableName: String): Uri? {
        var storedNum:Int = 0
        updateCreateTime(values)
        // Id is the autoincrement primary key, so it is removed and SQLite assigns a fresh one
        // instead of taking the caller's.
        values.remove("Id")
        LogUtils.debug(TAG,"addDataToTable,values=" + values)


        // If ItemCode is absent, get returns null and Kotlin's toString turns it into the text
        // "null", which then serves as the match key below.
        var itemCode = values.get("ItemCode").toString()
        dbHelper.use {
            select(tableName)
                    .whereSimple("(ItemCode = ?)",itemCode)
                    .exec {
                        LogUtils.debug(TAG,"addDataToTable, query cursor = ${this}")
                        storedNum = count
                    }
            LogUtils.debug(TAG,"addDataToTable, storedNum = ${storedNum}")
            // Replace any existing row with the same item code
            if (storedNum > 0) {
                // Deleting before the insert keeps at most one row per ItemCode among rows written
                // here; the re-added item gets a new Id and the caller's CreateTime or a fresh
                // one.
                delete(tableName, "ItemCode = ?",arrayOf(itemCode))
            }
            // The row id that insert returns isn't used; callers get null from every add.
            insert(tableName, null, values)
        }
        return null
    }

    private fun updateDataInTable(values: ContentValues?, selection: String?,
                                  selectionArgs: Array<String>?, tableName: String):Int{
        var updateResult = dbHelper.use {
            // Returns the number of rows changed; a null selection updates every row in the table.
            update(tableName, values, selection, selectionArgs)
        }
        return updateResult
    }

    /**
     * Only fills CreateTime when StringUtils.isNull accepts the current value, so a timestamp the
     * caller supplies is kept.
     */
    private fun updateCreateTime(values: ContentValues) {
        val createTime = StringUtils.safeString(values.getAsString("CreateTime"))
        if (StringUtils.isNull(createTime)) {
            // The pattern yields 14 digits, year through second, in the device's default time
            // zone; as text these sort in time order.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            val currentDate = sdf.format(Date())
            values.put("CreateTime", currentDate)
            LogUtils.debug(TAG, "new createTime : " + values.getAsString("CreateTime"))
        }
    }

}
