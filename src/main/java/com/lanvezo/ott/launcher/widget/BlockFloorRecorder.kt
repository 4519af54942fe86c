/*
 * Stores, and returns on request, the floor code last recorded for each block code.
 */
package com.lanvezo.ott.launcher.widget

interface BlockFloorRecorder {
    fun recordFloorCodeByBlockCode(floorCode: String?, blockCode: String?)
    fun getLastFocusFloorCodeByBlockCode(blockCode: String?): String?
}
