/*
 * Single-method callback that hands its implementer one boolean flag.
 */
package com.lanvezo.ott.ui.view.linearview.listener;

public interface TailVisibleListener {
    void isTailVisible(boolean isTailVisible);
}
