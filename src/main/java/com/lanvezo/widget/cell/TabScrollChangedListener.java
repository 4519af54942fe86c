/*
 * Callbacks for tab visibility, tab data binding and per-floor scroll state.
 */
package com.lanvezo.widget.cell;

public interface TabScrollChangedListener {

    void onTabChanged(boolean visible);

    void onTabDataBound(boolean tabVisible);


    void onMultiFloorScroll(int scrollState, int floorIndex);
}
