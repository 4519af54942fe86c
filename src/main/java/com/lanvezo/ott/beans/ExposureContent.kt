/*
 * Serializes one exposed item as link type, code and position, joined by '$'.
 */
package com.lanvezo.ott.beans

data class ExposureContent(val linkType: Int, val contentCode: String, val pos: ExposureContentPos = ExposureContentPos()) {
    fun format(): String {
        return "$linkType$$contentCode$${pos.format()}"
    }
}
