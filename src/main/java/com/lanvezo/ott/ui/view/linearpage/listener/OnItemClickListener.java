package com.lanvezo.ott.ui.view.linearpage.listener;

import android.view.View;

/**
 * Interface definition for a callback to be invoked
 * when an item in linear category view has been clicked.
 */

public interface OnItemClickListener {
    /**
     * Called with the item view that was clicked.
     */
    void onItemClick(View itemView);
}
