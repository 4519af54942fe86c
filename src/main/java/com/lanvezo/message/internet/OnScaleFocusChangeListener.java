/*
 * Receives true when the highlight view gains focus and false when it loses it.
 */
package com.lanvezo.message.internet;

public interface OnScaleFocusChangeListener {
    void onScaleFocusChange(boolean isFocus);
}
