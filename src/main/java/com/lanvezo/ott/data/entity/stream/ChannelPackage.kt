package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 *
 * @param code 专区编码
 * @param name 专区名称
 */
data class ChannelPackage(
        val code: String = "",
        val name: String = "",
        val count: Int = 0
) : CacheUnit()
