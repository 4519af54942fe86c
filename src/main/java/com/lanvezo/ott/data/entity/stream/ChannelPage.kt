/*
 * One cacheable page of channels under a parent code, with its index and an Int hasNext flag.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

data class ChannelPage(
        val parentCode: String = "",
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val channels: List<Channel> = listOf()
) : CacheUnit()
