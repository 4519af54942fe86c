/*
 * Holds one page of albums on top of ContentUnit, with the total count, page count, index and size
 * as given. isEmpty gives one test that covers both the null and the empty list.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of albums of an album category.
 */
public class AlbumListResult extends ContentUnit {
    /**
     * These four numbers are stored as given, and nothing here checks that Count matches the list
     * size.
     */
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    /**
     * The album list is null in a fresh object, which is why isEmpty checks for null first.
     */
    private List<Album> Albums;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    /**
     * Returns the raw list, which may be null; use isEmpty before iterating it.
     */
    public List<Album> getAlbums() {
        return Albums;
    }

    public void setAlbums(List<Album> albums) {
        Albums = albums;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return Albums == null || Albums.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the whole album list, so the log line grows with the page size.
        return "AlbumListResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Albums=" + Albums +
                '}';
    }
}
