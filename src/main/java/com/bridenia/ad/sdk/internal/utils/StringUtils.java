/*
 * Two static helpers that accept null: a blank check and an array join.
 */
package com.bridenia.ad.sdk.internal.utils;

/**
 * String helpers of the SDK.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty and blank strings.
     */
    public static boolean isEmpty(String str) {
        // trim removes every char up to U+0020, so a string of only tabs or newlines also counts
        // as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Joins the parts with the separator, e.g. join(",", {"a", "b"}) gives "a,b". A null array
     * gives null.
     */
    public static String join(String separator, String[] parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The separator goes before every part but the first. An empty array gives "", and a
            // null part or null separator is appended as "null".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
