/*
 * Callback interface declaring a single no-argument method, onPosterLoaded.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

public interface OnPosterLoadedListener {
    public void onPosterLoaded();
}
