/*
 * A PopupWindow subclass that adds nothing beyond a log tag.
 */
package com.lanvezo.ott.screensaver.view;

import android.widget.PopupWindow;

public class ScreenSaverWindow extends PopupWindow {
    private static final String TAG = ScreenSaverWindow.class.getSimpleName();
}
