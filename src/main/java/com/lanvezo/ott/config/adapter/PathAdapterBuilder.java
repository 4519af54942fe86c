/*
 * Picks the path adapter once and caches it in a static field: the USB adapter when it reports
 * itself valid, otherwise the default one.
 */
package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.utils.LogUtils;

public class PathAdapterBuilder {
    static IPathAdapter pathAdapter;

    static {
        pathAdapter = null;
    }

    public static IPathAdapter getPathAdapter() {
        if (pathAdapter == null) {
            // The default instance is built first even when USB wins, so its constructor still
            // creates directories and copies assets.
            pathAdapter = PathAdapter.getInstance();
            if (UsbPathAdapter.getInstance().isValid()) {
                pathAdapter = UsbPathAdapter.getInstance();
                LogUtils.debug("use usb to read config and data");
            }
        }
        return pathAdapter;
    }
}
