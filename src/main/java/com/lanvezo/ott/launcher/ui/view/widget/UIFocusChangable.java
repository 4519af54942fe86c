/*
 * Single callback a view implements to follow its holder's focus.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

/**
 * Told when the cell that holds this view gains or loses focus.
 */
public interface UIFocusChangable {
    void onFocusChanged(boolean hasFocus);
}
