/*
 * Callback that receives the parent grid, the selected child view and its index.
 */
package com.lanvezo.ott.uniform.hisfav.category;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item索引值变化回调
 *
 */
public interface CategoryOnItemSelectListener {
    void onItemSelect(ViewGroup parent, View view, int position);
}
