/*
 * Lazily created holder for the framework adapter built by BesTVFrameworkBuilder, exposing connect
 * and the user, order, module and config services, which all wrap that one adapter.
 */
package com.lanvezo.ott.framework;

import android.content.Context;

import com.lanvezo.ott.framework.adapter.BesTVFrameworkBuilder;
import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.services.ConfigService;
import com.lanvezo.ott.framework.services.ModuleService;
import com.lanvezo.ott.framework.services.OrderService;
import com.lanvezo.ott.framework.services.UserService;
import com.lanvezo.ott.framework.utils.utils;

public class BesTVServicesMgr {
    private static BesTVServicesMgr mInstance = null;
    private Context mCT = null;
    private IBesTVFramework mFramework = null;
    
    /**
     * Construction errors are only logged, leaving mFramework null; connect then returns false
     * because its catch absorbs the resulting failure.
     */
    private BesTVServicesMgr(Context ct) {
        try {
            mCT = ct;
            mFramework = BesTVFrameworkBuilder.BuildBesTVFramework(this, ct);

            utils.LOGD("BesTVServicesMgr", "sdk-jar version is 2.0.6");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The context passed on the first call is kept; later calls ignore their argument.
     */
    public static BesTVServicesMgr getInstance(Context ct) {
        if (mInstance == null)
            mInstance = new BesTVServicesMgr(ct);

        return mInstance;
    }

    public Context getContext() {
        return mCT;
    }

    public boolean connect(final IBesTVServicesConnListener listener) {
        boolean ret = false;

        try {
            ret = mFramework.connect(mCT, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Each getter passes the shared adapter, possibly null, to that service's own getInstance.
     */
    public UserService getUserService() {
        return UserService.getInstance(mFramework);
    }

    public OrderService getOrderService() {
        return OrderService.getInstance(mFramework);
    }

    public ModuleService getModuleService() {
        return ModuleService.getInstance(mFramework);
    }

    public ConfigService getConfigService() {
        return ConfigService.getInstance(mFramework);
    }
}
