/*
 * Holds paging info: page index, page size and total count, each defaulting to zero.
 */
package com.lanvezo.ott.data.entity.uds.response

data class UdsPage(
        val index: Int = 0,
        val size: Int = 0,
        val total: Int = 0
)
