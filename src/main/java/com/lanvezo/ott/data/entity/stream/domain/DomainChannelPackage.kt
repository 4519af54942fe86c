/*
 * Groups channels under a package code and name, held as pages.
 */
package com.lanvezo.ott.data.entity.stream.domain

data class DomainChannelPackage(
    val code: String = "",
    val name: String = "",
    val count: Int = 0,
    val channelPages: List<DomainChannelPage> = emptyList()
)
