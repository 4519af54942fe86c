/*
 * Holds the context that the tracker's static helpers read once init2 has run. The class lock
 * guards it, so init2, getContext and isInited see the same value from any thread. Before init2
 * succeeds, getContext returns null and isInited is false.
 */
package com.lanvezo.tracker;

import android.content.Context;

/**
 * Entry of the tracking part of the ad SDK. loadPending tells whether the native codec library
 * ("blcodec") still has to be loaded (see AdFileExtractor); none has to be: the video check,
 * NativeBridge.isValidVideo, uses the platform's media retriever.
 */
public class TrackerSdk {
    private static final String TAG = TrackerSdk.class.getSimpleName();

    /**
     * Starts as FALSE, and nothing in this class changes it.
     */
    public static Boolean loadPending = Boolean.FALSE;

    private static Context sContext = null;

    private TrackerSdk() {
    }

    /**
     * Second-stage init, run once the ad SDK finished its own start (also after a failed start):
     * keeps the application context and opens the event store, so tracked events can be saved.
     */
    public static synchronized void init2(Context context) {
        if (context == null) {
            Logger2.log(TAG, "init2 without context");
            return;
        }
        // The application context is kept by preference so the static field does not hold an
        // activity alive; the passed context is the fallback when there is none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EventStore.getInstance(sContext);
        Logger2.log(TAG, "init2 done");
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized boolean isInited() {
        return sContext != null;
    }
}
