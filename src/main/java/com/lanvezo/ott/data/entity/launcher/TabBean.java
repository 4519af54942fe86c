/*
 * Holds one launcher tab: its code, type, first-tab and home-tab flags, title, icon, sort order,
 * background image, and a grid of rowCount by colCount cells with per-row and per-column spacing
 * lists. The only constructor copies another TabBean. It builds new lists for the spacings and
 * passes each cell through CellBean's own copy constructor, so the copy's lists can be changed
 * without touching the source's. The two flags are stored as ints: isFirstTab and isHomeTab turn
 * them into booleans, while the status getters return the raw value that the copy constructor
 * carries over.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher Tab
 */
public class TabBean implements Serializable {
    /**
     * Names for tabType values; this class stores tabType as given and never compares it with
     * these.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_CATEGORIES = "categories";

    private String code;
    private String tabType;
    /**
     * Raw flag; only the value 1 reads as true through isFirstTab, so 0, 2 or -1 all read as
     * false.
     */
    private int isFirstTab;
    private int isHomeTab;
    private String title;
    private String icon;
    private int sort;
    private String bgImage;
    private int rowCount;
    private int colCount;
    /**
     * Never null after a non-null copy, but the setter can store null.
     */
    private List<Integer> rowSpaces;
    private List<Integer> colSpaces;
    private List<CellBean> cells;

    /**
     * A null argument returns at once, leaving strings and lists null and numbers 0, whereas a
     * non-null argument always yields non-null lists.
     */
    public TabBean(TabBean item) {
        if (item == null) {
            return;
        }

        this.code = item.getCode();
        this.tabType = item.getTabType();
        // Copies the raw int rather than the boolean, so a stored value such as 2 survives the
        // copy unchanged.
        this.isFirstTab = item.getFirstTabStatus();
        this.isHomeTab = item.getHomeTabStatus();
        this.title = item.getTitle();
        this.sort = item.getSort();
        this.bgImage = item.getBgImage();
        this.rowCount = item.getRowCount();
        this.colCount = item.getColCount();
        this.icon = item.getIcon();

        List<Integer> rowSpaces = item.getRowSpaces();
        if (rowSpaces != null) {
            this.rowSpaces = new ArrayList<Integer>(rowSpaces.size());
            for (Integer rowSpacesItem : rowSpaces) {
                // Unboxes each element, so a null element in the source list throws
                // NullPointerException.
                this.rowSpaces.add(Integer.valueOf(rowSpacesItem));
            }
        } else {
            // A null source list becomes an empty list, so the copy can be iterated without a null
            // check.
            this.rowSpaces = new ArrayList<Integer>();
        }

        List<Integer> colSpaces = item.getColSpaces();
        if (colSpaces != null) {
            this.colSpaces = new ArrayList<Integer>(colSpaces.size());
            for (Integer colSpacesItem : colSpaces) {
                this.colSpaces.add(Integer.valueOf(colSpacesItem));
            }
        } else {
            this.colSpaces = new ArrayList<Integer>();
        }

        List<CellBean> cells = item.getCells();
        if (cells != null) {
            this.cells = new ArrayList<>(cells.size());
            for (CellBean cellBean : cells) {
                // Each cell goes through CellBean's copy constructor instead of being shared by
                // reference.
                this.cells.add(new CellBean(cellBean));
            }
        } else {
            this.cells = new ArrayList<>();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    /**
     * Returns the live list, not a copy; edits through it change this tab.
     */
    public List<Integer> getRowSpaces() {
        return rowSpaces;
    }

    public void setRowSpaces(List<Integer> rowSpaces) {
        this.rowSpaces = rowSpaces;
    }

    public List<Integer> getColSpaces() {
        return colSpaces;
    }

    public void setColSpaces(List<Integer> colSpaces) {
        this.colSpaces = colSpaces;
    }

    public List<CellBean> getCells() {
        return cells;
    }

    public void setCells(List<CellBean> cells) {
        this.cells = cells;
    }

    /**
     * In this class only the copy constructor assigns tabType; there is no setter.
     */
    public String getTabType() {
        return tabType;
    }

    /**
     * True only for exactly 1.
     */
    public boolean isFirstTab() {
        return isFirstTab == 1;
    }

    public int getFirstTabStatus() {
        return isFirstTab;
    }

    public boolean isHomeTab() {
        return isHomeTab == 1;
    }

    public int getHomeTabStatus() {
        return isHomeTab;
    }

    @Override
    public String toString() {
        return "TabBean{" +
                "code='" + code + '\'' +
                ", tabType='" + tabType + '\'' +
                ", isFirstTab=" + isFirstTab +
                ", isHomeTab=" + isHomeTab +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", sort=" + sort +
                ", bgImage='" + bgImage + '\'' +
                ", rowCount=" + rowCount +
                ", colCount=" + colCount +
                ", rowSpaces=" + rowSpaces +
                ", colSpaces=" + colSpaces +
                ", cells=" + cells +
                '}';
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
