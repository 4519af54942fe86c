/*
 * Mutable holder pairing an optional floor with tab entries; both text forms use string
 * conversion, so null fields print as null.
 */
package com.lanvezo.ott.launcher.bean

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.NavPageFlow

class SmartFloorAndTabBean {
    var smartFloor: Floor? = null
    var firstTab: String? = null
    var tabs: List<NavPageFlow>? = null

    fun content(): String {
        return "$smartFloor,$tabs"
    }

    fun tabContent(): String {
        return "" + tabs
    }
}
