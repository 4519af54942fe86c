/*
 * Holds one cacheable page of programs under a parent entry, and content() flattens its fields
 * into one comma-joined string.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

data class ProgramPage(val parentCode: String = "",
                       val parentName: String = "",
                       val parentTemplate: String = "",
                       val pageIndex: Int = 0,
                       val hasNext: Int = 0,
                       val programs: List<Program> = emptyList()) : CacheUnit() {

    fun content(): String {
        // hasNext is left out, so pages differing only in hasNext give the same string.
        return "$parentCode,$parentName,$parentTemplate,$pageIndex,$programs"
    }
}
