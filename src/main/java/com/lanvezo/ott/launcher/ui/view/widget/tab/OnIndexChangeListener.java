/*
 * Callback that receives the previous and the new selected index.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

public interface OnIndexChangeListener {
    void onIndexChanged(int oldIndex, int newIndex);
}
