/*
 * Told when a view gains focus, with the callback to invoke after any move effect and whether
 * focus came from another view.
 */
package com.lanvezo.message.internet;

import android.view.View;

public interface OnCustomFocusChangeListener {
    void onCustomFocusChange(View sourceView, OnAnimationEndListener listener, boolean move);
}
