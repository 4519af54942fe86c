/*
 * Holds one dictionary entry as a nullable key/value pair.
 */
package com.lanvezo.ott.data.entity.config

data class MappingCodeBean (
    val DictKey: String? = null,
    val DictValue: String? = null
)
