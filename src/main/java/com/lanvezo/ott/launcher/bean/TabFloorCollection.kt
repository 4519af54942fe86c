/*
 * Collects floors for one block code, added in order through addFloor; as a data class, equality
 * looks only at blockCode.
 */
package com.lanvezo.ott.launcher.bean

import com.lanvezo.ott.data.entity.stream.Floor

data class TabFloorCollection(val blockCode: String) : FloorCollection {
    private val floors = mutableListOf<Floor>()

    override fun getFloors(): MutableList<Floor> {
        return floors
    }

    /**
     * Two or more floors report TAB, zero or one report SINGLE, so the type can change as floors
     * are added.
     */
    override fun getType(): Int {
        return if (floors.size > 1) {
            FloorCollectionType.TAB.type
        } else {
            FloorCollectionType.SINGLE.type
        }
    }

    fun addFloor(floor: Floor) {
        floors.add(floor)
    }

    override fun content() = "${getType()},$floors"
}
