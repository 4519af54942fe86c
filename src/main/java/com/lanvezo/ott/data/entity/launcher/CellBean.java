/*
 * Describes a launcher cell as a code, a ui type and a grid rectangle. It is Serializable, and its
 * copy constructor makes a separate cell with the same values.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;

/**
 * One cell of a launcher tab: its code, its ui type and its place on the tab's grid (left, top,
 * width, height in layout units).
 */
public class CellBean implements Serializable {
    private String code;
    private int uiType;
    /**
     * Position and size are 0 until set, so a cell from the empty constructor has no area.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    public CellBean() {
    }

    /**
     * Copy constructor; a null source leaves every field at its default.
     */
    public CellBean(CellBean item) {
        if (item == null) {
            return;
        }
        // Values are read through the getters, so a subclass that overrides them decides what is
        // copied. The int fields are copied by value and the code String is shared. A later setter
        // on either cell does not change the other.
        this.code = item.getCode();
        this.uiType = item.getUiType();
        this.left = item.getLeft();
        this.top = item.getTop();
        this.width = item.getWidth();
        this.height = item.getHeight();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints all six fields.
        return "CellBean{" +
                "code='" + code + '\'' +
                ", uiType=" + uiType +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
