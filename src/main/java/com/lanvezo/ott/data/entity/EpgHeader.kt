/*
 * Holds an integer and a string field, defaulting to 0 and empty.
 */
package com.lanvezo.ott.data.entity

data class EpgHeader(
    val RC: Int = 0,
    val RM: String = ""
)
