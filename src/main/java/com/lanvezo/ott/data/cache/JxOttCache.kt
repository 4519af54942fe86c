/*
 * Keeps, per Jx channel code and per category code, the last object the caller stored, together
 * with the device time it was stored. The cache methods store a whole map under one timestamp. The
 * get methods take a list of codes and return either all of them or null, so a partial answer
 * never reaches the caller. A stale entry is dropped only when a read meets it, and clear empties
 * both maps.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.jx.JxCategory
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxChannel
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.utils.LogUtils

/**
 * Memory cache of the Jx (selected live) channel schedules and category programmes, one entry per
 * channel or category code. A lookup answers only when every asked code is cached and younger
 * than CACHE_VALID_PERIOD; otherwise it returns null and the caller fetches all codes again.
 */
object JxOttCache {
    private const val TAG = "JxOttCache"

    /** 5 minutes, in ms. */
    const val CACHE_VALID_PERIOD: Long = 5 * 60 * 1000

    /**
     * The value is a pair of store time (System.currentTimeMillis) and the channel. Storing the
     * same code again replaces the pair, and each map is guarded by its own lock.
     */
    private val channelCache = HashMap<String, Pair<Long, JxChannel>>()
    private val categoryCache = HashMap<String, Pair<Long, JxCategory>>()

    @JvmStatic
    fun cacheChannel(map: JxChannelMap) {
        val now = System.currentTimeMillis()
        synchronized(channelCache) {
            // Every code of one batch gets the same timestamp, so the whole batch expires at once.
            map.forEach { (code, channel) -> channelCache[code] = now to channel }
        }
        LogUtils.debug(TAG, "cacheChannel, codes=${map.keys}")
    }

    @JvmStatic
    fun getChannelCache(codes: List<String>): JxChannelMap? {
        // An empty request is answered as a miss rather than as an empty map.
        if (codes.isEmpty()) {
            return null
        }
        val now = System.currentTimeMillis()
        val result = JxChannelMap()
        synchronized(channelCache) {
            for (code in codes) {
                // One missing code fails the whole lookup. Returning inside synchronized still
                // releases the lock, because Kotlin's synchronized is inline.
                val entry = channelCache[code] ?: return null
                // The test is strictly greater. An entry stored at 0 ms still hits when read at
                // 300000 ms and misses when read at 300001 ms.
                if (now - entry.first > CACHE_VALID_PERIOD) {
                    // Only this stale code is removed; codes later in the request are not looked
                    // at on this call.
                    channelCache.remove(code)
                    return null
                }
                result[code] = entry.second
            }
        }
        return result
    }

    @JvmStatic
    fun cacheCategory(map: JxCategoryMap) {
        val now = System.currentTimeMillis()
        synchronized(categoryCache) {
            map.forEach { (code, category) -> categoryCache[code] = now to category }
        }
        LogUtils.debug(TAG, "cacheCategory, codes=${map.keys}")
    }

    @JvmStatic
    fun getCategoryCache(codes: List<String>): JxCategoryMap? {
        // Follows the same rules as getChannelCache, using categoryCache and its own lock.
        if (codes.isEmpty()) {
            return null
        }
        val now = System.currentTimeMillis()
        val result = JxCategoryMap()
        synchronized(categoryCache) {
            for (code in codes) {
                val entry = categoryCache[code] ?: return null
                if (now - entry.first > CACHE_VALID_PERIOD) {
                    categoryCache.remove(code)
                    return null
                }
                result[code] = entry.second
            }
        }
        return result
    }

    @JvmStatic
    fun clear() {
        // The two maps are cleared one after the other under separate locks, not as a single step.
        synchronized(channelCache) { channelCache.clear() }
        synchronized(categoryCache) { categoryCache.clear() }
    }
}
