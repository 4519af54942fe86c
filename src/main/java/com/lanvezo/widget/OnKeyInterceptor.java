/*
 * Contract for handling key-down and key-up events, each returning a boolean.
 */
package com.lanvezo.widget;

import android.view.KeyEvent;

public interface OnKeyInterceptor {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
