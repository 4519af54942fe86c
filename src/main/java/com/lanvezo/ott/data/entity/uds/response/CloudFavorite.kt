/*
 * Holds one cloud favorite entry with its codes, time, title and source kind.
 */
package com.lanvezo.ott.data.entity.uds.response

data class CloudFavorite(
    val categoryCode: String,   //项目编码
    val itemCode: String,       //收藏资源code
    val uri: String,            //片源编码
    val time: String,           //收藏日期
    val title: String,          //项目名称
    val from: Int               //项目来源（0/1/2）,点播(包括单视频单次计算费用、打包计算费用、未定义)/直播/回看
)
