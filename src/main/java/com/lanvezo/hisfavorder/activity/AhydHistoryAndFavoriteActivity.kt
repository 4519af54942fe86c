/*
 * Extends the history and favorite screen so that, while AhydSysUtil reports isSpMode, bookmarks
 * and favorites from AhydThirdSearchManager are merged into the lists and cleared together with
 * them. Items whose categoryCode is "THIRD_PARTY" are deleted through that manager and opened
 * through an implicit intent. Every other item goes to the superclass.
 */
package com.lanvezo.hisfavorder.activity

import android.content.Intent

import com.lanvezo.hisfavorder.model.ContentBean
import com.lanvezo.ott.b2badapter.config.AhydSysUtil
import com.lanvezo.ott.b2badapter.search.AhydThirdSearchManager
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

class AhydHistoryAndFavoriteActivity: HistoryAndFavoriteActivity() {
    companion object {
        private var TAG = "AhydHistoryAndFavoriteActivity"
    }

    override fun queryAllBookmarks(): MutableList<Bookmark> {
        // Builds a fresh list with the base entries first and the third-party ones after them,
        // with no deduplication.
        if (AhydSysUtil.getInstance().isSpMode) {
            var rets = ArrayList<Bookmark>()
            rets.addAll(super.queryAllBookmarks())
            var thirdList = AhydThirdSearchManager.getInstance().queryBookmarkAll(GlobalContext.getInstance().context)
            rets.addAll(thirdList)
            return rets
        } else {
            return super.queryAllBookmarks()
        }
    }

    override fun queryAllFavorites(): MutableList<Favorite> {
        LogUtils.debug(TAG, "queryAllFavorites")
        if (AhydSysUtil.getInstance().isSpMode) {
            var rets = ArrayList<Favorite>()
            rets.addAll(super.queryAllFavorites())
            var thirdList = AhydThirdSearchManager.getInstance().queryFavAll(GlobalContext.getInstance().context)
            rets.addAll(thirdList)
            return rets
        } else {
            return super.queryAllFavorites()
        }
    }

    override fun clearFavorite() {
        // Base entries are always cleared first, and third-party ones only in sp mode.
        super.clearFavorite()

        if (AhydSysUtil.getInstance().isSpMode) {
            AhydThirdSearchManager.getInstance().clearFav()
        }
    }

    override fun clearBookmark() {
        super.clearBookmark()

        if (AhydSysUtil.getInstance().isSpMode) {
            AhydThirdSearchManager.getInstance().clearBookmark()
        }
    }

    override fun deleteBookmark(contentBean: ContentBean) {
        // The route depends only on categoryCode, not on isSpMode.
        if (contentBean.categoryCode == "THIRD_PARTY") {
            AhydThirdSearchManager.getInstance().deleteBookmark(contentBean)
        } else {
            super.deleteBookmark(contentBean)
        }
    }

    override fun deleteFavorite(contentBean: ContentBean) {
        if (contentBean.categoryCode == "THIRD_PARTY") {
            AhydThirdSearchManager.getInstance().deleteFav(contentBean)
        } else {
            super.deleteFavorite(contentBean)
        }
    }

    override fun gotoDetailPage(contentBean: ContentBean) {
        if (contentBean.categoryCode == "THIRD_PARTY") {
            // The bean's uri serves as the intent action and its itemCode as the "query" extra.
            // FLAG_ACTIVITY_NEW_TASK lets the target start in its own task.
            var intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = contentBean.uri
            intent.putExtra("query", contentBean.itemCode)
            // If no activity handles the action, startActivity throws. The exception is printed
            // and the screen stays open.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            super.gotoDetailPage(contentBean)
        }
    }

}
