/*
 * Describes one home screen floor as a row-by-col grid of recommendations, cached through
 * CacheUnit, and flattens itself into one string.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

//********************************* HomeScreen/floor ****************************************
data class Floor(val code: String? = "",
                 val blockCode: String? = "",
                 val title: String? = "",
                 val row: Int = 0,
                 val col: Int = 0,
                 val rowScaling: String? = "",
                 val type: Int = 0,
                 val recmds: List<Recommend>? = listOf()): CacheUnit() {
    /**
     * Fields are joined in declaration order; a null prints as "null" and recmds prints through
     * the list's toString.
     */
    fun content(): String = "$code,$blockCode,${title},${row},${col},$rowScaling,${type},${recmds}"
}
