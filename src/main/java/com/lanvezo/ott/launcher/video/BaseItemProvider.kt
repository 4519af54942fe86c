/*
 * Supplies guide video items for a Recommend, keeping the list and the current index in
 * GuideVideoPersistent. When the cache has nothing usable, it loads the list through per-show-type
 * request helpers. getItem returns the cached item at the stored index. Otherwise it loads the
 * list on an IO thread, saves it (resetting the index to 0) and emits the item at the index.
 * getAllItems wraps every item with its position and list size. setIndicator only moves the index
 * within the cached list, and auth URLs are cached per item in the same store.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.utils.PatternUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseItemProvider(private val persistent: GuideVideoPersistent) {

    // 获取单个 GuideVideoItem
    fun getItem(recommend: Recommend): Observable<ItemInfo> {
        val cachedItems = getItemsFromCache(recommend)
        var index = getItemIndicator(recommend)
        var count = cachedItems?.size ?: 0
        // A cache whose stored index is out of range counts as a miss and triggers a full reload.
        val item = cachedItems?.getOrNull(index)
        return if (item != null) {
            LogUtils.debug("GuideVideo", "[BaseItemProvider.getItem] return item from cache, title=${item.title}")
            Observable.just(ItemInfo(item, index, count))
        } else {
            Observable.fromCallable { getGuideVideoItems(recommend) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { saveItemsToCache(recommend, it) }
                    .flatMap { items ->
                        index = getItemIndicator(recommend)
                        count = items.size
                        val newItem = items.getOrNull(index)
                        LogUtils.debug("GuideVideo", "[BaseItemProvider.getItem] return item, title=${newItem?.title}")
                        if (newItem != null) {
                            Observable.just(ItemInfo(newItem, index, count))
                        } else {
                            // An empty list reaches here and reaches the subscriber as
                            // IllegalRecommendException.
                            Observable.error(IllegalRecommendException())
                        }
                    }
        }
    }

    // 获取所有的 GuideVideoItems
    fun getAllItems(recommend: Recommend): Observable<List<ItemInfo>> {
        // The cache is preferred; unlike getItem, fetched items are not saved here.
        return Observable.fromCallable { getItemsFromCache(recommend) ?: getGuideVideoItems(recommend) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    val count = it.size
                    Observable.just(it.mapIndexed { index, guideVideoItem ->
                        ItemInfo(guideVideoItem, index, count)
                    })
                }
    }

    fun setIndicator(recommend: Recommend, index: Int) {
        val items = getItemsFromCache(recommend)
        val count = items?.size ?: 0
        // The index must be in [0, count): with 3 cached items, 3 is ignored, and with no cache
        // every index is ignored.
        if (count > 0 && index >= 0 && index < count) {
            persistent.setCurrentIndex(recommend, index)
        }
    }

    /**
     * 从缓存中获取视频招揽广告列表
     */
    protected fun getItemsFromCache(recommend: Recommend): List<GuideVideoItem>? {
        return persistent.getCachedItems(recommend)
    }

    /**
     * 保存视频招揽广告列表至缓存
     * 注意保存时会将播放列表的指示重置为0
     */
    protected fun saveItemsToCache(recommend: Recommend, items: List<GuideVideoItem>?) {
        items ?: return
        // The index is reset before the list is stored, so a new list starts at its first item.
        persistent.setCurrentIndex(recommend, 0)  // 当前索引置0
        persistent.setCachedItems(recommend, items)  // 保存到缓存
    }

    /**
     * 从缓存中获取已播放过的视频广告索引
     */
    protected fun getItemIndicator(recommend: Recommend): Int {
        return persistent.getCurrentIndex(recommend)
    }

    /**
     * 从服务器中获取视频广告列表
     */
    protected open fun getGuideVideoItems(recommend: Recommend): List<GuideVideoItem> {
        LogUtils.debug("GuideVideo", "[BaseItemProvider.getGuideVideoItems] recommend=$recommend")
        // Unsupported show types are rejected before the when below.
        if(!SUPPORT_SHOW_TYPE.contains(recommend.showType)) {
            throw IllegalRecommendException()
        }
        return when (recommend.showType) {
            4 -> recommend.items.map { GuideLoopItem(it) }  // 招揽视频
            // blockingFirst waits on the calling thread; getItem and getAllItems call this inside
            // fromCallable on Schedulers.io().
            5 -> NewsVideoItem.requestNewsVideoItem(recommend).blockingFirst()  // 新闻视频
            9 -> recommend.items.map { NewsLiveItem(it) }  // 新闻直播
            10 -> ProgramItem.requestProgramItems(recommend).blockingFirst()
            13 -> {
                val recommendItem = recommend.items.getOrNull(0) ?: throw IllegalRecommendException()
                // Falls back to 0 when the uri does not parse, which lands in the else branch and
                // throws.
                val jxType = PatternUtils.parse(recommendItem.uri)?.type ?: 0
                when(jxType){
                    1 -> JXChannelLiveItem.requestJXVideoItem(recommend)  // 直播频道
                    2 -> JXCategoryLiveItem.requestJXVideoItem(recommend)
                    else -> throw IllegalRecommendException()
                }
            }
            else -> throw IllegalRecommendException()
        }
    }

    /**
     * 为 guideVideoItem 缓存实际的鉴权 url
     */
    fun cacheAuthUrl(item: GuideVideoItem, url: String) {
        persistent.cacheAuthUrl(item, url)
    }

    /**
     * 从缓存获取实际的鉴权 url
     */
    fun getCachedAuthUrl(item: GuideVideoItem): String? {
        return persistent.getCachedAuthUrl(item)
    }

    companion object {
        /**
         * Show types that getGuideVideoItems accepts; they must match its when branches.
         */
        private val SUPPORT_SHOW_TYPE = listOf(4, 5, 9, 10, 13)
    }
}
