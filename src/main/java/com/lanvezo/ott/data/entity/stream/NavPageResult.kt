/*
 * Cacheable result holding two nullable lists of page flows: navigation pages and other pages.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

data class NavPageResult(
        val navPageFlows: List<NavPageFlow>?,
        val otherPageFlows: List<NavPageFlow>?
) : CacheUnit()
