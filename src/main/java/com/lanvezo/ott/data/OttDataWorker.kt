/*
 * Turns the EPG data puller, several content caches and the authentication proxy into calls that
 * mostly return a cold RxJava Observable, which emits one BesTVResult and then completes, with the
 * work run on the io scheduler each time it is subscribed. Most reads look in a cache first
 * (DataCacheUtils, StreamDataCache or JxOttCache). On a miss they fetch through dataPuller, often
 * handing it a cache object so the fetched data is stored and can be read back. The live-floor and
 * home-screen loaders are synchronized on the worker instance, so their check-then-refill steps
 * never interleave. Play and order calls build an AuthParam from fixed defaults and call
 * AuthenProxy with a 30000 timeout, while the few Sync methods run the same fetch on the caller's
 * thread.
 */
package com.lanvezo.ott.data

import android.text.TextUtils

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.AlbumListCache
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.cache.JxOttCache
import com.lanvezo.ott.data.cache.ProgrammeCache
import com.lanvezo.ott.data.cache.SearchResultCache
import com.lanvezo.ott.data.cache.StreamDataCache
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.Category
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.OrderParam
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage
import com.lanvezo.ott.data.entity.stream.ChannelPackage
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.entity.uds.request.AddBookmarkRequest
import com.lanvezo.ott.data.entity.uds.request.AddFavoriteRequest
import com.lanvezo.ott.data.entity.uds.request.BookmarkData
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.data.entity.uds.request.FavoriteData
import com.lanvezo.ott.data.network.EpgDataPuller
import com.lanvezo.ott.data.network.NormalContentCache
import com.lanvezo.ott.data.utils.ContainerUtils
import com.lanvezo.ott.data.utils.StreamUpdater
import com.lanvezo.ott.proxy.authen.AuthParam
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.launchermode.ModeProxy
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

/**
 * Stateless apart from its two helper instances. Every cache it reads is a singleton or a static
 * holder, so separate OttDataWorker instances share cached data but not the lock used by the
 * synchronized loaders.
 */
class OttDataWorker {
    /**
     * One network client shared by every call on this instance. Calls run on io threads, so it may
     * be used by several subscriptions at once.
     */
    private val dataPuller: EpgDataPuller = EpgDataPuller()
    /**
     * Passed to queryShortcut and queryPosition so that those fetches write their results into
     * DataCacheUtils, where queryShortcutPage and getPositionData look for them on later calls.
     */
    private val dataCache: NormalContentCache = NormalContentCache()
    /**
     * Runs synchronously on the caller's thread: it queries the container over the network and
     * hands the result straight to a new ContainerUtils to cache, without wrapping it in a
     * BesTVResult.
     */
    fun updateContainer() {
        ContainerUtils().cacheContainer(dataPuller.queryContainer())
    }

    /**
     * Read from the DataCacheUtils singleton on every access and never fetched, so it only
     * reflects whatever category entries earlier loads have cached.
     */
    val categoryEntries: List<CategoryEntry>
        get() {
            val instance: DataCacheUtils = DataCacheUtils.getInstance()
            return instance.categoryEntryList
        }

    /**
     * Builds a display title of the form parent-name, dash, own-name from cached categories only,
     * with no network call. For example "a#b" looks up parent "a#" and self "a#b"; with names Film
     * and Action the result is "Film-Action". If only the parent is cached the title ends in "-",
     * and if neither is cached it is the empty string.
     */
    fun getCategoryTitle(categoryCode: String): String {
        LogUtils.debug(TAG, "getCategoryTitle")
        var categoryTitle: String = ""
        // A split with limit 0 keeps trailing empty pieces, and dropLastWhile then removes them.
        // So "a#" yields just ["a"] and is treated as having no parent, while "a#b" yields
        // ["a","b"].
        val splitTitle: Array<String> = "#".toRegex().split(
            categoryCode, 0
        ).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the first segment plus "#" is used as the parent key. For "a#b#c" the parent looked
        // up is "a#", not "a#b#".
        if (splitTitle.size > 1) {
            val parentCode: String = splitTitle[0] + "#"
            val parent: Category? = DataCacheUtils.getInstance()
                .getCategoryFromCache(parentCode)
            if (parent != null) {
                categoryTitle = categoryTitle + parent.name + "-"
            }
        }
        // The full code, separators included, is the cache key for the category itself.
        val self: Category? = DataCacheUtils.getInstance()
            .getCategoryFromCache(categoryCode)
        if (self != null) {
            categoryTitle += self.name
        }
        LogUtils.debug(TAG, "getCategoryTitle,title=" + categoryTitle)
        return categoryTitle
    }

