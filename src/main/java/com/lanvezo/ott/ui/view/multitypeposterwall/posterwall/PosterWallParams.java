/*
 * Holds the grid shape, pixel size, gaps and image aspect scale shared by the poster walls, and
 * derives the page size and per-image dimensions from them. Width and height start at zero and
 * must be set before the size calculations or the list wall's layout give useful values.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

/**
 * 海报墙参数 - 包含各类海报墙的一些算法
 *
 */
public class PosterWallParams {
    /**
     * The setters ignore counts of zero or less, so these defaults stay in force. As a result the
     * no-argument constructor yields 2 rows by 4 columns, which is page size 8.
     */
    private int rowNum = 2;
    private int columnNum = 4;

    private int height;
    private int width;

    private int columnMargin;
    private int rowMargin;

    /**
     * Height-to-width factor applied in calculateImageHeight.
     */
    private float smallImageScale = 1.3615384f;

    public PosterWallParams(int rowNum, int columnNum, int rowMargin, int columnMargin) {
        setRowNum(rowNum);
        setColumnNum(columnNum);
        setRowMargin(rowMargin);
        setColumnMargin(columnMargin);
    }

    public PosterWallParams() {
        this(0,0);
    }

    public PosterWallParams(int rowNum, int columnNum) {
        this(rowNum, columnNum, 0, 0);
    }

    public void setRowNum(int rowNum) {
        if (rowNum > 0) {
            this.rowNum = rowNum;
        }
    }

    public void setColumnNum(int columnNum) {
        if (columnNum > 0) {
            this.columnNum = columnNum;
        }
    }

    public int getRowNum() {
        return this.rowNum;
    }

    public int getColumnNum() {
        return this.columnNum;
    }

    public int getPageSize() {
        return this.rowNum * this.columnNum;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getColumnMargin() {
        return columnMargin;
    }

    public int getRowMargin() {
        return rowMargin;
    }

    public void setColumnMargin(int columnMargin) {
        this.columnMargin = columnMargin;
    }

    public void setRowMargin(int rowMargin) {
        this.rowMargin = rowMargin;
    }

    public void setSmallImageScale(float smallImageScale) {
        this.smallImageScale = smallImageScale;
    }

    public float getImageScaleSize() {
        return smallImageScale;
    }

    /**
     * Splits the width among the columns after removing the gaps between them. Width 1000, 4
     * columns and gap 20 give (1000-3*20)/4=235, with integer division dropping any remainder.
     */
    public int calculateImageWidth() {
        int columnCount = getColumnNum();
        int parentWidth = getWidth();
        int columnGapWidth = getColumnMargin();
        if (columnCount > 0) {
            return (parentWidth - (columnCount - 1) * columnGapWidth) / columnCount;
        } else {
            return parentWidth / columnGapWidth;
        }
    }

    /**
     * Truncates width times scale: 235 with the default scale gives (int)(319.96)=319.
     */
    public int calculateImageHeight() {
        return (int) (calculateImageWidth() * getImageScaleSize());
    }
}
