/*
 * Holds the total count and the list of album categories under one parent.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * The album categories under one parent category; the list may be null.
 */
public class AlbumCategoryItem {
    /**
     * Only a getter is declared for this count, and in a fresh object it is 0.
     */
    private int TotalCount;
    private List<AlbumCategory> Categorys;

    public int getTotalCount() {
        return TotalCount;
    }

    public List<AlbumCategory> getCategorys() {
        return Categorys;
    }

    public void setCategorys(List<AlbumCategory> categorys) {
        Categorys = categorys;
    }

    @Override
    public String toString() {
        // Prints the count and the whole list.
        return "AlbumCategoryItem{" +
                "TotalCount=" + TotalCount +
                ", Categorys=" + Categorys +
                '}';
    }
}
