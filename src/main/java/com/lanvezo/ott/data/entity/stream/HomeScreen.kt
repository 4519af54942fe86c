/*
 * Holds the whole home screen and flattens it into one string through content().
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

data class HomeScreen(val bgPic: String = "",
                      val logos: List<Logo> = listOf(),
                      val tabs: List<Tab> = listOf(),
                      val floors: List<Floor> = listOf()
                      ): CacheUnit() {
    /**
     * Tabs and floors go through their own content(), while logos use the list's default toString.
     */
    fun content(): String = "${bgPic}" +
            ",${logos}" +
            ",${tabs.map {it.content()}}" +
            ",${floors.map { it.content() }}"
}
