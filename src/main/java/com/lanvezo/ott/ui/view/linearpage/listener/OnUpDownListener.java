package com.lanvezo.ott.ui.view.linearpage.listener;

/**
 * Interface definition for a callback to be invoked
 * when focus change up or down from page list to category list.
 */

public interface OnUpDownListener {
    /**
     * Direction of the focus move and the position it left from.
     */
    void onUpOrDown(int direction, int position);

}
