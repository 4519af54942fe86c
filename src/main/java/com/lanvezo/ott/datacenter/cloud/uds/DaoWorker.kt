/*
 * Stores favorites and bookmarks in the local SQLite tables userFavorite and userBookMark and
 * reads them back. Writes go through updateFavorite or updateBookmark. Each turns the item into
 * ContentValues with a private converter, skips items whose ItemCode already exists, and stops
 * inserting once the table reaches a configured row cap. Reads pair queryLocalData, which returns
 * a cursor, with convertToBookmark or convertToFavorite to map each row back. clearTable empties a
 * table, and backUpDbFile and restoreDbFile copy the database file to and from a backup file in
 * the same directory.
 */
package com.lanvezo.ott.datacenter.cloud.uds

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.datacenter.R
import com.lanvezo.ott.datacenter.db.Dao
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.BaseDao
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.utils.DBUtils
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import java.io.File

object DaoWorker {
    private val TAG = "DaoWorker"
    /**
     * Maps a Favorite to row values for userFavorite despite the name; unlike the Bookmark
     * overload it writes no PlayTime column.
     */
    private fun convertToBookmark(item: Favorite): ContentValues {
        val values = ContentValues()
        values.put("CategoryCode", item.categoryCode)
        values.put("CategoryTitle", item.categoryTitle)
        values.put("ItemCode", item.itemCode)
        values.put("ItemTitle", item.itemTitle)
        values.put("Type", item.type)
        values.put("EpisodeIndex", item.episodeIndex)
        values.put("Length", item.length)
        values.put("SmallIcon", item.smallIcon)
        values.put("BigIcon", item.bigIcon)
        values.put("CreateTime", item.createTime)
        values.put("Uri", item.uri)
        values.put("BizType", item.bizType)
        // Remain1 takes the second CONTENT_TYPES entry when type is 1 and the first for any other
        // type, e.g. 0 or 2.
        values.put("Remain1", if (item.type == 1) BaseDao.CONTENT_TYPES[1] else BaseDao.CONTENT_TYPES[0])
        // Remain2 is read from app resources through GlobalContext, so GlobalContext must already
        // hold a context when this runs.
        values.put("Remain2", GlobalContext.getInstance().context.getString(R.string.default_playset))
        // Remain3 is the same fixed string for every row.
        values.put("Remain3", "120000000003")
        return values
    }

    /**
     * Same mapping as the Favorite overload plus PlayTime; columns left out of ContentValues, such
     * as Id, take the table's defaults on insert.
     */
    private fun convertToBookmark(item: Bookmark): ContentValues {
        val values = ContentValues()
        values.put("CategoryCode", item.categoryCode)
        values.put("CategoryTitle", item.categoryTitle)
        values.put("ItemCode", item.itemCode)
        values.put("ItemTitle", item.itemTitle)
        values.put("Type", item.type)
        values.put("EpisodeIndex", item.episodeIndex)
        values.put("Length", item.length)
        values.put("SmallIcon", item.smallIcon)
        values.put("BigIcon", item.bigIcon)
        values.put("Uri", item.uri)
        values.put("PlayTime", item.playTime)
        values.put("CreateTime", item.createTime)
        values.put("BizType", item.bizType)
        values.put("Remain1", if (item.type == 1) BaseDao.CONTENT_TYPES[1] else BaseDao.CONTENT_TYPES[0])
        values.put("Remain2", GlobalContext.getInstance().context.getString(R.string.default_playset))
        values.put("Remain3", "120000000003")
        return values
    }

