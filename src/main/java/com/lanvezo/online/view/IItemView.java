/*
 * Contract for a row item: takes its element's data and exposes its view.
 */
package com.lanvezo.online.view;

import android.view.View;

/**
 * 行节目项
 */
public interface IItemView {
    void bindData(Object data);

    View get();
}
