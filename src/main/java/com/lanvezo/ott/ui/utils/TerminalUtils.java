/*
 * Static check of the device model for UI decisions.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;

import com.lanvezo.ott.utils.DeviceUtils;

/**
 * Terminal model checks used by the UI.
 */
public class TerminalUtils {
    private static final String BESTV_M3 = "BesTV_M3";

    private TerminalUtils() {
    }

    /**
     * True on the BesTV M3 box (product model containing "BesTV_M3"; the configured model wins over
     * Build.MODEL).
     */
    public static boolean isBesTVM3Box() {
        String productModel = DeviceUtils.getProductModel();
        // A null or empty model gives false; contains also matches longer model names that include
        // the marker.
        return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_M3);
    }
}
