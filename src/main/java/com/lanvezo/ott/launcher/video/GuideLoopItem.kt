/*
 * Guide video item for show type 4 that keeps the recommend item's category and item codes.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.RecommendItem

class GuideLoopItem(item: RecommendItem) : GuideVideoItem(item) {
    val categoryCode = item.categoryCode
    val itemCode = item.itemCode
}
