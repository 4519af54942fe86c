/*
 * Paged list of categories, plus a single current category and a list of CategoryEntry first-level
 * entries. addCategory appends one category at a time and keeps TotalCount and count in step with
 * the list. isEmpty looks only at that list, not at firstLevels or the single category.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {

    private int TotalCount;
    private int count;
    private int pageIndex;
    private int pageSize;
    /**
     * Readable only through getCategoryEntries; there is no setter in this class.
     */
    private List<CategoryEntry> firstLevels;


    private Category category;
    private List<Category> categorys;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    public void setCategory(Category mCategory) {
        this.category = mCategory;
    }

    public Category getCategory() {
        return this.category;
    }

    /**
     * Creates the list on first use, then adds the value and raises both counters by one, even
     * when the value is null or already present. For example, starting from TotalCount 20 and
     * count 0, one call gives 21 and 1.
     */
    public void addCategory(Category value) {
        if (categorys == null) {
            categorys = new ArrayList<>();
        }
        categorys.add(value);
        TotalCount++;
        count++;
    }

    public List<CategoryEntry> getCategoryEntries(){
        return firstLevels;
    }

    /**
     * True while the list is null or has no elements, for example before any addCategory call.
     */
    public boolean isEmpty() {
        if (categorys == null || categorys.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "{" +
                "TotalCount=" + TotalCount +
                ", count=" + count +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", firstLevels=" + firstLevels +
                ", category=" + category +
                ", categorys=" + categorys +
                '}';
    }
}
