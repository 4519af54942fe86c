/*
 * Links a program code to the retrieve id used in its recommendation status.
 */
package com.lanvezo.ott.data.entity.stream

data class RecommendExtInfo constructor(
    val programCode: String? = "",
    val retrieveId: String? = "",
)
