/*
 * One page of channels, with its page index and an Int hasNext value.
 */
package com.lanvezo.ott.data.entity.stream.domain

data class DomainChannelPage(
    val pageIndex: Int = 0,
    val hasNext: Int = 0,
    val channels: List<DomainChannel> = emptyList()
)
