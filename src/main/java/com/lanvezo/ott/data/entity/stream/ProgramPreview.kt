/*
 * Holds a program's preview-image settings; every field defaults to zero or empty.
 */
package com.lanvezo.ott.data.entity.stream

data class ProgramPreview constructor(
    val start: Int = 0,
    val interval: Int = 0,
    val size: String = "",
    val layout: String = "",
    val total: Int = 0,
    val imageNum: Int = 0,
    val duration: Int = 0,
    val path: String = "",
)
