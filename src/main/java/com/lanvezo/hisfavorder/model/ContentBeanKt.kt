/*
 * Converts proxy bookmark and favorite records into the shared ContentBean, tagging bookmarks with
 * dataType 0 and favorites with dataType 1. Nullable text fields are replaced with empty text via
 * StringBuilder().toString(), so the bean never holds null for them. Each conversion logs its
 * input before building the bean.
 */
package com.lanvezo.hisfavorder.model

import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.utils.LogUtils

/**
 * Inside with, this is the bookmark; bizType is never passed, so every converted bookmark keeps
 * the default 3.
 */
fun convertFromBookMark(bookmark: Bookmark): ContentBean = with(bookmark) {
    LogUtils.showLog("ContentBean", "convertFromBookMark,bookmark=$bookmark")
    return ContentBean(
            dataType = 0,
            id = this.id,
            categoryCode = this.categoryCode ?: StringBuilder().toString(),
            categoryTitle = this.categoryTitle ?: StringBuilder().toString(),
            itemCode = this.itemCode,
            itemTitle = this.itemTitle,
            type = this.type,
            episodeIndex = this.episodeIndex,
            length = this.length,
            smallIcon = this.smallIcon ?: StringBuilder().toString(),
            bigIcon = this.bigIcon ?: StringBuilder().toString(),
            uri = this.uri ?: StringBuilder().toString(),
            playTime = this.playTime,
            createTime = this.createTime
    )
}

/**
 * playTime is not copied here, so every favorite bean carries playTime 0 as well as bizType 3.
 */
fun convertFromFavorite(favorite: Favorite): ContentBean = with(favorite) {
    LogUtils.showLog("ContentBean", "convertFromFavorite,favorite=$favorite")
    return ContentBean(
            dataType = 1,
            id = this.id,
            categoryCode = this.categoryCode ?: StringBuilder().toString(),
            categoryTitle = this.categoryTitle ?: StringBuilder().toString(),
            itemCode = this.itemCode,
            itemTitle = this.itemTitle,
            type = this.type,
            episodeIndex = this.episodeIndex,
            length = this.length,
            smallIcon = this.smallIcon ?: StringBuilder().toString(),
            bigIcon = this.bigIcon ?: StringBuilder().toString(),
            uri = this.uri ?: StringBuilder().toString(),
            createTime = this.createTime
    )
}
