/*
 * Holds the size settings an adapter gives the tab view: item width, item height and the gap
 * between items, which starts at 0.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

public class ChildLayoutParams {
    int width;
    int height;
    int padding;

    public ChildLayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
        this.padding = 0;
    }

    public int getPadding() {
        return padding;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
