/*
 * Wraps a nullable list of display modes, empty by default.
 */
package com.lanvezo.ott.data.entity.launcher

data class DisplayModeResult(
    val displayModes: List<DisplayMode>? = emptyList()
)
