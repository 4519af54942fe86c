/*
 * Callback invoked with the poster view that was clicked.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

public interface OnPosterClickListener {

    public void onPosterClick(View v);
}
