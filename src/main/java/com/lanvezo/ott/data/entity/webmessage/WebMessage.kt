/*
 * Carries a message URL plus a target mode and an optional target URI.
 */
package com.lanvezo.ott.data.entity.webmessage

data class WebMessage(val messageurl: String = "", val TargetMode: Int = 0, val TargetURI: String? = null)
