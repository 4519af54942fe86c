/*
 * Wraps a page of cloud favorites, mapping each to its category and item codes.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

data class FavoriteResult(
    val page: UdsPage? = null,
    val data: List<CloudFavorite>? = null
) : UdsDataResult() {
    override fun programParam(): List<CategoryProgramParam> {
        // Null data gives an empty list, never null.
        return data?.map {
            CategoryProgramParam(it.categoryCode, it.itemCode)
        } ?: listOf()
    }
}
