/*
 * Holds the fixed number of items that one page of a LinearPage shows. It is checked once at
 * construction and is read-only afterwards.
 */
package com.lanvezo.ott.ui.view.linearpage;

/**
 * Layout parameters of a {@link LinearPage}: how many items one page shows.
 */
public class LinearPageParams {

    private final int pageSize;

    public LinearPageParams(int pageSize) {
        // At least one item per page; the page arithmetic divides by this value.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize must be bigger than 0");
        }
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
