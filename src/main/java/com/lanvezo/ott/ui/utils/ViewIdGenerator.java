package com.lanvezo.ott.ui.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Below API 17 a local counter replaces the platform generator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {  // View.generateViewId() 需要 API 17
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // Keeps IDs within 1..0xFFFFFF, e.g. 0xFFFFFF is returned and the counter then
                // restarts at 1.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // Retries if another thread advanced the counter between the read and the update.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
