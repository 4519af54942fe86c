// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts density-independent pixels to pixels of the display. */
public class PixelUtil {
    public static float toPixelFromDIP(float value) {
        // Uses the system display metrics, where React Native uses the window metrics its
        // DisplayMetricsHolder keeps.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }

    public static float toPixelFromDIP(double value) {
        return toPixelFromDIP((float) value);
    }
}
