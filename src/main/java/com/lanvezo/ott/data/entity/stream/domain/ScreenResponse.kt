/*
 * Gathers a screen's background picture, logos, tabs, floors and channel packages; each field is
 * nullable despite its empty default.
 */
package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Logo
import com.lanvezo.ott.data.entity.stream.Tab

data class ScreenResponse(
    val bgPic: String? = "",
    val logos: List<Logo>? = emptyList(),
    val tabs: List<Tab>? = emptyList(),
    val floors: List<Floor>? = emptyList(),
    val channelPackages: List<DomainChannelPackage>? = emptyList()
)
