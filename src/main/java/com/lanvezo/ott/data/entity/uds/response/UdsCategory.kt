package com.lanvezo.ott.data.entity.uds.response

/**
 * Every field is optional, so a sparse response still parses. hasChild is 1 when child categories
 * exist and 0 otherwise, and it defaults to 0.
 */
data class UdsCategory(
    val name: String? = null,               //分类名称
    val code: String? = null,               //分类code
    val path: String? = null,               //分类路径
    val parentCode: String? = null,         //上级分类code
    val ottSmallImage: String? = null,      //分类图标
    val icon1: String? = null,              //聚焦Icon
    val icon2: String? = null,              //点击Icon
    val icon3: String? = null,              //取消Icon
    val bGImage1: String? = null,           //聚焦背景
    val bGImage2: String? = null,           //点击背景
    val bGImage3: String? = null,           //取消背景
    val templateCode: String? = null,       //模板code
    val hasChild: Int = 0                    //是否有子类   1：有，0：无
)
