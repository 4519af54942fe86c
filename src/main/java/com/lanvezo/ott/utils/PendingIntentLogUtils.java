/*
 * Logs a PendingIntent as one debug line with its creator package, creator uid and its own
 * toString form, or logs a fixed line for null.
 */
package com.lanvezo.ott.utils;

import android.app.PendingIntent;

/**
 * Prints a PendingIntent to the debug log. Its wrapped intent is not readable by apps, so the
 * line holds what the platform exposes: the creator and the target's description.
 */
public class PendingIntentLogUtils {

    public static void dump(String tag, PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            LogUtils.debug(tag, "pendingIntent: null");
            return;
        }
        LogUtils.debug(tag, "pendingIntent: creatorPackage=" + pendingIntent.getCreatorPackage()
                + ", creatorUid=" + pendingIntent.getCreatorUid()
                + ", target=" + pendingIntent);
    }
}
