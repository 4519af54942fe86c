/*
 * One ad entry; every field defaults to empty or zero.
 */
package com.lanvezo.ott.adadapter.entity

data class Advertising(val advertisingId: String = "",val uri: String = "", val duration: Int = 0
                       , val provider: String = "")
