/*
 * Wraps a page of cloud bookmarks, mapping each to its category and item codes.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

data class BookmarkResult(
    val page: UdsPage? = null,
    val data: List<CloudBookmark>? = null
) : UdsDataResult() {
    override fun programParam(): List<CategoryProgramParam> {
        // Null data gives an empty list, and the order follows data.
        return data?.map {
            CategoryProgramParam(it.categoryCode, it.itemCode)
        } ?: listOf()
    }
}
