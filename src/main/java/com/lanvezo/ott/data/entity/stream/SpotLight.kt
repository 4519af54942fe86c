/*
 * Holds one spotlight entry: its code, category path, title and poster image.
 */
package com.lanvezo.ott.data.entity.stream

data class SpotLight(
    val code: String = "",
    val categoryPath: String = "",
    val title: String = "",
    val poster: String = ""
)
