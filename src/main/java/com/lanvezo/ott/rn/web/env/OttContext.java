/*
 * Keeps one lazily created, process-wide instance that stores a key-mode integer and an Android
 * Context for other code to read back. The key mode starts at 0 and each change is logged; init
 * only forwards to setContext.
 */
package com.lanvezo.ott.rn.web.env;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

public class OttContext {
    private static final String TAG = "OttContext";
    private static OttContext mInstance = null;
    private int mKeyMode = 0;
    private Context mCT = null;

    private OttContext() {
    }

    public static OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext();
        }

        return mInstance;
    }

    public int getKeyMode() {
        return mKeyMode;
    }

    public void setKeyMode(int keyMode) {
        LogUtils.debug(TAG, "setKeyMode:" + keyMode);
        this.mKeyMode = keyMode;
    }

    public synchronized void init(Context ct) {
        setContext(ct);
    }

    public Context getContext() {
        return mCT;
    }

    public void setContext(Context ct) {
        mCT = ct;
    }
}
