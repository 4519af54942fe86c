/*
 * Single enum constant that picks and caches the IAuthenService. A class registered through
 * setAuthenServiceClass is tried first, built reflectively with its no-argument constructor. When
 * no class is set or construction fails, the local config chooses the V2 or the original
 * implementation, and offline mode replaces either one with the offline implementation. The first
 * non-null service is kept for every later call, so the class must be registered before the first
 * build to have any effect.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl;
import com.lanvezo.ott.manager.authen.impl.AuthenServiceImplV2;
import com.lanvezo.ott.manager.authen.impl.OfflineAuthenServiceImpl;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public enum AuthenServiceBuilder {
    INSTANCE;

    private IAuthenService mInstance = null;
    private Class mClsAuthenService = null;

    public void setAuthenServiceClass(Class cls) {
        // Only the first non-null class is kept; later calls are ignored.
        if (cls != null && mClsAuthenService == null) {//set once only
            mClsAuthenService = cls;
        }
    }

    private IAuthenService buildServiceFromCls() {
        IAuthenService ret = null;

        if (mClsAuthenService != null) {
            try {
                Object obj = mClsAuthenService.newInstance();
                ret = (IAuthenService) obj;
            } catch (Throwable e) {
                // A failed construction or cast is printed and swallowed, and ret stays null, so
                // the config-based choice below takes over.
                e.printStackTrace();
            }
        }

        return ret;
    }

    public IAuthenService BuildAuthenService(Object param) {
        if (mInstance == null) {
            mInstance = buildServiceFromCls();
        }

        if (mInstance == null) {
            if (ConfigProxy.getInstance().getLocalConfig().isPlatformV2()) {
                mInstance = new AuthenServiceImplV2();
            } else {
                mInstance = new AuthenServiceImpl();
            }

            // This is checked after the platform choice, so offline mode wins over V2.
            if (ConfigProxy.getInstance().getLocalConfig().isOfflineMode()) {
                mInstance = new OfflineAuthenServiceImpl();
            }

        }

        if (mInstance != null) {
            LogUtils.showLog("AuthenService use " + mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }
}
