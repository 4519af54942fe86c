/*
 * Callback that requests a forward page, given a start index, area, screen effect number and
 * maximum count.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

public interface OnPageForwardListener {
    void onForwardPage(int startIndex, int area, int screenEffectNum, int maxCount);
}