    /**
     * The lookup is deferred: queryCategory runs on an io thread once per subscription, so each
     * subscriber sees the cache as it is at that moment.
     */
    fun getCategory(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryCode
        ) { code: String ->
            queryCategory(
                code
            )
        }
    }

    /**
     * Unlike getCategory, this delivers the whole CategoryItem as resultObj rather than only its
     * category.
     */
    fun getCategoryItem(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryCode
        ) { code: String ->
            queryCategoryItem(
                code
            )
        }
    }

    /**
     * Cache-first: a cached Category is wrapped in a fresh success result. On a miss the
     * CategoryItem is fetched and only its category is passed on. A failed fetch is returned as it
     * came, with whatever resultObj the puller set.
     */
    private fun queryCategory(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryCategory")
        var result: BesTVResult
        val cacheCategory: Category? = DataCacheUtils.getInstance()
            .getCategoryFromCache(categoryCode)
        if (cacheCategory == null) {
            result = dataPuller.fetchCategory(categoryCode)
            // The cast to CategoryItem is only done after success, because failed fetch results
            // may carry a different or null object.
            if (result.isSuccessed) {
                result = successWithObj(
                    BesTVResult(),
                    (result.resultObj as CategoryItem).category
                )
            }
        } else {
            result = successWithObj(
                BesTVResult(),
                cacheCategory
            )
        }
        return result
    }

    /**
     * lastUpdateTime is turned into a string so the two-string overload can be used.
     * LauncherUiLayoutQuery is invoked as a (String, String) function that receives the tab type
     * first.
     */
    fun getLauncherUiLayout(tabType: String, lastUpdateTime: Long): Observable<BesTVResult> {
        return createBesTVResult(
            tabType, lastUpdateTime.toString(), LauncherUiLayoutQuery(dataPuller)
        )
    }

    /**
     * Every Observable in this class ends here: exactly one onNext followed by onComplete. If the
     * result is null, the !! throws. Observable.create delivers a throw inside its subscribe block
     * as onError, so subscribers then get an error instead of a value.
     */
    private fun sendResultAndComplete(emitter: ObservableEmitter<BesTVResult>, result: BesTVResult?) {
        emitter.onNext(result!!)
        emitter.onComplete()
    }

    /**
     * Three overloads differ only in argument shape (one string, two strings, or a string and an
     * int). Each one defers the query to subscription time and moves it to Schedulers.io, so
     * nothing runs until the caller subscribes, and each new subscription runs the query again.
     */
    private fun createBesTVResult(
        firstArg: String, secondArg: String,
        query: (firstArg: String, secondArg: String) -> BesTVResult
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            sendResultAndComplete(
                emitter, query(
                    firstArg, secondArg
                )
            )
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * Single-argument form, used for method references on dataPuller and for the query objects
     * built around it.
     */
    private fun createBesTVResult(
        arg: String,
        function: (arg: String) -> BesTVResult
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            sendResultAndComplete(
                emitter, function(
                    arg
                )
            )
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * String-plus-int form; queryProgramPreview is the caller, passing the episode number as the
     * int.
     */
    private fun createBesTVResult(
        stringArg: String, intArg: Int,
        query: (stringArg: String, intArg: Int) -> BesTVResult
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            sendResultAndComplete(
                emitter, query(
                    stringArg, intArg
                )
            )
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * No cache step here; PageDataHashQuery does whatever lookup it does with the tab codes string
     * as given.
     */
    fun getPageDataHash(tabCodes: String): Observable<BesTVResult> {
        return createBesTVResult(
            tabCodes, PageDataHashQuery(dataPuller)
        )
    }

    fun getLauncherPagesData(tabCodes: String): Observable<BesTVResult> {
        return createBesTVResult(
            tabCodes, LauncherPagesDataQuery(dataPuller)
        )
    }

    /**
     * The category code goes unchanged to LoopItemsForLauncherQuery, which runs on the io thread
     * when subscribed.
     */
    fun getLoopItemsForLauncher(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryCode, LoopItemsForLauncherQuery(dataPuller)
        )
    }

    /**
     * Cache-first search; see queryProgrammeSearchResult for how the cache key is formed from the
     * parameters.
     */
    fun searchProgramme(param: SearchKeyParams): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = queryProgrammeSearchResult(
                    param
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Goes straight to the network with no cache read or write at this level.
     */
    fun batchSearch(param: BatchSearchParams): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.batchSearch(param)
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Behaves the same as getProgrammeDataObservable: both defer getProgrammeData and so share its
     * cache-first rule.
     */
    fun queryProgramme(
        categoryCode: String,
        pageIndex: Int,
        PageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = getProgrammeData(
                    categoryCode, pageIndex, PageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The third argument to queryDetail is always the fixed string "1"; callers cannot change it
     * through this method.
     */
    fun queryDetail(CategoryCode: String, ItemCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryDetail(
                    CategoryCode, ItemCode, "1"
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Unlike most wrappers here, a null fetch result is replaced with an empty BesTVResult.
     * Subscribers therefore get a value, not the onError that sendResultAndComplete would
     * otherwise produce.
     */
    fun queryCategoryPrograms(programParam: List<CategoryProgramParam>): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                var result: BesTVResult? = dataPuller.queryCategoryPrograms(programParam)
                if (result == null) {
                    result = BesTVResult()
                }
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Same null-to-empty rule as the Observable version, but it blocks the calling thread for the
     * whole network request.
     */
    fun queryCategoryProgramsSync(programParam: List<CategoryProgramParam>): BesTVResult {
        var result: BesTVResult? = dataPuller.queryCategoryPrograms(programParam)
        if (result == null) {
            result = BesTVResult()
        }
        return result
    }

    /**
     * The page type is fixed when the Observable is built; the cache check and any fetch happen
     * when it is subscribed.
     */
    fun getShortcutPage(pageType: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                sendResultAndComplete(
                    emitter, queryShortcutPage(
                        pageType
                    )
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * All page types share one cached ShortcutContent. The expiry window depends on the page type.
     * For type 6 it is homeScreenCacheInSec seconds, so 300 gives 300000 ms. For any other type it
     * is one hour (3600000 ms). A refresh for one type therefore also refreshes the content every
     * other type reads.
     */
    private fun queryShortcutPage(pageType: Int): BesTVResult {
        LogUtils.debug(TAG, "queryShortcutPage,pageType=%s", pageType)
        // The same key is used by the puller, through dataCache, to store the content and by
        // DataCacheUtils to read it back.
        val shortCutContentKey: String = "short_content_key"
        val result: BesTVResult = BesTVResult()
        var shortcutContent: ShortcutContent? = null
        shortcutContent = DataCacheUtils.getInstance()
            .getUnitContentFromCache(shortCutContentKey) as ShortcutContent?
        val validPeriod: Long = (if (pageType == 6)
            (StreamDataCache.homeScreenCacheInSec * 1000).toLong() else (1 * 60 * 60 * 1000).toLong()) // 1小时
        if (shortcutContent == null || shortcutContent.isCacheExpired(validPeriod)) {
            // 拉取后的数据由 dataCache 写入缓存，再从缓存读取
            dataPuller.queryShortcut(shortCutContentKey, dataCache)
            // The return value of queryShortcut is ignored. Whether the refresh worked is only
            // visible through what the cache now holds, so a failed fetch leaves the old or null
            // entry in place.
            shortcutContent = DataCacheUtils.getInstance()
                .getUnitContentFromCache(shortCutContentKey) as ShortcutContent?
        }
        // With no content, or content without a page list, the plain BesTVResult() is returned and
        // never marked successful.
        if (shortcutContent == null || shortcutContent.shortcutPages == null) {
            return result
        }
        var shortcutPage: ShortcutPage? = null
        // The first page whose Type equals pageType wins, and later duplicates are ignored. A null
        // element makes the !! throw, which reaches subscribers as onError.
        for (page: ShortcutPage? in shortcutContent.shortcutPages!!) {
            if (page!!.Type == pageType) {
                shortcutPage = page
                break
            }
        }
        // Success is only set when a matching page exists; otherwise the unmarked default result
        // is returned.
        if (shortcutPage != null) {
            result.setSuccessReturn()
            result.resultObj = shortcutPage
        }
        return result
    }

    /**
     * Uses the two-string overload; getPositionData runs on the io thread at subscription time.
     */
    fun queryPosition(categoryCode: String, time: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryCode, time, { positionCode: String, positionTime: String ->
                getPositionData(
                    positionCode, positionTime
                )
            })
    }

    /**
     * No cache involved; the category code goes straight to the puller's retrieve-conditions
     * request.
     */
    fun getRetrieveConditions(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryCode, dataPuller::queryRetrieveConditions
        )
    }

    /**
     * Forwards the request object as-is and emits whatever the puller returns.
     */
    fun retrieveProgramme(requestParam: RetrieveRequest): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.retrieveProgramme(
                    requestParam
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * A property whose getter builds a new Observable on every read. The address is the locally
     * stored SERVICE_AD module value. Null, empty, or the literal text "null" in any letter case
     * all become "". The result is always marked successful, so subscribers must test for an empty
     * address themselves.
     */
    val pauseAdServer: Observable<BesTVResult>
        get() = Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            var address: String = getModuleValue("SERVICE_AD", true)
            if (TextUtils.isEmpty(address) || address.equals(
                    "null", ignoreCase = true
                )
            ) {
                address = ""
            }
            val besTVResult: BesTVResult = successWithObj(BesTVResult(), address)
            sendResultAndComplete(emitter, besTVResult)
        }.subscribeOn(
            Schedulers.io()
        )

    /**
     * Reads the locally stored module value, with null turned into "". Unlike pauseAdServer, a
     * literal "null" string is passed through as it is, and the result is always a success.
     */
    fun getModuleServer(moduleKey: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            val besTVResult: BesTVResult = successWithObj(BesTVResult(), getModuleValue(moduleKey, true))
            sendResultAndComplete(emitter, besTVResult)
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * fromCache chooses between AuthenProxy's locally stored module service and its module service
     * lookup. Either way a null answer becomes an empty string, so callers never receive null.
     */
    private fun getModuleValue(key: String, fromCache: Boolean): String {
        return if (fromCache) AuthenProxy.getInstance()
            .getLocalModuleService(key) ?: "" else AuthenProxy.getInstance().getModuleService(key) ?: ""
    }

    /**
     * When appCode is null, a fixed default app code string is sent in its place. The other
     * arguments go to queryAdContent unchanged.
     */
    fun getAdContent(
        adAddress: String, categoryCode: String, itemCode: String, itemType: String, appCode: String?
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = dataPuller.queryAdContent(
                adAddress, categoryCode, itemCode, itemType,
                if (appCode != null) appCode else "BesTV_OnlineVideo"
            )
            sendResultAndComplete(emitter, result)
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * A direct fetch; the puller's non-null result is emitted as is.
     */
    fun getMarketRule(
        marketAddress: String, userAccount: String, code: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult = dataPuller.queryMarketRule(marketAddress, userAccount, code)
            sendResultAndComplete(emitter, result)
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * A direct fetch with no caching; the four strings go to the puller in the same order.
     */
    fun getMarketRecommend(
        marketAddress: String, userAccount: String, key: String, code: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryMarketRecommend(
                    marketAddress, userAccount, key, code
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * A direct fetch at subscription time; a null puller result surfaces as onError through
     * sendResultAndComplete.
     */
    fun getScreenSaverInfo(
        address: String, userAccount: String, code: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = dataPuller.getScreenSaverInfo(
                address, userAccount, code
            )
            sendResultAndComplete(emitter, result)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The debug log is written when this method is called, not when the Observable is subscribed.
     * The log line may therefore appear without any request being made.
     */
    fun getPowerOnAdInfo(
        address: String, userAccount: String, code: String
    ): Observable<BesTVResult> {
        LogUtils.debug(
            TAG, "getPowerOnAdInfo, address: " + address
                    + ", userAccount: " + userAccount + ", code: " + code
        )
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = dataPuller.getPowerOnAdInfo(address, userAccount, code)
            sendResultAndComplete(emitter, result)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Album categories are always fetched and never cached here, unlike queryAlbumList.
     */
    fun queryAlbumCategory(
        categoryCode: String,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryAlbumCategory(
                    categoryCode, pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Cache-first through getAlbumList.
     */
    fun queryAlbumList(
        categoryCode: String,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = getAlbumList(
                    categoryCode, pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Same behavior as getAlbumProgramme: both send the four arguments straight to
     * queryAlbumProgramme with no cache.
     */
    fun queryAlbumProgramme(
        albumCode: String,
        showType: Int,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryAlbumProgramme(
                    albumCode, showType, pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Same behavior as queryAlbumProgramme.
     */
    fun getAlbumProgramme(
        albumCode: String,
        showType: Int,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryAlbumProgramme(
                    albumCode, showType, pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The cache lookup uses categoryCode, pageIndex and pageSize together. A hit that is not
     * expired is wrapped in a fresh success result. A miss or an expired entry fetches again, with
     * a new AlbumListCache through which the puller stores the page for later calls.
     */
    private fun getAlbumList(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "getAlbumList")
        val result: BesTVResult
        var albumListResult: AlbumListResult? = null
        albumListResult = DataCacheUtils.getInstance().getPageUnitDataFromCache(
            categoryCode, pageIndex, pageSize
        ) as AlbumListResult?
        if (albumListResult != null && !albumListResult.isCacheExpired()) {
            result = successWithObj(BesTVResult(), albumListResult)
        } else {
            result = dataPuller.queryAlbumList(categoryCode, pageIndex, pageSize, AlbumListCache())
        }
        return result
    }

    /**
     * lastUpdateTime is passed as a string; no cache step at this level.
     */
    fun getMessages(lastUpdateTime: String): Observable<BesTVResult> {
        return createBesTVResult(
            lastUpdateTime, dataPuller::queryMessages
        )
    }

    /**
     * The upgrade flag is passed with the parameter string; no cache step.
     */
    fun getStartMsg(param: String, upgradeSuccess: Boolean): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryStartMsg(
                    param, upgradeSuccess
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    fun getActMsg(param: String): Observable<BesTVResult> {
        return createBesTVResult(
            param, dataPuller::queryActMsg
        )
    }

    /**
     * Looks up the category of one item code through the puller with no local cache.
     */
    fun getProgramCategory(itemCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            itemCode, dataPuller::queryProgramCategory
        )
    }

    /**
     * Deferred version; the four strings go to the puller in the same order as in
     * queryAPPAddressSync.
     */
    fun queryAPPAddress(
        address: String,
        partner: String,
        authenticator: String,
        serviceCode: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryAPPAddress(
                    address, partner, authenticator, serviceCode
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Blocks the caller for the network round trip; must not be called on the main thread if the
     * puller does network I/O.
     */
    fun queryAPPAddressSync(
        address: String,
        partner: String,
        authenticator: String,
        serviceCode: String
    ): BesTVResult {
        return dataPuller.queryAPPAddress(address, partner, authenticator, serviceCode)
    }

    /**
     * Uses the two-string overload with the module name first and the last known version second.
     */
    fun queryConfig(moduleName: String, lastVersion: String): Observable<BesTVResult> {
        return createBesTVResult(
            moduleName, lastVersion, dataPuller::queryConfig
        )
    }

    /**
     * CodeMappingQuery receives the code when subscribed; nothing is cached here.
     */
    fun getCodeMapping(code: String): Observable<BesTVResult> {
        return createBesTVResult(
            code, CodeMappingQuery(dataPuller)
        )
    }

    /**
     * Overload with an explicit log type, routed to postQosLog. The two-argument uploadQosLog
     * below goes to a different puller method.
     */
    fun uploadQosLog(
        serverUrl: String, logType: Int, logContent: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.postQosLog(
                    serverUrl, logType, logContent
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Same shape as the typed QoS upload, but sent through postSTBLog.
     */
    fun uploadSTBLog(
        serverUrl: String, logType: Int, logContent: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.postSTBLog(
                    serverUrl, logType, logContent
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Two-argument overload, routed to dataPuller.uploadQosLog rather than postQosLog.
     */
    fun uploadQosLog(serverUrl: String, logContent: String): Observable<BesTVResult> {
        return createBesTVResult(
            serverUrl, logContent, dataPuller::uploadQosLog
        )
    }

    /**
     * Passes a file path, not log content; the puller is responsible for reading the file.
     */
    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String): Observable<BesTVResult> {
        return createBesTVResult(
            serverUrl, logFilePath, dataPuller::uploadDiagnosisLog
        )
    }

    /**
     * The conversion into BookmarkData runs at subscription time on the io thread and keeps the
     * list's order. An empty list still sends a request with an empty bookmark list.
     */
    fun addBookmarks(data: List<Bookmark>): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val bookmarks: MutableList<BookmarkData> = ArrayList()
            for (bookmark: Bookmark in data) {
                bookmarks.add(BookmarkData(bookmark))
            }
            val result: BesTVResult? = dataPuller.addBookmarks(AddBookmarkRequest(bookmarks))
            sendResultAndComplete(
                emitter, result
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Paged read; pageIndex and pageSize are forwarded unchanged with no local cache.
     */
    fun queryBookmarks(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryBookmarks(
                    pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The delete time string is sent together with the item code; nothing is cached.
     */
    fun deleteBookmark(itemCode: String, deleteTime: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.deleteBookmark(
                    itemCode, deleteTime
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Each Favorite becomes a FavoriteData in list order when subscribed; an empty list still
     * produces a request.
     */
    fun addFavorite(data: List<Favorite>): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val favorites: MutableList<FavoriteData> = ArrayList()
            for (favorite: Favorite in data) {
                favorites.add(FavoriteData(favorite))
            }
            val result: BesTVResult? = dataPuller.addFavorites(
                AddFavoriteRequest(favorites)
            )
            sendResultAndComplete(
                emitter, result
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Paged favorites read sent straight to the puller.
     */
    fun queryFavorites(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = dataPuller.queryFavorites(
                    pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The result is typed non-null here, so only a thrown exception can reach subscribers as
     * onError.
     */
    fun deleteFavorite(
        itemCode: String,
        categoryCode: String,
        deleteTime: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult = dataPuller.deleteFavorite(itemCode, categoryCode, deleteTime)
                sendResultAndComplete(emitter, result)
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 获取直播指定channel所在的channelPage页面
     *
     * @param channelCode
     */
    fun getPageIndexInPackage(channelCode: String): Int {
        // Synchronous and cache-only: it checks just the launcher channel map and returns -1 when
        // the channel is not there. It never falls back to the all-channel map or the network as
        // the Observable overload does.
        LogUtils.showLog(TAG, "getPageIndexInPackage,channelCode=$channelCode")
        val FirstGetPageFromCache: Int? = StreamDataCache.pageIndexForChannelInLauncher[channelCode]
        val pageIndex: Int = FirstGetPageFromCache ?: -1
        LogUtils.showLog(TAG, "getPageIndexInPackage,pageIndex= $pageIndex")
        return pageIndex
    }

    /**
     * 获取直播指定channel所在的channelPage页面
     *
     * @param channelCode :目标channelCode
     * @param packageCode :目标channel所属的channelPackage
     * @return pageIndex
     */
    fun getPageIndexInPackage(
        channelCode: String,
        packageCode: String
    ): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getPageIndexInPackage,channelCode=$channelCode")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val FirstGetPageFromCache: Int? = StreamDataCache.pageIndexForChannelInLauncher[channelCode]
            LogUtils.showLog(
                TAG,
                "getPageIndexInPackage from ChannelInLauncher, pageIndex="
                        + (if (FirstGetPageFromCache != null) FirstGetPageFromCache else -1)
            )
            var pageIndex: Int? = if (FirstGetPageFromCache != null) FirstGetPageFromCache else null

            //2级缓存：launcher内,所欲channel所属page
            if (pageIndex == null) {
                // Level two: the index across all channels cached so far.
                val SecondGetPageFromCache: Int? = StreamDataCache.pageIndexForAllChannel[channelCode]
                LogUtils.showLog(
                    TAG, "getPageIndexInPackage from all Channel, pageIndex="
                            + if (SecondGetPageFromCache != null) SecondGetPageFromCache else -1
                )
                pageIndex = if (SecondGetPageFromCache != null) SecondGetPageFromCache else null
            }
            val epgResult: BesTVResult
            // Level three asks for pages "1,2,3" of the package in one request. The pages are
            // cached first, then the channel index. The index is then read again from the
            // all-channel map, so a channel not indexed from those pages still ends with a null
            // index.
            if (pageIndex == null) {
                //3级缓存：都没有，调用接口拉取三个page
                epgResult = dataPuller.queryChannelPages(packageCode, "1,2,3")
                // Nothing is cached when the fetch carries no object; the re-read below then
                // usually finds nothing.
                if (epgResult != null && epgResult.resultObj != null) {
                    val channelPackage: DomainChannelPackage
                            = epgResult.resultObj as DomainChannelPackage
                    //拿到新的channelPackage后，首先缓存
                    StreamDataCache.cacheChannelPageList(packageCode, channelPackage)
                    StreamDataCache.cacheChannelPageIndex(channelPackage)
                }
                val GetPageFromCache: Int? = StreamDataCache.pageIndexForAllChannel[channelCode]
                pageIndex = if (GetPageFromCache != null) GetPageFromCache else null
                // The fetched package is replaced by the index, but the fetch's retCode is kept. A
                // successful fetch that does not contain the channel thus yields a success with a
                // null resultObj.
                epgResult.resultObj = pageIndex
            } else {
                // Cache hit at either level: a fresh success carrying the Int index.
                epgResult = successWithObj(BesTVResult(), pageIndex)
            }
            LogUtils.showLog(TAG, "getPageIndexInPackage finally, pageIndex=" + if (pageIndex != null) pageIndex else -1)
            LogUtils.showLog(TAG, "getPageIndexInPackage  retCode=" + epgResult.retCode)
            sendResultAndComplete(emitter, epgResult)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 直播楼层请求
     *
     * 缓存逻辑：
     * 1.默认取缓存数据，如果缓存中没有则或缓存过期，则从EPG拉取数据。
     * 2.如果从EPG拉不到数据，则有多少返回多少。⚠️restCode != null 便缓存有多少返回多少，eg：直播频道楼层可能为0，
     * 如果以retCode == 0的逻辑去判断，在直播无频道的情况下则不能返回restCode=0
     * 3.如果缓存能取到数据，在缓存有效的情况下，则永远取缓存，如果超过设置日期，则在下一次请求的时候从EPG拉取数据，将数据缓存起来
     */
    fun getSmartFloor(useCache: Boolean): Observable<BesTVResult> {
        // useCache is read when the worker runs, not when the Observable is built; the work
        // happens in loadSmartFloorData on an io thread.
        LogUtils.showLog(TAG, "getSmartFloor, useCache=$useCache")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                    loadSmartFloorData(
                        useCache,
                        emitter
                    )
                }
        )
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 加载直播楼层data
     *
     * @param useCache true 如果有缓存直接返回缓存
     * @param emitter
     */
    @Synchronized
    private fun loadSmartFloorData(
        useCache: Boolean,
        emitter: ObservableEmitter<BesTVResult>
    ) {
        val tag: String = "loadSmartFloorData"
        // With useCache false the cache is treated as empty. The EPG is then always queried and no
        // stale data is available as a fallback on failure.
        val cacheData = if (useCache) StreamDataCache.getSmartFloorTab() else Pair(
            null,
            null
        )
        val firstCache = cacheData.first
        val secondCache = cacheData.second
        var queryEpgPair: Pair<Boolean?, Boolean?>
        // Both halves of the cached pair must be present to count as cached, and both must be
        // valid to skip the EPG. If either half has expired, the floor is refetched while the old
        // pair is kept as a fallback.
        if (firstCache != null && secondCache != null) {
            queryEpgPair = if (StreamDataCache.cacheValid(firstCache) && StreamDataCache.cacheValid(
                    secondCache
                )
            ) {
                // Read as (needQueryEpg, hasCacheData): both halves are still valid, so no request
                // is made.
                Pair<Boolean?, Boolean?>(false, true)
            } else {
                // Both halves exist but at least one has expired: query, and fall back to the old
                // pair if the query fails.
                Pair<Boolean?, Boolean?>(true, true)
            }
        } else {
            // Nothing usable is cached: query, with no fallback.
            queryEpgPair = Pair<Boolean?, Boolean?>(true, false)
        }
        // The !! cannot throw, because every branch above builds the pair from non-null Booleans.
        val needQueryEpg: Boolean = queryEpgPair.first!!
        val hasCacheData: Boolean = queryEpgPair.second!!
        LogUtils.showLog(
            TAG,
            ("$tag,needQueryEpg=$needQueryEpg, hasCacheData=$hasCacheData")
        )
        var resultFromEpg: BesTVResult
        if (needQueryEpg) {
            resultFromEpg = dataPuller.querySmartFloor()
            if (resultFromEpg.isSuccessed) {
                LogUtils.showLog(TAG, "$tag, query Epg success....")
                if (resultFromEpg.resultObj != null) {
                    // The cache is updated first, and the emitted value is then read back from the
                    // cache. The subscriber sees the cached form of the floor, not the raw
                    // ScreenResponse.
                    StreamDataCache.cacheSmartFloor(resultFromEpg.resultObj as ScreenResponse)
                }
                LogUtils.showLog(
                    TAG,
                    "$tag, after cachePageFloor...., return valid cache data"
                )
                // Pair.copy() makes a new Pair holding the same two element objects, so the caller
                // shares those objects with the cache.
                val finalResult: BesTVResult = successWithObj(
                    BesTVResult(), StreamDataCache.getSmartFloorTab().copy()
                )
                resultFromEpg = finalResult
            } else {
                // A failed refresh with old data still reports success and carries the expired
                // pair. Callers cannot tell from retCode that the data is stale.
                if (hasCacheData) {
                    LogUtils.showLog(TAG, "$tag, query Epg Fail...., return outdated cache data")
                    resultFromEpg = successWithObj(
                        BesTVResult(), cacheData.copy()
                    )
                } else {
                    // With no cache and a failed query, the EPG's failed result is emitted as it
                    // is.
                    LogUtils.showLog(TAG, "$tag, query Epg Fail...., and no cache data, return resultFromEpg")
                }
            }
        } else {
            LogUtils.showLog(TAG, "$tag, need't query Epg...., return valid cache data")
            resultFromEpg = successWithObj(
                BesTVResult(), cacheData.copy()
            )
        }
        LogUtils.showLog(TAG, "$tag,retCode = " + resultFromEpg.retCode)
        sendResultAndComplete(emitter, resultFromEpg)
    }

    /**
     * 首页 | 自定义楼层 | 分页
     *
     *
     * 缓存逻辑：
     * 1.默认取缓存数据，如果缓存中没有则或缓存过期，则从EPG拉取数据。
     * 2.如果从EPG拉不到数据，则有多少返回多少。⚠️restCode != null 便缓存有多少返回多少，eg：直播频道楼层可能为0，
     * 如果以retCode == 0的逻辑去判断，在直播无频道的情况下则不能返回restCode=0
     * 3.如果缓存能取到数据，在缓存有效的情况下，则永远取缓存，如果超过设置日期，则在下一次请求的时候从EPG拉取数据，将数据缓存起来
     *
     * @param pageCode 楼层页 pageCode
     */
    fun getFloorByPage(pageCode: String, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "getFloorByPage")
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                loadFloorDataByPage(
                    pageCode,
                    useCache,
                    emitter
                )
            }
        )
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 刷新超配首页
     *
     * @param useCache true 有缓存时直接返回缓存
     * false 同步请求EPG
     */
    fun getHomeScreen(useCache: Boolean): Observable<BesTVResult> {
        // A cache hit is returned without any expiry check; only useCache false or an empty cache
        // causes a network request.
        LogUtils.showLog(TAG, "getHomeScreen")
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                loadHomeScreenData(
                    useCache,
                    emitter
                )
            }
        ).subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * 加载首页data
     *
     * @param useCache true 如果有缓存直接返回缓存
     * @param emitter
     */
    @Synchronized
    private fun loadHomeScreenData(
        useCache: Boolean,
        emitter: ObservableEmitter<BesTVResult>
    ) {
        // Holds the same instance lock as the other synchronized loaders, so concurrent
        // home-screen, smart-floor and page-floor loads run one after another.
        val result: BesTVResult
        val screen: HomeScreen? = if (useCache) StreamDataCache.getHomeScreen() else null
        if (screen !== null) {
            result = successWithObj(
                BesTVResult(), screen
            )
        } else {
            LogUtils.showLog(TAG, "getHomeScreen from cache fail....")
            // Reached when useCache is false or nothing is cached. The fetch result's retCode is
            // what the subscriber finally sees.
            result = dataPuller.queryNormalFloors()
            if (result.resultObj !== null) {
                StreamDataCache.cacheNormalFloors(result.resultObj as ScreenResponse)
            }
            // resultObj is always replaced with whatever the cache now holds. After a failed fetch
            // this may be an older cached screen or null, still paired with the failed retCode.
            result.resultObj = StreamDataCache.getHomeScreen()
        }
        sendResultAndComplete(emitter, result)
    }

    /**
     * 加载首页分页data
     *
     * @param pageCode 分页pageCode
     * @param useCache true 如果有缓存直接返回缓存
     * @param emitter
     */
    @Synchronized
    private fun loadFloorDataByPage(
        pageCode: String,
        useCache: Boolean,
        emitter: ObservableEmitter<BesTVResult>
    ) {
        // Stale-while-revalidate: cached data, even if expired, is emitted right away and the
        // refresh happens after the subscriber has completed. Only with nothing cached does the
        // subscriber wait for the network.
        val tag: String = "loadFloorDataByPage"
        var queryEpgPair: Pair<Boolean?, Boolean?>
        val cacheData: HomeScreen? = if (useCache) StreamDataCache.loadFloorByPage(pageCode) else null
        // Read as (needQueryEpg, hasCacheData). An uncached page gives (true, false), an expired
        // one (true, true), and a valid one (false, true).
        queryEpgPair = if (cacheData == null) {
            Pair<Boolean?, Boolean?>(true, false)
        } else if (!StreamDataCache.cacheValid(cacheData)) {
            //  如果有缓存，但缓存已经过期，此时需要去EPG去拉取
            Pair<Boolean?, Boolean?>(true, true)
        } else {
            //如果缓存还没有过期，这时就不去请求EPG了
            Pair<Boolean?, Boolean?>(false, true)
        }

        val needQueryEpg: Boolean = queryEpgPair.first!!
        val hasCacheData: Boolean = queryEpgPair.second!!
        LogUtils.showLog(
            TAG,
            ("$tag,pageCode=$pageCode,needQueryEpg=$needQueryEpg, hasCacheData=$hasCacheData")
        )
        if (hasCacheData) {
            // A copy is emitted so the subscriber does not receive the cached instance itself.
            val copy: HomeScreen? = if (cacheData != null) cacheData.copy() else null
            val finalResult: BesTVResult? = successWithObj(
                BesTVResult(), copy
            )
            LogUtils.showLog(TAG, "$tag, return cache data")
            // The subscriber is completed before the refresh below begins. The refreshed data only
            // reaches callers on their next request.
            sendResultAndComplete(emitter, finalResult)
            if (needQueryEpg) {
                LogUtils.showLog(TAG, "$tag, has cache but cache is invalid,query epg")
                // The refresh runs while the instance lock is held, so other synchronized loads
                // wait for it. Its result is never emitted, and a failure leaves the expired cache
                // in place.
                val cacheDataResult: BesTVResult = dataPuller.queryNormalFloors(pageCode)
                if (cacheDataResult.isSuccessed) {
                    LogUtils.showLog(TAG, "$tag, has cache,query Epg success....")
                    if (cacheDataResult.resultObj != null) {
                        StreamDataCache.cachePageFloor(
                            pageCode, cacheDataResult.resultObj as
                                    ScreenResponse
                        )
                    }
                }
            }
        } else {
            LogUtils.showLog(TAG, "$tag, there's no cache ,query epg")
            // No cached page at all: the subscriber waits for this request.
            var resultFromEpg: BesTVResult = dataPuller.queryNormalFloors(pageCode)
            if (resultFromEpg.isSuccessed) {
                LogUtils.showLog(TAG, "$tag, no cache, query Epg success....")
                if (resultFromEpg.resultObj != null) {
                    StreamDataCache.cachePageFloor(
                        pageCode,
                        resultFromEpg.resultObj as ScreenResponse
                    )
                }
                LogUtils.showLog(
                    TAG,
                    "$tag, after cachePageFloor...., return valid cache data"
                )
                // The emitted object is read back from the cache after storing. If the cache
                // yields nothing, the safe call makes this a success carrying null.
                resultFromEpg = successWithObj(
                    BesTVResult(), StreamDataCache.loadFloorByPage(pageCode)?.copy()
                )
            }
            // On failure, the puller's own failed result reaches the subscriber unchanged.
            sendResultAndComplete(emitter, resultFromEpg)
        }
    }

    /**
     * 获取tab
     *
     *
     * 缓存逻辑：
     * 1. 默认从缓存取。
     * 2. 如果从EPG拉不到数据，则有多少返回多少。
     * 3. 如果缓存能取到数据，则永远取缓存
     */
    fun getNavPageResult(useCache: Boolean): Observable<BesTVResult> {
        // Cached nav data never expires here: any cached value is returned while useCache is true,
        // and only useCache false or an empty cache triggers a fetch.
        LogUtils.showLog(TAG, "getNavPageResult, useCache=$useCache")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult
            val cacheData: NavPageResult? = if (useCache) StreamDataCache.getNavPageResult() else null
            if (cacheData != null) {
                result = successWithObj(
                    BesTVResult(), cacheData
                )
            } else {
                LogUtils.showLog(TAG, "getNavPageResult from cache fail....")
                result = dataPuller.queryNavPageFlows()
                // The cache is only overwritten when the fetch produced an object, so a failed
                // fetch keeps the previous value.
                if (result.resultObj != null) StreamDataCache.setNavPageResult(
                    result.resultObj as NavPageResult)
                // Whatever the cache now holds is emitted with the fetch's retCode, even when that
                // fetch failed.
                result.resultObj = StreamDataCache.getNavPageResult()
            }
            sendResultAndComplete(emitter, result)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 获取launcher中所有channelPackage
     */
    fun getAllChannelPackage(): Observable<BesTVResult> {
        // Always cache-first, with no way to bypass the cache. An empty cached list counts as a
        // miss, so an empty package list causes a new fetch on every call.
        LogUtils.showLog(TAG, "getAllChannelPackage")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val cacheData: List<ChannelPackage>? = StreamDataCache.getChannelPackages()
            val result: BesTVResult
            if (cacheData != null && !cacheData.isEmpty()) {
                result = successWithObj(
                    BesTVResult(), cacheData
                )
            } else {
                result = dataPuller.queryChannelPackages()
                if (result.resultObj != null) StreamDataCache.cacheChannelPackages(
                    result.resultObj as DomainChannelPackageResponse
                )
                // The emitted value comes from the cache, not from the raw response, and the
                // fetch's retCode is kept.
                result.resultObj = StreamDataCache.getChannelPackages()
            }
            LogUtils.showLog(TAG, "getAllChannelPackage,retCode = " + result.retCode)
            sendResultAndComplete(emitter, result)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 获取直播channelPage
     */
    fun getChannelPage(packageCode: String, pageIndex: Int): Observable<BesTVResult> {
        // The cache is keyed by package code and page index. A miss fetches only that one page,
        // passed to the puller as a string, for example 2 becomes "2".
        LogUtils.showLog(TAG, "getChannelPage")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val cacheData: ChannelPage? = StreamDataCache.getChannelPage(packageCode, pageIndex)
            val result: BesTVResult
            if (cacheData == null) {
                result = dataPuller.queryChannelPages(packageCode, "" + pageIndex)
                if (result.resultObj != null) {
                    StreamDataCache.cacheChannelPageList(
                        packageCode,
                        result.resultObj as DomainChannelPackage
                    )
                }
                // The requested page is read back from the cache after the fetched package has
                // been stored. If the package did not contain that index, null is emitted.
                result.resultObj = StreamDataCache.getChannelPage(packageCode, pageIndex)
            } else {
                result = successWithObj(
                    BesTVResult(), cacheData
                )
            }
            // The result is emitted before onComplete so that the neighbor update runs after the
            // subscriber has the page but before completion. A null page is passed on to
            // StreamUpdater as null.
            emitter.onNext(result)
            StreamUpdater.updateNeighborChannelPage(result.resultObj as ChannelPage?)
            emitter.onComplete()
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * 获取点播programePage
     */
    fun getProgramPage(channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        // The program-page cache is keyed by channel code and page index; a miss fetches only the
        // requested page index.
        LogUtils.showLog(TAG, "getProgramPage")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val cacheData: ProgramPage? = StreamDataCache.getProgramPage(channelCode, pageIndex)
            val result: BesTVResult
            if (cacheData == null) {
                LogUtils.showLog(TAG, "getProgramPage from cache fail, channelCode=$channelCode")
                result = dataPuller.queryProgramPages(channelCode, "" + pageIndex)
                if (result.resultObj != null) {
                    StreamDataCache.cacheDomainProgramPage(
                        channelCode,
                        result.resultObj as DomainChannel
                    )
                }
                // After storing the fetched channel, the requested page is read from the cache,
                // which may still give null.
                result.resultObj = StreamDataCache.getProgramPage(channelCode, pageIndex)
            } else {
                result = successWithObj(
                    BesTVResult(), cacheData
                )
            }
            // Emitted first; the neighbor program-page update then runs on the same io thread
            // before completion.
            emitter.onNext(result)
            StreamUpdater.updateNeighborProgramPage(result.resultObj as ProgramPage?)
            emitter.onComplete()
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Uses the two-string overload with the category path first.
     */
    fun queryProgramDetail(
        categoryPath: String,
        programCode: String
    ): Observable<BesTVResult> {
        return createBesTVResult(
            categoryPath, programCode, dataPuller::queryProgramDetail
        )
    }

    fun queryProgramExt(categoryPath: String, programCode: String): Observable<BesTVResult> {
        return createBesTVResult(
            categoryPath, programCode, dataPuller::queryProgramExt
        )
    }

    /**
     * The log is written at call time. The preview query uses the string-plus-int overload with
     * the episode number as the int.
     */
    fun queryProgramPreview(programCode: String, episodeNum: Int): Observable<BesTVResult> {
        LogUtils.debug(
            TAG, "[queryProgramPreview], programCode: " + programCode
                    + ", episodeNum: " + episodeNum
        )
        return createBesTVResult(
            programCode, episodeNum, dataPuller::queryProgramPreview
        )
    }

    /**
     * Child mode is checked when the Observable is subscribed, not when it is created. In child
     * mode the caller's contentTypes is replaced by "children"; otherwise it is passed on
     * unchanged.
     */
    fun queryRecommendProgram(
        programCodes: String = "", contentTypes: String, sceneID: String, recmdMethod: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val contentType: String = if (ModeProxy.isChild()) "children" else contentTypes
            val result: BesTVResult? = dataPuller.queryRecommendProgram(
                programCodes,
                contentType, sceneID, recmdMethod
            )
            sendResultAndComplete(emitter, result)
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * The cache key is the position code alone. time is only sent when a fetch is needed, so an
     * unexpired hit is returned whatever time the caller asks for.
     */
    private fun getPositionData(positionCode: String, time: String): BesTVResult {
        LogUtils.debug(TAG, "getPositionData")
        val result: BesTVResult
        var positionResult: Position? = null
        positionResult = DataCacheUtils.getInstance()
            .getUnitContentFromCache(positionCode) as Position?
        if (positionResult == null || positionResult.isCacheExpired()) {
            // dataCache lets the puller store the fetched Position under this code for later
            // calls.
            result = dataPuller.queryPosition(positionCode, time, dataCache)
        } else {
            result = successWithObj(BesTVResult(), positionResult)
        }
        return result
    }

    /**
     * Same behavior as queryProgramme; both defer getProgrammeData.
     */
    fun getProgrammeDataObservable(
        categoryCode: String,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(
            ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
                val result: BesTVResult? = getProgrammeData(
                    categoryCode, pageIndex, pageSize
                )
                sendResultAndComplete(
                    emitter, result
                )
            })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Public and synchronous, so it blocks its caller for any fetch. The cache lookup uses
     * category code, page index and page size together. A miss or expired entry is fetched with a
     * new ProgrammeCache, which stores the page for later calls.
     */
    fun getProgrammeData(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "getProgrammeData")
        val result: BesTVResult
        var programmeResult: ItemResult? = null
        programmeResult = DataCacheUtils.getInstance().getPageUnitDataFromCache(
            categoryCode, pageIndex, pageSize
        ) as ItemResult?
        if (programmeResult == null || programmeResult.isCacheExpired()) {
            result = dataPuller.queryProgramme(categoryCode, pageIndex, pageSize, ProgrammeCache())
        } else {
            result = successWithObj(BesTVResult(), programmeResult)
        }
        return result
    }

    /**
     * The search cache is keyed by the parameters' paramKey together with their page index and
     * size. A miss or expired entry is refetched, with a SearchResultCache for the puller to store
     * results in.
     */
    private fun queryProgrammeSearchResult(param: SearchKeyParams): BesTVResult {
        LogUtils.debug(TAG, "queryProgrammeSearchResult")
        val result: BesTVResult
        var searchResult: SearchResult? = null
        searchResult = DataCacheUtils.getInstance().getPageUnitDataFromCache(
            param.paramKey, param.pageIndex, param.pageSize
        ) as SearchResult?
        if (searchResult == null || searchResult.isCacheExpired()) {
            result = dataPuller.searchProgramme(param, SearchResultCache())
        } else {
            result = successWithObj(BesTVResult(), searchResult)
        }
        return result
    }

    /**
     * No expiry check, unlike the programme and search lookups: any cached CategoryItem is
     * returned. A miss gives the raw fetch result, not the unwrapped category that queryCategory
     * produces.
     */
    private fun queryCategoryItem(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryCategoryItem")
        val result: BesTVResult
        val categoryItem: CategoryItem? = DataCacheUtils.getInstance()
            .getCategoryItemFromCache(categoryCode)
        if (categoryItem == null) {
            result = dataPuller.fetchCategory(categoryCode)
        } else {
            result = successWithObj(BesTVResult(), categoryItem)
        }
        return result
    }

    /**
     * Play authorization; getPlayUrlByAuth returns null when the proxy call throws, which turns
     * into onError for subscribers.
     */
    fun auth(
        categoryCode: String,
        itemCode: String,
        clipCode: String,
        serviceCode: String,
        itemType: Int,
        episodeCode: String
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = getPlayUrlByAuth(
                categoryCode, itemCode, clipCode, serviceCode, itemType, episodeCode
            )
            sendResultAndComplete(
                emitter, result
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Several item codes are authorized in one call. Exceptions from the proxy are not caught in
     * queryMultiPlayUrl and so reach subscribers as onError.
     */
    fun getPlayUrl(
        categoryCode: String,
        itemCodes: List<String>,
        itemType: Int
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = queryMultiPlayUrl(
                categoryCode, itemCodes, itemType
            )
            sendResultAndComplete(
                emitter, result
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * A null from orderProduct, which happens when the proxy throws, becomes onError through
     * sendResultAndComplete.
     */
    fun order(param: OrderParam): Observable<BesTVResult> {
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            sendResultAndComplete(
                emitter, orderProduct(
                    param
                )
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Starts from the shared default AuthParam and copies the order fields over it. episodeNum is
     * turned into a string, and productList is serialized to JSON only when it is non-null. Any
     * Throwable from orderRe is printed and swallowed, and null is returned in its place.
     */
    private fun orderProduct(orderParam: OrderParam): BesTVResult? {
        val authParam: AuthParam = buildBasicAuthParam()
        authParam.categoryCode = orderParam.categoryCode
        authParam.clipCode = orderParam.clipCode
        authParam.itemName = orderParam.itemName
        authParam.itemCode = orderParam.itemCode
        authParam.itemType = orderParam.type
        authParam.paramStr = orderParam.authOrigenalResult
        authParam.actorName = orderParam.actorName
        authParam.directorName = orderParam.directorName
        authParam.programmeDesc = orderParam.programmeDesc
        authParam.episodeCode = orderParam.episodeNum.toString()
        if (orderParam.productList != null) {
            authParam.productListStr = JsonUtils.ObjToJson(orderParam.productList)
        }
        // Without a product code, the field keeps whatever AuthParam has by default.
        if (orderParam.productCode != null) {
            authParam.productCode = orderParam.productCode
        }
        var result: BesTVResult? = null
        try {
            // The second argument is the 30000 timeout handed to the proxy; the same value is used
            // by all three auth calls.
            result = AuthenProxy.getInstance().orderRe(authParam, 30000)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Copies the program identifiers onto the default AuthParam. Any Throwable from authRe is
     * printed and swallowed, so the method returns null rather than throwing.
     */
    private fun getPlayUrlByAuth(
        programCategoryCode: String, programItemCode: String,
        programClipCode: String, programServiceCode: String,
        programItemType: Int, programEpisodeCode: String
    ): BesTVResult? {
        val authParam: AuthParam = buildBasicAuthParam()
        authParam.categoryCode = programCategoryCode
        authParam.clipCode = programClipCode
        authParam.itemCode = programItemCode
        authParam.itemType = programItemType
        authParam.serviceCodes = programServiceCode
        authParam.episodeCode = programEpisodeCode
        var result: BesTVResult? = null
        try {
            result = AuthenProxy.getInstance().authRe(authParam, 30000)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Only category code, item codes and item type are set beyond the defaults. There is no
     * try/catch here, so a proxy exception propagates to the caller.
     */
    private fun queryMultiPlayUrl(
        cgCode: String, itemCodeList: List<String>,
        programItemType: Int
    ): BesTVResult {
        val authParam: AuthParam = buildBasicAuthParam()
        authParam.categoryCode = cgCode
        authParam.itemCodes = itemCodeList
        authParam.itemType = programItemType
        val m3U8Result: BesTVResult = AuthenProxy.getInstance().getM3UPlayListRe(authParam, 30000)
        return m3U8Result
    }

    /**
     * A fresh AuthParam with the same fixed profile, HLS and type settings for every auth,
     * play-list and order call. Callers then overwrite only the item-specific fields.
     */
    private fun buildBasicAuthParam(): AuthParam {
        val authParam: AuthParam = AuthParam()
        authParam.appPlayProfile = "111111"
        authParam.supportHLS = 1
        authParam.includeExpireOrder = 0
        authParam.bizType = 1
        authParam.serviceType = 1
        authParam.authType = 0
        return authParam
    }

    /**
     * With useCache, a non-null cached map for these channel codes is returned as a success.
     * Otherwise the schedules are fetched and the server model is transformed into a JxChannelMap,
     * which is stored in JxOttCache. A transform that yields null marks the result failed. A
     * failed fetch, or one returning another type, is emitted as it came.
     */
    fun getJxChannelMap(
        channelCodes: List<String>,
        useCache: Boolean
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            LogUtils.debug(TAG, "==> getJxChannelMap .useCache = $useCache .")
            var result: BesTVResult = BesTVResult()
            if (useCache) {
                LogUtils.debug(TAG, "getJxChannelMap. useCache.")
                val channelMapCache: JxChannelMap? = JxOttCache.getChannelCache(channelCodes)
                if (channelMapCache != null) {
                    LogUtils.debug(TAG, "getJxChannelMap.cache is not null.")
                    result.setSuccessReturn()
                    result.resultObj = channelMapCache
                }
            }
            // The fresh BesTVResult counts as not successful, so the network path runs both for
            // useCache false and for a cache miss.
            if (!result.isSuccessed) {
                LogUtils.showLog(TAG, "getJxChannelMap. cache is invalid. fetch data by net.")
                result = dataPuller.fetchJxChannelSchedules(channelCodes)
                val svr: Any? = result.resultObj
                if (result.isSuccessed && svr is JxChannelSvrModel) {
                    val model: JxChannelMap? = svr.transform()
                    if (model != null) {
                        result.resultObj = model
                        JxOttCache.cacheChannel(model)
                    } else {
                        // resultObj still holds the untransformed server model at this point; only
                        // the status is set to failed.
                        result.setFailedReturn()
                    }
                }
            }
            LogUtils.debug(TAG, "<== getJxChannelMap. ")
            sendResultAndComplete(emitter, result)
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * Same flow as getJxChannelMap, applied to categories, except that useCache defaults to true.
     */
    fun getJxCategoryMap(
        categoryCodes: List<String>,
        useCache: Boolean = true
    ): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter: ObservableEmitter<BesTVResult> ->
            LogUtils.debug(TAG, "==> getJxCategoryMap .useCache = $useCache .")
            var result: BesTVResult = BesTVResult()
            if (useCache) {
                LogUtils.debug(TAG, "getJxCategoryMap. useCache.")
                val cache: JxCategoryMap? = JxOttCache.getCategoryCache(categoryCodes)
                if (cache != null) {
                    LogUtils.debug(TAG, "getJxCategoryMap. cache is not null.")
                    result.setSuccessReturn()
                    result.resultObj = cache
                }
            }
            if (!result.isSuccessed) {
                LogUtils.showLog(TAG, "getJxCategoryMap. cache is invalid. fetch data by net.")
                result = dataPuller.fetchJxCategorySchedules(categoryCodes)
                val svr: Any? = result.resultObj
                // The fetched object is only trusted after the type check; any other object leaves
                // the fetch result as it is.
                if (result.isSuccessed && svr is JxCategorySvrModel) {
                    val model: JxCategoryMap? = svr.transform()
                    if (model != null) {
                        result.resultObj = model
                        JxOttCache.cacheCategory(model)
                    } else {
                        // A null transform marks the result failed, even though the fetch itself
                        // succeeded.
                        result.setFailedReturn()
                    }
                }
            }
            LogUtils.debug(TAG, "<== getJxCategoryMap.")
            sendResultAndComplete(emitter, result)
        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * A generic request: requestType, URL and parameters are passed to the puller unchanged, with
     * no caching.
     */
    fun requestWithParamMap(
        requestType: Int, serverUrl: String,
        paramMap: Map<String, String>
    ): Observable<BesTVResult> {
        LogUtils.showLog(TAG, "requestWithParamMap")
        return Observable.create<BesTVResult>(ObservableOnSubscribe { emitter: ObservableEmitter<BesTVResult> ->
            val result: BesTVResult? = dataPuller.requestWithParamMap(
                requestType, serverUrl, paramMap
            )
            sendResultAndComplete(
                emitter, result
            )
        })
            .subscribeOn(
                Schedulers.io()
            )
    }

    /**
     * Blocking version of requestWithParamMap, run on the caller's thread.
     */
    fun syncRequestWithParamMap(
        requestType: Int, serverUrl: String,
        paramMap: Map<String, String>
    ): BesTVResult {
        return dataPuller.requestWithParamMap(requestType, serverUrl, paramMap)
    }

    /**
     * Blocks for up to the given timeout and returns the raw response text, with no BesTVResult
     * wrapper.
     */
    fun syncGetRawContent(serverUrl: String, timeOut: Int): String {
        return dataPuller.getRawContent(serverUrl, timeOut)
    }

    /**
     * Blocking reachability check on the caller's thread.
     */
    fun connectUrl(serverUrl: String): Boolean {
        return dataPuller.connectUrl(serverUrl)
    }

    /**
     * BesTVResult return success
     */
    fun successWithObj(besTVResult: BesTVResult, result: Any?): BesTVResult {
        besTVResult.setSuccessReturn()
        besTVResult.setResultObj(result)
        return besTVResult
    }

    companion object {
        /**
         * Log tag used by every debug and showLog call in this class.
         */
        private const val TAG: String = "OttDataWorker"
    }
}
