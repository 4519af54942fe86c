/*
 * Holds one lazily created, process-wide instance that stores a Context handed over on the first
 * init call. Later init calls are ignored, and getContext returns null until init has run.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;

import com.lanvezo.ott.ui.utils.LauncherLogUtil;

public final class CategoryApplicationInitProxy {
    // 上下文Context
    private Context mContext;

    private static CategoryApplicationInitProxy instance;

    // 判断是否初始化
    private boolean isInit = false;

    private CategoryApplicationInitProxy() {
    }

    public static synchronized CategoryApplicationInitProxy getInstance() {
        if (instance == null) {
            instance = new CategoryApplicationInitProxy();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Synchronized together with the isInit check, so two threads calling at once cannot both
     * store a context.
     */
    public synchronized void init(Context context) {
        if (!isInit) {
            LauncherLogUtil.debugLog("CategoryApplicationInitProxy init");
            this.mContext = context;
            this.isInit = true;
        }
    }
}
