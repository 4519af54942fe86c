/*
 * Common contract for grouped floors: a type code, a text summary, and floors.
 */
package com.lanvezo.ott.launcher.bean

import com.lanvezo.ott.data.entity.stream.Floor

interface FloorCollection {
    fun getType(): Int
    fun content(): String
    fun getFloors(): MutableList<Floor>
}
