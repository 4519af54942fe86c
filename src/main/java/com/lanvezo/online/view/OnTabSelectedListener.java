package com.lanvezo.online.view;

import android.view.View;

/**
 * position identifies the tab. isSelected reports whether it gained or lost selection.
 */
public interface OnTabSelectedListener {
    /**
     * Called when tab gets selected
     */
    void onTabSelected(View v, boolean isSelected, int position);
}
