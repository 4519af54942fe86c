/*
 * Wraps a nullable list of dictionary key/value entries.
 */
package com.lanvezo.ott.data.entity.config

data class MappingCodeResult (
    val DictMaps: List<MappingCodeBean>? = null
)
