/*
 * Holds one recommendation entry: title, subtitle, a poster with a backup image, link and guide
 * type codes, and corner-mark images.
 */
package com.lanvezo.ott.data.entity.stream

data class RecommendItem(
    val title: String = "",
    val subTitle: String = "",
    val poster: String = "",
    val posterBak: String = "", // 备用图
    val linkType: Int = 0,
    val guideItemType: Int = 0,
    val uri: String = "",
    val itemCode: String = "",
    val categoryCode: String = "",
    val markImages: List<String> = emptyList()  // 角标图片
)
