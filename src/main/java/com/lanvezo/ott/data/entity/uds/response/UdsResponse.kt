/*
 * Holds a single data payload typed as Any?, so its shape is not fixed here.
 */
package com.lanvezo.ott.data.entity.uds.response

data class UdsResponse(
    val data: Any? = null
)
