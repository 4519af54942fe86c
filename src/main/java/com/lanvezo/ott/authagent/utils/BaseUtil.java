/*
 * Converts string key-value data into a Bundle for Android APIs that take one.
 */
package com.lanvezo.ott.authagent.utils;

import android.os.Bundle;

import java.util.Map;

/**
 * Small helpers of the payment agent.
 */
public class BaseUtil {

    /**
     * Copies every entry of the map into a new Bundle as a string extra under the same key; a null
     * map gives an empty Bundle, so the caller can always read it.
     */
    public static Bundle convertHashMapToBundel(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            // Values are stored as given, including null. Iteration order does not matter because
            // map keys, and so Bundle keys, are unique.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
