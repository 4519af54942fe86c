/*
 * Holds one favorite entry for a request; the secondary constructor maps a Favorite, rewriting
 * createTime from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.TimeUtils
import com.lanvezo.ott.proxy.data.Favorite

data class FavoriteData(
    val categoryCode: String,
    val itemCode: String,
    val uri: String,
    val time: String,
    val title: String
) {

    constructor(data: Favorite) : this(
        data.categoryCode,
        data.itemCode,
        data.uri,
        TimeUtils.convertTimeFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
        data.itemTitle
    )
}
