/*
 * Process-wide singleton, created lazily through a holder class, that stores the app Context and a
 * key mode and starts the config and authentication proxies once. init is synchronized, and its
 * flag is set only after both proxies have initialised. If either throws, the error is printed and
 * a later init call tries again. getContext falls back to GlobalContext when no context was set.
 * Several getters return fixed values.
 */
package com.lanvezo.ott.env;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class OttContext {
    private int mKeyMode = 0;
    private Context mCT = null;
    private boolean mInited = false;

    private OttContext() {
    }

    public static OttContext getInstance() {
        return OttContextHolder.INSTANCE;
    }

    public synchronized void init(Context ct) {
        try {
            if (!mInited) {
                LogUtils.debug("OttContext", "enter init", new Object[]{});
                // The context is stored before the proxies start, so it stays set even when proxy
                // initialisation then fails.
                setContext(ct);
                ConfigProxy.getInstance().init(ct);
                AuthenProxy.getInstance().init(ct, null, true);
                mInited = true;
                LogUtils.debug("OttContext", "leave init", new Object[]{});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        // When init or setContext was never called, the context is taken from GlobalContext on
        // first use and kept.
        if (mCT == null) {
            mCT = GlobalContext.getInstance().getContext();
        }
        return mCT;
    }

    public void setContext(Context ct) {
        mCT = ct;
    }

    public boolean isJsdx() {
        String targetOEM = ConfigProxy.getInstance().getLocalConfig().getTargetOEM();
        // Compared ignoring case, so "jsdx" also matches. A null OEM value gives false.
        return "JSDX".equalsIgnoreCase(targetOEM);
    }

    public boolean openCDNSwitchDemoFunction() {
        LogUtils.showLog("OttContext", "openCDNSwitchDemoFunction", new Object[]{});
        return false;
    }

    private static class OttContextHolder {
        /**
         * Class initialisation builds the instance once, on the first getInstance call.
         */
        public static final OttContext INSTANCE = new OttContext();
    }



    public String getBmsUserGroup() {
        return "";
    }

    public String getUserAccount() {
        return StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getUserAccount());
    }

    public String getAccountIdensity() {
        return "";
    }



    public int getKeyMode() {
        return mKeyMode;
    }

    public void setKeyMode(int mKeyMode) {
        this.mKeyMode = mKeyMode;
    }

}
