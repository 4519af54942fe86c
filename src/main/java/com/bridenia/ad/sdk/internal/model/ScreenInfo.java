/*
 * Mutable width and height pair; the values are stored as given, with no checks for zero or
 * negatives.
 */
package com.bridenia.ad.sdk.internal.model;

/**
 * Screen size in pixels.
 */
public class ScreenInfo {

    private int width;
    private int height;

    /**
     * The no-argument form leaves both dimensions at 0.
     */
    public ScreenInfo() {
    }

    public ScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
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
}
