/*
 * Exposes the exposure_log table to other components through a ContentProvider. onCreate opens a
 * writable database via ExposureDBHelper and must finish before any other call, since every
 * operation uses that lateinit handle. query, insert and delete act only when the URI matches code
 * 1; otherwise they return null, null or 0. update always throws. applyBatch runs the base batch
 * inside one database transaction, so its operations commit together or are all rolled back.
 */
package com.lanvezo.ott.proxy.qos

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.lanvezo.ott.utils.LogUtils
import java.util.ArrayList

class ExposureProvider : ContentProvider() {
    private val authorities = "com.lanvezo.ott.provider.exposure"
    private var uri_matcher = UriMatcher(UriMatcher.NO_MATCH)
    private lateinit var mSqliteDb : SQLiteDatabase
    init {
        // Only the exact path exposure maps to code 1; a path with an appended row id gets
        // NO_MATCH.
        uri_matcher.addURI(authorities, "exposure", 1)
    }


    override fun query(uri: Uri?, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        var cursor : Cursor? = null
        var code = uri_matcher.match(uri)
        when(code) {
            1 -> {
                cursor = mSqliteDb.query("exposure_log", projection, selection, selectionArgs, null, null, sortOrder)
            }
        }
        return cursor
    }

    override fun onCreate() : Boolean {
        LogUtils.error("ExposureProvider", "oncreate")
        val mOpenHelper = ExposureDBHelper(context!!.applicationContext, "bestv_log.db")
        // The first writableDatabase access creates bestv_log.db if needed and runs the helper's
        // onCreate or onUpgrade.
        mSqliteDb = mOpenHelper.writableDatabase
        return true
    }

    override fun update(uri: Uri?, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun delete(uri: Uri?, selection: String?, selectionArgs: Array<out String>?): Int {
        var ret = 0
        var code = uri_matcher.match(uri)
        when(code) {
            1 -> {
                ret = mSqliteDb.delete("exposure_log", selection, selectionArgs)
            }
        }
        return ret
    }

    override fun getType(uri: Uri?): String {
        // Every URI gets an empty MIME type.
        return ""
    }

    override fun insert(uri: Uri?, values: ContentValues?): Uri? {
        var ret: Uri? = null
        var rowid : Long

        var code = uri_matcher.match(uri)
        when(code) {
            1 -> {
                rowid = mSqliteDb.insert("exposure_log", null, values)
                ret = ContentUris.withAppendedId(uri, rowid)
                // Observers on this URI are told of the new row; delete sends no such notice.
                context!!.contentResolver.notifyChange(uri!!, null)
            }
        }
        return ret
    }

    override fun applyBatch(operations: ArrayList<ContentProviderOperation>?): Array<ContentProviderResult> {
        mSqliteDb.beginTransaction()
        try {
            val results = super.applyBatch(operations)
            // Reached only if every operation returned normally; an exception skips it, so
            // endTransaction rolls back the whole batch.
            mSqliteDb.setTransactionSuccessful()
            return results
        } finally {
            mSqliteDb.endTransaction()
        }
    }

}
