/*
 * Exposes child-mode favorites and bookmarks to other components through the ContentProvider API,
 * backed by a ChildModeDB created in onCreate. The URI matcher built at construction turns each
 * request path under the com.lanvezo.ott.provider.child.data authority into an integer code. Each
 * CRUD method branches on that code and calls the matching favorite or bookmark method of
 * childModeDB. Delete, insert and update then notify observers of the request URI, while query
 * returns the database cursor as it comes.
 */
package com.lanvezo.ott.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.lanvezo.ott.datacenter.childmode.ChildModeDB
import com.lanvezo.ott.utils.LogUtils

/**
 * [ChildModeDataProvider.kt]<br></br>
 * description：儿童模式CP
 */
class ChildModeDataProvider : ContentProvider() {

    private val TAG = "ChildModeDataProvider"

    /**
     * Set only in onCreate; any call that reaches it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var childModeDB: ChildModeDB
    private var URI_MATCHER: UriMatcher
    private val FAVORITE_PATH = "favorite"
    private val BOOKMARK_PATH = "bookmark"
    private val CLEAR_FAVORITE_PATH = "clearfavorite"
    private val CLEAR_BOOKMARK_PATH = "clearbookmark"

    /**
     * Codes returned by URI_MATCHER.match; an unmatched URI yields UriMatcher.NO_MATCH (-1), which
     * equals none of them.
     */
    private var FAVORITE = 0
    private val BOOKMARK = 1
    private val CLEAR_FAVORITE = 2
    private val CLEAR_BOOKMARK = 3

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the path and code
     * properties; placed above them, addURI would receive null paths and zero codes.
     */
    init {
        URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
        URI_MATCHER.addURI("com.lanvezo.ott.provider.child.data", FAVORITE_PATH, FAVORITE)
        URI_MATCHER.addURI("com.lanvezo.ott.provider.child.data", BOOKMARK_PATH, BOOKMARK)
        URI_MATCHER.addURI("com.lanvezo.ott.provider.child.data", CLEAR_FAVORITE_PATH, CLEAR_FAVORITE)
        URI_MATCHER.addURI("com.lanvezo.ott.provider.child.data", CLEAR_BOOKMARK_PATH, CLEAR_BOOKMARK)
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        LogUtils.debug(TAG, "delete,uri=$uri")
        var result = 0
        val match = URI_MATCHER.match(uri)

        // The clear paths reach the same delete calls as the plain paths, so the selection
        // arguments alone decide which rows are removed.
        if (match == FAVORITE || match == CLEAR_FAVORITE) {
            result = childModeDB.deleteFavorite(selection, selectionArgs)
        } else if(match == BOOKMARK || match == CLEAR_BOOKMARK) {
            result = childModeDB.deleteBookmark(selection, selectionArgs)
        } else {
            LogUtils.error(TAG, "no uri path matched!!")
        }

        // Any non-negative count triggers a notification, including the 0 returned for an
        // unmatched URI.
        if (result >= 0)
            context!!.getContentResolver().notifyChange(uri,null)

        return result
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues): Uri? {
        LogUtils.debug(TAG, "insert,uri=$uri")
        val insertUri: Uri?
        val match = URI_MATCHER.match(uri)

        if (match == FAVORITE) {
            insertUri = childModeDB.addFavorite(values)
        } else {
            insertUri = childModeDB.addBookmark(values)
        }

        context!!.getContentResolver().notifyChange(uri,null)

        return insertUri
    }

    override fun onCreate(): Boolean {
        val context = context!!.applicationContext
        childModeDB = ChildModeDB(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        LogUtils.debug(TAG, "query,uri=$uri")
        val cursor: Cursor?
        val match = URI_MATCHER.match(uri)

        if (match == FAVORITE) {
            cursor = childModeDB.queryFavorite(projection, selection, selectionArgs, sortOrder)
        } else {
            cursor = childModeDB.queryBookMark(projection, selection, selectionArgs, sortOrder)
        }

        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        LogUtils.debug(TAG, "update,uri=$uri")
        var result = -1
        val match = URI_MATCHER.match(uri)

        if (match == FAVORITE) {
            result = childModeDB.updateFavorite(values, selection, selectionArgs)
        } else {
            result = childModeDB.updateBookmark(values, selection, selectionArgs)
        }

        context!!.getContentResolver().notifyChange(uri,null)

        return result
    }
}
