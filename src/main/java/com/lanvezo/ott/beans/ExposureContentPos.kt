/*
 * Serializes an item's screen rectangle as "left,top,width,height", each defaulting to zero.
 */
package com.lanvezo.ott.beans

data class ExposureContentPos(val left: Int = 0, val top: Int = 0, val width: Int = 0, val height: Int = 0) {
    fun format(): String {
        return "$left,$top,$width,$height"
    }
}
