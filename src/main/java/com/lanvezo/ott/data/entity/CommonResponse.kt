/*
 * Wraps one response string, which is empty unless a value is passed.
 */
package com.lanvezo.ott.data.entity

data class CommonResponse(
    val response: String = ""
)
