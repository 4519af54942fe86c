/*
 * Logo picture reference with integer vertical and horizontal alignment; every field defaults to
 * empty or zero.
 */
package com.lanvezo.ott.data.entity.stream

data class Logo(
        val pic: String = "",
        val vAlign: Int = 0,
        val hAlign: Int = 0)
