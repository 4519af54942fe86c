/*
 * Describes one positioned entry with text, poster, link type and URI, plus an optional mark image
 * and position.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class LitePosition(
        val title: String = "",
        val desc: String = "",
        val poster: String = "",
        val linkType: Int = 0,
        val uri: String = "",
        val markPos: Int = 0,
        val markPic: String = "" // 标签图片
)
