/*
 * Callback that receives the current page index each time the loop changes page.
 */
package com.lanvezo.ott.ui.view.loopposter.listener;

public interface OnLoopChangeListener {

    void onLoopChange(int currentPageIndex);


}
