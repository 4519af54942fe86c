/*
 * Callback that receives a new scroll state as an int value.
 */
package com.lanvezo.widget.cell;

public interface CellScrollChangedListener {
    void onScrollStateChanged(int newState);
}
