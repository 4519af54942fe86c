/*
 * Base for content objects that record their creation time and report staleness once a period has
 * passed.
 */
package com.lanvezo.ott.data.entity

open class ContentUnit {
    companion object {
        const val CACHE_EXPIRE_PERIOD: Long = 60 * 60 * 1000 // 缓存过期时长
    }

    private var cacheStartTime: Long = System.currentTimeMillis() // 缓存开始时间

    /**
     * 判断缓存数据是否过期
     * @param expirePeriod 过期时长
     * @return true-已过期，false-未过期
     */
    @JvmOverloads
    fun isCacheExpired(expirePeriod: Long = CACHE_EXPIRE_PERIOD): Boolean {
        val cachedTime = System.currentTimeMillis() - cacheStartTime
        // Strict comparison: an age of exactly 3,600,000 ms under the default still counts as
        // fresh.
        return cachedTime > expirePeriod
    }
}
