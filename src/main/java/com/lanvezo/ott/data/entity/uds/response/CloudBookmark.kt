package com.lanvezo.ott.data.entity.uds.response

/**
 * Every field is non-null, so the parsed response must supply each one; offset and itemIndex
 * record the playback position.
 */
data class CloudBookmark(
    val categoryCode: String,   //项目编码
    val itemCode: String,       //收藏资源code
    val uri: String,            //片源编码
    val time: String,           //收藏日期
    val title: String,          //项目名称
    val from: Int,              //项目来源
    val type: Int,              //项目类型
    val offset: Int,            //视频编码（片源位置）
    val itemIndex: Int          //当前选集（当前子集位置）
)
