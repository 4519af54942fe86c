/*
 * Contract for caching smart-recommendation programmes built from home floors and handing them out
 * by code and type.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program

interface SmartRecommendCache{
    fun clearCache()
    fun initSmartRecommendCache(floors: List<Floor>)
    fun getSmartProgram(recommendCode: String, recommendType: String): Pair<Program?, String?>
}
