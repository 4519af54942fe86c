/*
 * Holds one page of search hits and their category facets, with the paging numbers as given. There
 * is no isEmpty here, so callers check Items for null themselves.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of search hits; SubTypeFacets lists the categories the hits fall into (may be null).
 */
public class SearchResult extends ContentUnit {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    /**
     * The paging numbers are stored as given and are 0 until set.
     */
    private int PageSize;
    /**
     * Items and Count are set separately, and nothing ties Count to the list size.
     */
    private List<Item> Items;
    /**
     * The facet list and Items can each be null independently of the other.
     */
    private List<SearchResultCategory> SubTypeFacets;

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
     * Returns the raw list, which may be null.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    public List<SearchResultCategory> getSubTypeFacets() {
        return SubTypeFacets;
    }

    public void setSubTypeFacets(List<SearchResultCategory> subTypeFacets) {
        SubTypeFacets = subTypeFacets;
    }

    @Override
    public String toString() {
        // Prints both lists in full.
        return "SearchResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Items=" + Items +
                ", SubTypeFacets=" + SubTypeFacets +
                '}';
    }
}
