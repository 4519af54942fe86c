/*
 * Wraps a channel package list that may be null, defaulting to empty.
 */
package com.lanvezo.ott.data.entity.stream.domain

class DomainChannelPackageResponse (
    val channelPackages: List<DomainChannelPackage>? = emptyList()
)
