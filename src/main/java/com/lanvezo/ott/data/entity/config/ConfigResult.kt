/*
 * Pairs a version string with a nullable list of configuration entries.
 */
package com.lanvezo.ott.data.entity.config

data class ConfigResult (
    val VersionNo: String? = null,
    val Configurations: List<ConfigBean>? = null
)
