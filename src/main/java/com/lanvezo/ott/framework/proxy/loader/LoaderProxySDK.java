/*
 * A lazily created process-wide singleton holds one application Context, which init sets and
 * getContext reads back.
 */
package com.lanvezo.ott.framework.proxy.loader;

import android.content.Context;

/**
 * Framework side of the loader: keeps the application context that the loader requests of the
 * framework services are made with. One instance per process.
 */
public class LoaderProxySDK {
    private static LoaderProxySDK mInstance = null;

    private Context mCT = null;

    private LoaderProxySDK() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized LoaderProxySDK getInstance() {
        if (mInstance == null) {
            mInstance = new LoaderProxySDK();
        }
        return mInstance;
    }

    public void init(Context ct) {
        // ct must not be null, and getContext returns null until init has run.
        mCT = ct.getApplicationContext();
    }

    public Context getContext() {
        return mCT;
    }
}
