/*
 * Holds the single pixel spacing that both category lists use as the margin between adjacent
 * items.
 */
package com.lanvezo.ott.ui.view.linearview;

/**
 * 控制布局细节的参数；
 */
public class LinearParams {

    private int itemVerticalMargin;

    /**
     * LinearParams构造函数；
     *
     * @param itemVerticalMargin        每个项目之间的间隔；
     */
    public LinearParams(int itemVerticalMargin) {
        this.itemVerticalMargin=itemVerticalMargin;
    }

    public int getItemVerticalMargin(){
        return itemVerticalMargin;
    }
}