    /**
     * Reads the row at the cursor's current position, so the caller must first move the cursor
     * onto a row; Id is read back although neither converter writes it.
     */
    fun convertToBookmark(cursor: Cursor): Bookmark {
        val bookmark = Bookmark()
        bookmark.id = cursor.getInt(cursor.getColumnIndex("Id"))
        bookmark.categoryCode = cursor.getString(cursor.getColumnIndex("CategoryCode"))
        bookmark.categoryTitle = cursor.getString(cursor.getColumnIndex("CategoryTitle"))
        bookmark.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"))
        bookmark.itemTitle = cursor.getString(cursor.getColumnIndex("ItemTitle"))
        bookmark.type = cursor.getInt(cursor.getColumnIndex("Type"))
        bookmark.episodeIndex = cursor.getInt(cursor.getColumnIndex("EpisodeIndex"))
        bookmark.length = cursor.getInt(cursor.getColumnIndex("Length"))
        bookmark.smallIcon = cursor.getString(cursor.getColumnIndex("SmallIcon"))
        bookmark.bigIcon = cursor.getString(cursor.getColumnIndex("BigIcon"))
        bookmark.uri = cursor.getString(cursor.getColumnIndex("Uri"))
        bookmark.playTime = cursor.getInt(cursor.getColumnIndex("PlayTime"))
        bookmark.createTime = cursor.getString(cursor.getColumnIndex("CreateTime"))
        bookmark.bizType = cursor.getInt(cursor.getColumnIndex("BizType"))
        return bookmark
    }

    /**
     * Mirrors convertToBookmark for favorite rows, without PlayTime, which the Favorite mapping
     * neither writes nor reads.
     */
    fun convertToFavorite(cursor: Cursor): Favorite {
        val favorite = Favorite()
        favorite.id = cursor.getInt(cursor.getColumnIndex("Id"))
        favorite.categoryCode = cursor.getString(cursor.getColumnIndex("CategoryCode"))
        favorite.categoryTitle = cursor.getString(cursor.getColumnIndex("CategoryTitle"))
        favorite.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"))
        favorite.itemTitle = cursor.getString(cursor.getColumnIndex("ItemTitle"))
        favorite.type = cursor.getInt(cursor.getColumnIndex("Type"))
        favorite.episodeIndex = cursor.getInt(cursor.getColumnIndex("EpisodeIndex"))
        favorite.length = cursor.getInt(cursor.getColumnIndex("Length"))
        favorite.smallIcon = cursor.getString(cursor.getColumnIndex("SmallIcon"))
        favorite.bigIcon = cursor.getString(cursor.getColumnIndex("BigIcon"))
        favorite.createTime = cursor.getString(cursor.getColumnIndex("CreateTime"))
        favorite.uri = cursor.getString(cursor.getColumnIndex("Uri"))
        favorite.bizType = cursor.getInt(cursor.getColumnIndex("BizType"))
        return favorite
    }

    /**
     * True when at least one row in tableName has this ItemCode; itemCode is bound as a query
     * argument, and the cursor is closed before returning.
     */
    private fun itemExist(tableName: String, itemCode: String): Boolean {
        val cursor = Dao.getInstance().readableDatabase.rawQuery("select * from $tableName where ItemCode = ?", arrayOf(itemCode))
        val ret = cursor.count > 0
        cursor.close()
        return ret
    }

