// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main (UI) looper. */
public class UiThreadUtil {
    private static Handler sMainHandler;

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Posts the runnable to the main looper; it runs when that looper processes it. */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }
}
