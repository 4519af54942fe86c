/*
 * Callback that VerticalGridView invokes with itself, the item view, its adapter position and its
 * item id.
 */
package com.lanvezo.widget.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when the selected child of a grid view changes; view is null when nothing is selected.
 */
public interface OnChildSelectedListener {
    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
