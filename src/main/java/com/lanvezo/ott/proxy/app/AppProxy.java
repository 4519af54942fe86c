/*
 * Lazily created singleton that keeps the context passed to init and caches whether AppUtils
 * judges this app to be home.
 */
package com.lanvezo.ott.proxy.app;

import android.content.Context;

import com.lanvezo.ott.intf.IAppMgr;
import com.lanvezo.ott.utils.AppUtils;

public class AppProxy implements IAppMgr {
    // 静态实例
    private static AppProxy mInstance = null;
    private Context mCT = null;

    //默认的是home
    private static boolean mIsHome = true;

    private AppProxy() {

    }

    public static AppProxy getInstance() {
        if (mInstance == null) {
            mInstance = new AppProxy();
        }

        return mInstance;
    }

    @Override
    public void init(Context ct) {
        mCT = ct;
        // Until init runs, isHome returns the default true.
        mIsHome = AppUtils.isHome(ct);
    }

    public boolean isHome() {
        return mIsHome;
    }


}
