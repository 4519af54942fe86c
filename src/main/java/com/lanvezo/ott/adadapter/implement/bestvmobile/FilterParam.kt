/*
 * Holds the user and content fields serialised as the SDK request filter.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

data class FilterParam(
    val userGroup: String = "",
    val userID: String = "",
    val tvID: String = "",
    val categoryCode: String = "",
    val itemCode: String = ""
)
