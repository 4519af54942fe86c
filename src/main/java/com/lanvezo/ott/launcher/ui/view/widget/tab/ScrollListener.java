/*
 * Callback interface taking a single float y scroll position.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

public interface ScrollListener {
    void scrollY(float y);
}
