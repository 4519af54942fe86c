/*
 * Holds one bookmark entry for a request, built either field by field or from a stored Bookmark.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.TimeUtils
import com.lanvezo.ott.proxy.data.Bookmark

data class BookmarkData(
    val categoryCode: String,
    val itemCode: String,
    val uri: String,
    val time: String,
    val title: String,
    val type: Int = 0,
    val itemIndex: Int = 0,
    val offset: Int
) {

    /**
     * Maps a Bookmark: createTime is rewritten from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss, type is
     * fixed at 0, episodeIndex becomes itemIndex and playTime becomes offset.
     */
    constructor(data: Bookmark) : this(
        data.categoryCode,
        data.itemCode,
        data.uri,
        TimeUtils.convertTimeFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
        data.itemTitle,
        0,
        data.episodeIndex,
        data.playTime
    )
}
