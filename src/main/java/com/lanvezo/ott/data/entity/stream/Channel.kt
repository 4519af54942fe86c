package com.lanvezo.ott.data.entity.stream

/**
 *
 * @param code 栏目编码
 * @param name 栏目名称
 * @param templCode 栏目模板编码
 */
data class Channel(
        val code: String = "",
        val name: String = "",
        val templCode: String = "",
        val count: Int = 0
)
