/*
 * Declares the favorite, bookmark, sync, update-check and sign-status operations that CloudProxy
 * delegates to its worker.
 */
package com.lanvezo.ott.datacenter.cloud

import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite

interface CloudWorker {
    fun addFavorite(favorite: Favorite)
    fun deleteFavorite(itemCode: String)
    fun addBookmark(bookmark: Bookmark)
    fun deleteBookmark(itemCode: String)
    fun startDataSyncTask()
    fun needUpdateData(): Boolean
    fun onUserSignStatus(userId: String)
}
