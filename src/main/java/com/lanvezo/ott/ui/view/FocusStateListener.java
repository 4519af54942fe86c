/*
 * Lets a view report whether it should scale up when focused.
 */
package com.lanvezo.ott.ui.view;

public interface FocusStateListener {
    public boolean isScaleUpFocus();
}
