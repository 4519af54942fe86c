/*
 * Static helpers around DisplayMetrics. The size getters read the default display through
 * WindowManager and fall back to the resources' metrics when there is no WindowManager or display.
 * px2sp divides by the resources' scaledDensity.
 */
package com.lanvezo.widget.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and unit conversions for the launcher widgets.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    private static DisplayMetrics getMetrics(Context context) {
        // Each call creates a new DisplayMetrics and fills it in place, so callers never share one
        // instance.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    /**
     * Width of the default display in pixels.
     */
    public static int getWindowWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    /**
     * Height of the default display in pixels.
     */
    public static int getWindowHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * Pixels to scaled pixels, rounded to the nearest whole value.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds non-negative results to the nearest whole value: 31
        // px at scaledDensity 2 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
