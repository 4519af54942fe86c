/*
 * Forwards favorite, bookmark, sync and sign-status calls to one CloudWorker, a BesTVUds that init
 * builds from the context. init must run before any other call, because reading the unset lateinit
 * worker throws.
 */
package com.lanvezo.ott.datacenter.cloud

import android.content.Context
import com.lanvezo.ott.datacenter.cloud.uds.BesTVUds
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite

object CloudProxy {
    private lateinit var worker: CloudWorker
    fun init(context: Context) {
        worker = BesTVUds(context)
    }

    fun addFavorite(favorite: Favorite) = worker.addFavorite(favorite)
    @JvmOverloads
    fun deleteFavorite(itemCode: String = "") = worker.deleteFavorite(itemCode)
    fun addBookmark(bookmark: Bookmark) = worker.addBookmark(bookmark)
    @JvmOverloads
    fun deleteBookmark(itemCode: String = "") = worker.deleteBookmark(itemCode)
    fun startDataSyncTask() = worker.startDataSyncTask()
    fun needUpdateData() = worker.needUpdateData()
    fun onUserSignStatus(userId: String) = worker.onUserSignStatus(userId)
}
