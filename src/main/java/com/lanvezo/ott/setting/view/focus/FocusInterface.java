/*
 * Callback that FocusAnimation invokes, before updating the enlarged picture, on every focus
 * change.
 */
package com.lanvezo.ott.setting.view.focus;

import android.view.View;

/**
 * Told by FocusAnimation when a view of the walked layout gains or loses focus.
 */
public interface FocusInterface {
    void FoucsEvent(View v, boolean hasFoucs);
}