    @Synchronized
    fun updateFavorite(favorite: Favorite) {
        LogUtils.showLog(TAG, "updateFavorite,favorite=$favorite")
        val itemCode: String = favorite.itemCode
        if (itemExist("userFavorite", itemCode)) {
            LogUtils.showLog(TAG, "updateFavorite,favorite=existed")
        } else {
            val totalNum = getContentNum("userFavorite")
            // The cap defaults to 100 and is replaced by the TM_USER_FAVORITE_COUNT setting when
            // that parses as an integer; a value such as "abc" makes parseInt throw, which is
            // caught and leaves 100.
            var maxNum = 100
            try {
                maxNum = Integer.parseInt(AuthenProxy.getInstance().getLocalModuleService("TM_USER_FAVORITE_COUNT"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogUtils.showLog(TAG, "updateFavorite,totalNum=$totalNum,maxNum=$maxNum")
            // With maxNum 100, a table holding 99 rows gets the insert, while one holding 100 is
            // skipped with nothing reported to the caller.
            if (totalNum < maxNum) {
                // SQLiteDatabase.insert returns -1 on failure, and that result is only logged.
                val rowId = Dao.getInstance().writableDatabase.insert("userFavorite", null, convertToBookmark(favorite))
                LogUtils.showLog(TAG, "updateFavorite,rowId=$rowId")
            }
        }
    }

    @Synchronized
    fun updateBookmark(bookmark: Bookmark) {
        LogUtils.showLog(TAG, "updateBookmark,bookmark=$bookmark")
        val itemCode: String = bookmark.itemCode
        if (itemExist("userBookMark", itemCode)) {
            LogUtils.showLog(TAG, "updateBookmark,bookmark=existed")
        } else {
            val totalNum = getContentNum("userBookMark")
            var maxNum = 100
            try {
                maxNum = Integer.parseInt(AuthenProxy.getInstance().getLocalModuleService("TM_USER_BOOKMARK_COUNT"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogUtils.showLog(TAG, "updateBookmark,totalNum=$totalNum,maxNum=$maxNum")
            if (totalNum < maxNum) {
                val rowId = Dao.getInstance().writableDatabase.insert("userBookMark", null, convertToBookmark(bookmark))
                LogUtils.showLog(TAG, "updateBookmark,rowId=$rowId")
            }
        }
    }

    /**
     * Returns the table's row count, or 0 when the query yields no row or reading it throws; the
     * finally block closes the cursor in every case.
     */
    private fun getContentNum(tableName: String): Int {
        var ret = 0
        val db = Dao.getInstance().readableDatabase
        val cursor: Cursor = db.rawQuery("select count(*) from $tableName", null)
        try {
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        LogUtils.debug(TAG, "getCount() return $ret")
        return ret
    }

    /**
     * Deletes every row of tableName; any failure is printed and swallowed, so callers get no
     * signal when the table was not cleared.
     */
    fun clearTable(tableName: String) {
        val db = Dao.getInstance().writableDatabase
        try {
            val deleteResult = DBUtils.exeSql(db, "delete from $tableName")
            LogUtils.showLog(TAG, "clearTable,deleteResult=$deleteResult")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an open cursor over all rows, which the caller owns and must close; an empty table
     * gives a cursor with zero rows.
     */
    fun queryLocalData(tableName: String): Cursor {
        val db = Dao.getInstance().readableDatabase
        return db.rawQuery("select * from $tableName", arrayOfNulls(0))
    }

    /**
     * Copies the live database file to DataCenterBackup.db in the same directory. An existing
     * backup is overwritten only when updateByLogon is true; otherwise the first backup made is
     * kept.
     */
    fun backUpDbFile(context: Context, updateByLogon: Boolean) {
        val backUpFile = "DataCenterBackup.db"
        val databaseFile = context.getDatabasePath(Dao.DB_NAME)
        val dbFilePath = databaseFile.parent
        val srcFile = "$dbFilePath/${Dao.DB_NAME}"
        val destFile = "$dbFilePath/$backUpFile"
        if (FileUtils.fileExisted(destFile)) {
            LogUtils.showLog(TAG, "backUpDbFile, backup file existed")
            if (updateByLogon) {
                FileUtils.copy(srcFile, destFile)
            }
        } else {
            FileUtils.copy(srcFile, destFile)
        }
    }

    /**
     * Reverse of backUpDbFile, finding the path through GlobalContext instead of a passed context;
     * does nothing when no backup file exists.
     */
    fun restoreDbFile() {
        val backupDBFile = "DataCenterBackup.db"
        val databaseFile = GlobalContext.getInstance().context.getDatabasePath(Dao.DB_NAME)
        val dbFilePath = databaseFile.parent
        val srcFile = "$dbFilePath/${Dao.DB_NAME}"
        val backupFile = "$dbFilePath/$backupDBFile"
        if (FileUtils.fileExisted(backupFile)) {
            // Overwrite the live database with the backup, then drop the backup
            FileUtils.copy(backupFile, srcFile)
            FileUtils.deleteFile(backupFile)
        }
    }
}
