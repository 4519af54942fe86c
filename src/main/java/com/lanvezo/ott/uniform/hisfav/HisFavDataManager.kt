/*
 * Wraps the data center's bookmark (history) and favorite calls in RxJava Observables that run on
 * the io scheduler. Each Observable does nothing until subscribed, then makes its data-center
 * calls, emits one value and completes. An exception thrown inside subscribe reaches the
 * subscriber as onError, because Observable.create catches it. Query methods emit lists, or types
 * paired with items; the clear and delete methods emit an empty string purely as a signal that the
 * call has returned. Callers must switch to their own thread to update views.
 */
package com.lanvezo.ott.uniform.hisfav

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.intf.IDataCenter
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.uniform.hisfav.bean.FavoriteDataSet
import com.lanvezo.ott.uniform.hisfav.bean.HistoryDataSet
import com.lanvezo.ott.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

class HisFavDataManager {
    /**
     * Fetched once at construction from the AdapterManager singleton and shared by every method.
     */
    private val dataProxy: IDataCenter

    init {
        dataProxy = AdapterManager.getInstance().dataCenter
    }

    /**
     * The type is passed on unchanged, so a null type reaches getBookmarksByType as null.
     */
    private fun getHistoryByType(type: String?): List<Bookmark> {
        return dataProxy.getBookmarksByType(type)
    }

    private fun getAllFavoriteByType(type: String?): List<Favorite> {
        return dataProxy.getFavoritesByType(type)
    }

    fun getHistoryAndType(type: String?): Observable<HistoryDataSet> {
        return Observable.create(object : ObservableOnSubscribe<HistoryDataSet> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<HistoryDataSet>) {
                // Types and items are fetched one after the other on the same io thread and sent
                // together in a single onNext.
                val types = dataProxy.bookmarkTypes
                val datas = getHistoryByType(type)
                emitter.onNext(HistoryDataSet(types, datas))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun getFavoriteAndType(type: String?): Observable<FavoriteDataSet> {
        return Observable.create(object : ObservableOnSubscribe<FavoriteDataSet> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<FavoriteDataSet>) {
                val types = dataProxy.favoriteTypes
                val datas = getAllFavoriteByType(type)
                emitter.onNext(FavoriteDataSet(types, datas))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Like getHistoryAndType, but emits only the items and skips the bookmarkTypes call.
     */
    fun getHistoryWithType(type: String?): Observable<List<Bookmark>> {
        return Observable.create(object : ObservableOnSubscribe<List<Bookmark>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<List<Bookmark>>) {
                val datas = getHistoryByType(type)
                emitter.onNext(datas)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Like getFavoriteAndType, but emits only the items and skips the favoriteTypes call.
     */
    fun getFavoriteWithType(type: String?): Observable<List<Favorite>> {
        return Observable.create(object : ObservableOnSubscribe<List<Favorite>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<List<Favorite>>) {
                val datas = getAllFavoriteByType(type)
                emitter.onNext(datas)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Emits only the bookmark type names, with no items.
     */
    fun getHistoryType(): Observable<List<String>> {
        return Observable.create(object : ObservableOnSubscribe<List<String>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<List<String>>) {
                val datas = dataProxy.bookmarkTypes
                emitter.onNext(datas)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun getFavoriteType(): Observable<List<String>> {
        return Observable.create(object : ObservableOnSubscribe<List<String>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<List<String>>) {
                val datas = dataProxy.favoriteTypes
                emitter.onNext(datas)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun clearHistory(): Observable<String> {
        return Observable.create(object : ObservableOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<String>) {
                dataProxy.clearBookmark()
                // The empty string carries no data; it lets subscribers that listen only to onNext
                // react once clearBookmark has returned.
                emitter.onNext("")
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun clearFavorite(): Observable<String> {
        return Observable.create(object : ObservableOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<String>) {
                dataProxy.clearFavorite()
                emitter.onNext("")
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun deleteHistory(cmsId: String?, itemCode: String?): Observable<String> {
        return Observable.create(object : ObservableOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<String>) {
                // deleteBookmark receives cmsId first and itemCode second, each passed through
                // StringUtils.safeString.
                dataProxy.deleteBookmark(StringUtils.safeString(cmsId),
                        StringUtils.safeString(itemCode))
                emitter.onNext("")
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun deleteFavorite(cmsId: String?, itemCode: String?): Observable<String> {
        return Observable.create(object : ObservableOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<String>) {
                // Same argument order as deleteHistory, applied to favorites.
                dataProxy.deleteFavorite(StringUtils.safeString(cmsId),
                        StringUtils.safeString(itemCode))
                emitter.onNext("")
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }
}
