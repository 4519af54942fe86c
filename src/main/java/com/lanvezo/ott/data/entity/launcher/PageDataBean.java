/*
 * Holds one launcher tab page: its tab code, a content hash, column titles and the cells to show.
 * The copy constructor deep-copies the cells through CellDataBean. equals treats two pages as the
 * same tab when their tab codes match, so list lookups find a page by code whatever its content.
 */
package com.lanvezo.ott.data.entity.launcher;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单页面数据结构体
 */

public class PageDataBean implements Serializable {

    /**
     * 列标题数据
     */
    private List<String> colTitles;

    /**
     * 当前tab的内容数据hash值，如果发现当前hash值发生变化，
     * 需要获取该tab内容
     */
    private String hash;

    /**
     * 当前tab的编号code
     */
    private String tabCode;

    /**
     * 展示数据内容部分
     */
    private List<CellDataBean> cellDatas;

    /**
     * A null source returns early with both lists null; otherwise a missing list becomes an empty
     * one.
     */
    public PageDataBean(PageDataBean pageDataBean) {
        if (pageDataBean == null) {
            return;
        }
        this.tabCode = pageDataBean.getTabCode();
        this.hash = pageDataBean.getHash();
        List<String> list = pageDataBean.getColTitles();
        if (list != null) {
            this.colTitles = new ArrayList<>(list.size());
            for (String s : list) {
                // Titles are immutable Strings, so copying the references is enough for an
                // independent list.
                this.colTitles.add(s);
            }
        } else {
            this.colTitles = new ArrayList<>();
        }
        List<CellDataBean> cellDataList = pageDataBean.getCellDatas();
        if (cellDataList != null) {
            this.cellDatas = new ArrayList<>(cellDataList.size());
            for (CellDataBean cellDataBean : cellDataList) {
                // Each cell is deep-copied, items included, so the new page shares no cell or item
                // objects with the source.
                this.cellDatas.add(new CellDataBean(cellDataBean));
            }
        } else {
            this.cellDatas = new ArrayList<>();
        }
    }


    public List<String> getColTitles() {
        return colTitles;
    }

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public List<CellDataBean> getCellDatas() {
        return cellDatas;
    }

    public void setCellDatas(List<CellDataBean> cellDatas) {
        this.cellDatas = cellDatas;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the other page's tab code is checked first: if it is null or empty the result is
        // false, even when this page's code is empty too. Example: two pages with code t1 and
        // different hashes are equal.
        if (obj instanceof PageDataBean) {
            String tabCode = ((PageDataBean) obj).getTabCode();
            if (!TextUtils.isEmpty(tabCode)) {
                return tabCode.equals(this.tabCode);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "PageDataBean{" +
                "tabCode='" + tabCode + '\'' +
                ", hash='" + hash + '\'' +
                ", colTitles=" + colTitles +
                ", cellDatas=" + cellDatas +
                '}';
    }
}
