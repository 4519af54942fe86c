/*
 * Declares one read-only integer height for a floor's title.
 */
package com.lanvezo.widget.floor

interface FloorTitleHolder {
    val floorTitleHeight: Int
}
