/*
 * Wraps one floor as a single collection; content joins the single type code and the floor's
 * content with a comma.
 */
package com.lanvezo.ott.launcher.bean

import com.lanvezo.ott.data.entity.stream.Floor

class SingleFloorCollection(val floor: Floor) : FloorCollection {
    private val floors = mutableListOf<Floor>()

    init {
        floors.add(floor)
    }

    override fun getFloors(): MutableList<Floor> {
        return floors
    }

    override fun getType() = FloorCollectionType.SINGLE.type

    override fun content() = "${getType()},${floor.content()}"
}
