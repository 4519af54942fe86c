/*
 * Groups the floor pages loaded for one tab code in the order they were added, so a page's
 * position in that order is its lookup index.
 */
package com.lanvezo.ott.launcher.bean;

import java.util.ArrayList;
import java.util.List;

public class PageBean {

    private final String tabCode;
    private final List<FloorPageBean> floorPages;


    public PageBean(String tabCode) {
        this.tabCode = tabCode;

        this.floorPages = new ArrayList<>();
    }

    public String getTabCode() {
        return tabCode;
    }

    public void addFloorPages(FloorPageBean floorPageBean) {
        floorPages.add(floorPageBean);
    }

    /**
     * An index out of range gives null instead of throwing; with two pages added, index 2 or -1
     * returns null.
     */
    public FloorPageBean getFloorPageByIndex(int index) {
        return floorPages.size() > index && index >= 0 ? floorPages.get(index) : null;
    }
}
