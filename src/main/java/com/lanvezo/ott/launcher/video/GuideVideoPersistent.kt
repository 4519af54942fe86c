/*
 * Keeps in-memory caches for guide videos: for each Recommend, a list of items and a current
 * index, and for each GuideVideoItem, an authenticated play URL with the server time it was
 * stored. All keys are hashCode values, so objects with equal hash codes share one entry. Only the
 * URL caches can be cleared. Expiry is checked only on read, against a validity window in seconds
 * taken from the module service setting, or 24 hours by default.
 */
package com.lanvezo.ott.launcher.video

import android.text.TextUtils
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

class GuideVideoPersistent {

    private val guideItems = mutableMapOf<Int, List<GuideVideoItem>>()
    /**
     * A Recommend with no stored index reads as 0.
     */
    private val guideIndex = mutableMapOf<Int, Int>()
    private val cachedAuthUrl = mutableMapOf<Int, String>()
    private val cachedAuthUrlTime = mutableMapOf<Int, Long>()

    fun getCachedItems(recommend: Recommend): List<GuideVideoItem>? {
        return guideItems[getKey(recommend)]
    }

    fun setCachedItems(recommend: Recommend, items: List<GuideVideoItem>) {
        guideItems[getKey(recommend)] = items
    }

    fun setCurrentIndex(recommend: Recommend, index: Int) {
        guideIndex[getKey(recommend)] = index
    }

    fun getCurrentIndex(recommend: Recommend): Int {
        return guideIndex[getKey(recommend)] ?: 0
    }

    fun getCachedAuthUrl(item: GuideVideoItem): String? {
        val k = getItemUrlKey(item)
        val cacheTime = cachedAuthUrlTime[k]
        // Window in seconds; 24 * 3600 = 86400.
        var validTime = 24 * 3600
        val validTimeString = AuthenProxy.getInstance().getLocalModuleService("TM_PLAY_URL_VALID_DURATION")
        if (!TextUtils.isEmpty(validTimeString)) {
            try {
                // A value that is not a number leaves the default in place.
                validTime = validTimeString.toInt()
            } catch(e : NumberFormatException) {}
        }

        var authUrl = cachedAuthUrl[k]
        // Stale if elapsed ms > validTime*1000, e.g. validTime 3600, stored at 1,000,000, now
        // 4,700,000: 3,700,000 > 3,600,000, so null is returned, but the entry stays in the maps.
        if (!TextUtils.isEmpty(authUrl) && cacheTime is Long
            && AuthenProxy.getInstance().getServerTime() - cacheTime > validTime * 1000L) {
            LogUtils.debug(TAG, "getCachedAuthUrl playurl expire ${item.title}")
            authUrl = null
        }
        return authUrl
    }

    fun cacheAuthUrl(item: GuideVideoItem, url: String) {
        // Both stamp and check use server time, so they share one clock.
        cachedAuthUrlTime[getItemUrlKey(item)] = AuthenProxy.getInstance().getServerTime()
        cachedAuthUrl[getItemUrlKey(item)] = url
    }

    fun clearCachedAuthUrls() {
        cachedAuthUrl.clear()
        cachedAuthUrlTime.clear()
    }

    private fun getKey(recommend: Recommend): Int {
        return recommend.hashCode()
    }

    private fun getItemUrlKey(item: GuideVideoItem): Int {
        return item.hashCode()
    }

    companion object {
        private const val TAG = "GuideVideoPersistent"
    }
}
