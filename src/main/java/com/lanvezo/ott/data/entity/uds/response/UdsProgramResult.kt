/*
 * Wraps a nullable list of program items, so null and empty differ.
 */
package com.lanvezo.ott.data.entity.uds.response

class UdsProgramResult(

    val items: List<UdsProgramItem>? = null
)
