/*
 * Holds one page of programmes with its paging numbers and RecID. ProgrammeCache both reads a
 * server batch of this type and builds its cut pages from it.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of programmes of a category; RecID is set when the page comes from the recommendation
 * service. Field names start upper case, like the other page results.
 */
public class ItemResult extends ContentUnit {
    private int TotalCount;
    /**
     * On a page cut by ProgrammeCache, Count equals the page's item count while TotalCount stays
     * the batch's total.
     */
    private int Count;
    /**
     * In a server batch, ProgrammeCache reads this as the batch number and falls back to the
     * requested page when it is 0 or less. In a cut page it is a client page index.
     */
    private int PageIndex;
    private int PageSize;
    /**
     * Copied unchanged onto every cut page.
     */
    private String RecID;
    private List<Item> Items;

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

    public String getRecID() {
        return RecID;
    }

    public void setRecID(String recID) {
        RecID = recID;
    }

    /**
     * Returns the raw list, which may be null; use isEmpty before iterating it.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return Items == null || Items.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the whole item list.
        return "ItemResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", RecID='" + RecID + '\'' +
                ", Items=" + Items +
                '}';
    }
}
