/*
 * Callback reporting a parent ViewGroup together with the previously focused and newly focused
 * views.
 */
package com.lanvezo.ott.ui.view;

import android.view.View;
import android.view.ViewGroup;

public interface OnRequestChildFocusListener {

    void onRequestChildFocus(ViewGroup parent, View oldFocus, View newFocus);

}
