/*
 * Describes one program: name, code, three icon URLs, a length in minutes and a type flag.
 */
package com.lanvezo.ott.data.entity.uds.response

data class UdsProgram(
    val name: String? = null,
    val code: String? = null,
    val icon1: String? = null,//节目图片
    val icon2: String? = null,
    val icon3: String? = null,
    val length: Int = 0,//时长，单位分钟，直播节目则为0。
    val type: Int = 0 //类型：0 点播，1直播
)
