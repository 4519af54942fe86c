/*
 * Holds one configuration entry as a nullable name/value pair.
 */
package com.lanvezo.ott.data.entity.config

data class ConfigBean (
    val ConfigName: String? = null,
    val ConfigValue: String? = null
)
