/*
 * Callback that tells a listener the poster data has changed.
 */
package com.lanvezo.ott.ui.view.loopposter.listener;

public interface NotifyDataChangedListener {

    void notifyDataChangedListener();
}
