/*
 * Builds a single log line for an Intent. toLogString collects the intent's fields, bundleToString
 * walks the extras and descends into nested Bundles, and dump sends the line to LogUtils.debug.
 */
package com.lanvezo.ott.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Prints an intent with its action, data, component, flags and extras to the debug log.
 */
public class IntentLogUtils {

    public static void dump(String tag, Intent intent) {
        LogUtils.debug(tag, toLogString(intent));
    }

    public static String toLogString(Intent intent) {
        if (intent == null) {
            return "intent: null";
        }
        StringBuilder sb = new StringBuilder("intent: ");
        sb.append("action=").append(intent.getAction());
        sb.append(", data=").append(intent.getDataString());
        sb.append(", type=").append(intent.getType());
        sb.append(", component=").append(intent.getComponent());
        sb.append(", package=").append(intent.getPackage());
        // Null fields print as "null", and the flags print in hex after the 0x prefix.
        sb.append(", flags=0x").append(Integer.toHexString(intent.getFlags()));
        // Categories are left out when getCategories returns null, which it does for an intent
        // without any.
        if (intent.getCategories() != null) {
            sb.append(", categories=").append(intent.getCategories());
        }
        sb.append(", extras=").append(bundleToString(intent.getExtras()));
        return sb.toString();
    }

    /**
     * Nested Bundles print recursively, as in {a=1, b={c=2}}; any other value uses its toString.
     */
    static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        try {
            // keySet and get unpack the bundle, so either may throw. The output then keeps what
            // was built so far, adds the exception's simple name, and still closes with '}'.
            for (String key : bundle.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                Object value = bundle.get(key);
                sb.append(key).append('=');
                if (value instanceof Bundle) {
                    sb.append(bundleToString((Bundle) value));
                } else {
                    sb.append(value);
                }
            }
        } catch (Throwable e) {
            // a parcel with classes of another app cannot be unpacked here
            sb.append("<").append(e.getClass().getSimpleName()).append(">");
        }
        return sb.append('}').toString();
    }
}
