/*
 * Holds one page of floors, identified by pageIndex, with optional floor collections and logos.
 * The list references are stored exactly as passed, so later changes by the caller show through
 * the getters.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

public class FloorPageBean {

    private final int pageIndex;
    private final List<Floor> floors;

    private final List<FloorCollection> floorCollections;
    private final List<Logo> logos;

    /**
     * Leaves floorCollections null, so readers of getFloorCollections must handle null as well as
     * an empty list.
     */
    public FloorPageBean(int pageIndex, List<Floor> floors, List<Logo> logos) {
        this(pageIndex, floors, null,logos);
    }

    public FloorPageBean(int pageIndex, List<Floor> floors,List<FloorCollection> floorCollections, List<Logo> logos) {
        this.pageIndex = pageIndex;
        this.floors = floors;
        this.floorCollections = floorCollections;
        this.logos = logos;
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public List<Logo> getLogos() {
        return logos;
    }

    /**
     * Returns null when the bean was built with the three-argument constructor.
     */
    public List<FloorCollection> getFloorCollections() {
        return floorCollections;
    }
}
