/*
 * Base bean holding a settable int view type, plus one rank-list view type constant.
 */
package com.lanvezo.ott.ui.model;

public class BaseViewBean {
    public static final int RANK_LIST_VIEW_TYPE_OPER = 10;
    protected int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
