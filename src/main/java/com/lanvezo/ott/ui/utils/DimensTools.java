/*
 * Scales a value from a 1920-wide design to pixels: at a width of 1280, 30 becomes 20.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;

public class DimensTools {

    public static int value2px(Context context, float value) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels / 1920f * value);
    }
}
