/*
 * Keeps cached favorite and bookmark lists for two data sets, a normal one and a child one chosen
 * by ModeProxy.isChild(), and pushes sorted, filtered copies to weakly held consumers. Content
 * observers on four provider URIs call updateFav or updateHis. These load all rows from the data
 * center on an io thread, skip the emission when the rows match the cache, store them, and deliver
 * them on the main thread through favoriteConsumer or historyConsumer. Those consumers run
 * ListUtils and pass the result to the consumer list for the current mode. Registering a consumer
 * hands it the current cache at once, and a new consumer also triggers a reload.
 */
package com.lanvezo.widget.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.intf.IDataCenter
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.launchermode.ModeProxy
import com.lanvezo.ott.utils.LogUtils.debug

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class HisOrFavObserverUtils {
    companion object Holder {
        private const val TAG = "HisOrFavObserverUtils"
        /**
         * Single shared instance, built when Holder is first touched; building it also builds the
         * Handler below on that same thread.
         */
        val instance: HisOrFavObserverUtils = HisOrFavObserverUtils()
        private val BOOKMARK_URI = Uri.parse("content://com.lanvezo.ott.provider.bookmark")
        private val FAVORITE_URI = Uri.parse("content://com.lanvezo.ott.provider.favorite")
        private val CHILD_BOOKMARK_URI = Uri.parse("content://com.lanvezo.ott.provider.child.data/bookmark")
        private val CHILD_FAVORITE_URI = Uri.parse("content://com.lanvezo.ott.provider.child.data/favorite")
    }

    /**
     * Handler() binds to the Looper of the thread that constructs it, so the observers' onChange
     * calls are posted to that thread, which must have a Looper.
     */
    private val mHandler = Handler()
    /**
     * Registered for both the normal and the child bookmark URI; it reloads only the data set of
     * the mode that is active when updateHis runs.
     */
    private val hisObserver = object : ContentObserver(mHandler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            debug(TAG,"historyObserver onChange")

            updateHis()
        }
    }
    private val favObserver = object : ContentObserver(mHandler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            debug(TAG,"favoriteObserver onChange")

            updateFav()
        }
    }

    /**
     * Source of allFavorites and allBookmarks, which are read only inside the io-thread blocks of
     * updateFav and updateHis.
     */
    private val dataProxy: IDataCenter = AdapterManager.getInstance().dataCenter

    /**
     * Consumers are held weakly so that a registration does not keep its owner alive. Cleared
     * entries are skipped when notifying and are pruned only on the next registration to the same
     * list.
     */
    private val bookmarkObserverWeakList: MutableList<WeakReference<Consumer<List<Bookmark>>>> =
            mutableListOf()
    private val favoriteObserverWeakList: MutableList<WeakReference<Consumer<List<Favorite>>>> =
            mutableListOf()
    private val childBookmarkObserverWeakList: MutableList<WeakReference<Consumer<List<Bookmark>>>> =
            mutableListOf()
    private val childFavoriteObserverWeakList: MutableList<WeakReference<Consumer<List<Favorite>>>> =
            mutableListOf()

    /**
     * Caches of the last loaded rows as the data center returned them, before ListUtils filtering;
     * they serve both to hand new registrants data and to detect changes. favorites is replaced
     * with a copy, while bookmarks is cleared and refilled in place.
     */
    @Volatile private var favorites: MutableList<Favorite> = mutableListOf()
    private var bookmarks: MutableList<Bookmark> = mutableListOf()

    @Volatile private var childFavorites: MutableList<Favorite> = mutableListOf()
    private var childBookmarks: MutableList<Bookmark> = mutableListOf()

    /**
     * Runs on the main thread after each emission; sorting and filtering happen here, so the
     * caches keep the unfiltered rows.
     */
    private val historyConsumer= Consumer<List<Bookmark>> { t: List<Bookmark> ->
        notifyBookmarkItem(ListUtils.sortAndFilterBookmarks(t))
    }
    private val favoriteConsumer = Consumer<List<Favorite>> { t: List<Favorite> ->
        notifyFavoriteItem(ListUtils.sortAndFilterFavorites(t))
    }

    fun registerContentObserver(context: Context) {
        // Passing true for notifyForDescendants makes a change to any URI below each base also
        // trigger a reload.
        context.contentResolver.registerContentObserver(BOOKMARK_URI, true, hisObserver)
        context.contentResolver.registerContentObserver(FAVORITE_URI, true, favObserver)

        context.contentResolver.registerContentObserver(CHILD_BOOKMARK_URI, true, hisObserver)
        context.contentResolver.registerContentObserver(CHILD_FAVORITE_URI, true, favObserver)
        // Loads both data sets once so the caches are filled before any change arrives.
        updateFav()
        updateHis()
    }

    /**
     * The registrant always receives the current cache synchronously, even if it is already
     * registered. Only a new registrant triggers updateFav, and the result reaches every
     * registered consumer, this one included, if the data changed.
     */
    fun registerFavoriteObserver(favoriteObserver: Consumer<List<Favorite>>) {

        debug(TAG,"registerFavoriteObserver isChild = ${ModeProxy.isChild()}")
        val observerWeakList= if(ModeProxy.isChild()){
            childFavoriteObserverWeakList
        }else favoriteObserverWeakList

        var isFavoriteContained = false
        // Walks backwards so that removeAt(i) does not shift the indexes still to be visited.
        // Matching uses Consumer equality, so registering the same instance twice adds it only
        // once.
        for (i in observerWeakList.size - 1 downTo 0) {
            val favoriteWeak = observerWeakList[i]
            val favoriteConsumer = favoriteWeak.get()
            if (favoriteConsumer != null) {
                if (favoriteConsumer == favoriteObserver) {
                    isFavoriteContained = true
                }
            } else {
                observerWeakList.removeAt(i)
            }
        }
        val list= if(ModeProxy.isChild()){
           childFavorites
        }else favorites
        debug(TAG,"registerFavoriteObserver isFavoriteContained = ${isFavoriteContained} " +
                "favorites.size = ${list.size} favoriteObserver = ${favoriteObserver}")
        // Called before the consumer is stored, so on a first registration with an empty cache the
        // consumer gets an empty list and waits for updateFav.
        favoriteObserver.accept(list)
        if (!isFavoriteContained) {
            observerWeakList.add(WeakReference(favoriteObserver))
            updateFav()
        }
    }

    fun registerBookmarkObserver(bookmarkObserver: Consumer<List<Bookmark>>) {
        debug(TAG,"registerBookmarkObserver isChild = ${ModeProxy.isChild()}")
        val observerWeakList= if(ModeProxy.isChild()){
            childBookmarkObserverWeakList
        }else bookmarkObserverWeakList
        var isBookmarkContained = false

        for (i in observerWeakList.size - 1 downTo 0) {
            val bookmarkWeak = observerWeakList[i]
            val bookmarkConsumer = bookmarkWeak.get()
            if (bookmarkConsumer != null) {
                if (bookmarkConsumer == bookmarkObserver) {
                    isBookmarkContained = true
                }
            } else {
                observerWeakList.removeAt(i)
            }
        }
        val list= if(ModeProxy.isChild()){
            childBookmarks
        }else bookmarks
        debug(TAG,"registerBookmarkObserver isBookmarkContained = ${isBookmarkContained} " +
                "bookmarks.size = ${list.size} bookmarkObserver = ${bookmarkObserver}")
        bookmarkObserver.accept(list)
        if (!isBookmarkContained) {
            observerWeakList.add(WeakReference(bookmarkObserver))
            updateHis()
        }
    }

    /**
     * Each call builds a new Observable whose block reads ModeProxy.isChild() on the io thread and
     * emits nothing when the rows match the cache, so consumers are notified only on a change.
     * Example: the cache holds 3 favorites and the provider now returns 4; the sizes differ, so
     * the cache is replaced and favoriteConsumer gets the 4 rows on the main thread.
     */
    private fun updateFav() {
        debug(TAG,"updateFavorites")
        Observable.create<List<Favorite>> { e ->
            val favorites = dataProxy.allFavorites
            if (ModeProxy.isChild()) {
                var isDataSame = isDataSame(favorites, this.childFavorites)
                debug(TAG,"updateFavorites isDataSame = ${isDataSame}")

                if (!isDataSame) {
                    // Stores a copy, so later changes to the list returned by the data center do
                    // not alter the cache.
                    this.childFavorites = favorites.toMutableList()
                    e.onNext(favorites)
                }
            }else {
                var isDataSame = isDataSame(favorites, this.favorites)
                debug(TAG,"updateFavorites isDataSame = ${isDataSame}")

                if (!isDataSame) {
                    this.favorites = favorites.toMutableList()
                    e.onNext(favorites)
                }
            }



        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoriteConsumer)

    }

    private fun updateHis() {
        debug(TAG,"updateHistories")
        Observable.create<List<Bookmark>> { e ->

            val bookmarks = dataProxy.allBookmarks
            if (ModeProxy.isChild()) {
                var isDataSame = isDataSame(bookmarks, this.childBookmarks)
                debug(TAG,"updateHistories isDataSame = ${isDataSame}")

                if (!isDataSame) {
                    // Clears and refills the same list object instead of replacing it, so a
                    // registrant that was handed this list earlier sees its contents change as
                    // well.
                    this.childBookmarks.clear()
                    this.childBookmarks.addAll(bookmarks)
                    e.onNext(bookmarks)
                }
            }else {
                var isDataSame = isDataSame(bookmarks, this.bookmarks)
                debug(TAG,"updateHistories isDataSame = ${isDataSame}")

                if (!isDataSame) {
                    this.bookmarks.clear()
                    this.bookmarks.addAll(bookmarks)
                    e.onNext(bookmarks)
                }
            }



        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(historyConsumer)
    }





    /**
     * Returns true only when the new list is non-null, the sizes match, and the concatenated
     * toString() of the elements match in order. Example: old [A, B] against new [A, B] gives
     * true, while new [B, A] compares "BA" with "AB" and gives false. A null or differently sized
     * list gives false without building any strings. Two empty lists count as the same, and the
     * result depends on what the element types' toString includes.
     */
    private fun <T>isDataSame(newFavorites: List<T>?, oldFavorites:  List<T>): Boolean {
        var isDataSame = false
        if (newFavorites != null && newFavorites.size == oldFavorites.size) {
            var newFavoritesStr = ""
            for (favorite in newFavorites) {
                newFavoritesStr += favorite.toString()
            }
            var oldFavoritesStr = ""
            for (favorite in oldFavorites) {
                oldFavoritesStr += favorite.toString()
            }
            isDataSame = newFavoritesStr == oldFavoritesStr
        }
        return isDataSame
    }
    /**
     * The mode is read again here, on the main thread, to pick which consumer list receives the
     * sorted result.
     */
    private fun notifyFavoriteItem(sortAndFilterFavorites: List<Favorite>) {
        debug(TAG,"notifyFavoriteItem isChild = ${ModeProxy.isChild()}")
        if (ModeProxy.isChild()) {
            debug(TAG,"notifyFavoriteItem ${sortAndFilterFavorites.size} favoriteObserverWeakList.size = ${childFavoriteObserverWeakList.size}")
            for (favoriteWeak: WeakReference<Consumer<List<Favorite>>> in childFavoriteObserverWeakList) {
                val favoriteConsumer = favoriteWeak.get()
                debug(TAG,"notifyFavoriteItem ${favoriteConsumer}")
                if (favoriteConsumer != null) {
                    favoriteConsumer.accept(sortAndFilterFavorites)
                }
            }
        }else{
            debug(TAG,"notifyFavoriteItem ${sortAndFilterFavorites.size} favoriteObserverWeakList.size = ${favoriteObserverWeakList.size}")
            for (favoriteWeak : WeakReference<Consumer<List<Favorite>>>  in favoriteObserverWeakList) {
                val favoriteConsumer = favoriteWeak.get()
                debug(TAG,"notifyFavoriteItem ${favoriteConsumer}")
                if (favoriteConsumer != null) {
                    favoriteConsumer.accept(sortAndFilterFavorites)
                }
            }
        }

    }

    /**
     * Works like notifyFavoriteItem for bookmarks: every live consumer in the list for the current
     * mode receives the same sorted, filtered list.
     */
    private fun notifyBookmarkItem(sortAndFilterBookmarks: List<Bookmark>) {
        debug(TAG,"notifyBookmarkItem isChild = ${ModeProxy.isChild()}")
        if (ModeProxy.isChild()) {
            debug(TAG,"notifyBookmarkItem ${sortAndFilterBookmarks.size} bookmarkObserverWeakList.size = ${childBookmarkObserverWeakList.size}")
            for (bookmarkWeak: WeakReference<Consumer<List<Bookmark>>> in childBookmarkObserverWeakList) {
                val bookmarkConsumer = bookmarkWeak.get()
                debug(TAG,"notifyBookmarkItem ${bookmarkConsumer}")
                if (bookmarkConsumer != null) {
                    bookmarkConsumer.accept(sortAndFilterBookmarks)
                }
            }
        }
        else{
            debug(TAG,"notifyBookmarkItem ${sortAndFilterBookmarks.size} bookmarkObserverWeakList.size = ${bookmarkObserverWeakList.size}")
            for (bookmarkWeak : WeakReference<Consumer<List<Bookmark>>>  in bookmarkObserverWeakList) {
                val bookmarkConsumer = bookmarkWeak.get()
                debug(TAG,"notifyBookmarkItem ${bookmarkConsumer}")
                if (bookmarkConsumer != null) {
                    bookmarkConsumer.accept(sortAndFilterBookmarks)
                }
            }
        }

    }

}
