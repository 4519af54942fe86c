/*
 * Cacheable tab with a title, picture, floor code and optional block; content() joins these four
 * fields with commas.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

data class Tab(
    val title: String? = "",
    val pic: String? = "",
    val floorCode: String? = "",
    val block: BlockBean? = null
) : CacheUnit() {
    constructor(title: String?, pic: String?, floorCode: String?) : this(title, pic, floorCode, null)

    /**
     * Null fields appear as the word null.
     */
    fun content(): String {
        return "$title,$pic,$floorCode,$block"
    }
}
