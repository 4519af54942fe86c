/*
 * Reads the stored user account, password and user ID from the shared config proxy through one
 * lazily created instance. Call init with a context before using the getters; until then each
 * getter returns an empty string.
 */
package com.lanvezo.ott.setting.manager;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.StringUtils;

public class AccountManager {

    // default static instance
    private static AccountManager mAccountManager = null;

    /**
     * ConfigProxy
     */
    private ConfigProxy mConfigProxy = null;

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * get the shared instance
     */
    public static AccountManager getInstance() {
        // Created on the first call and held in the static field, so every later call returns the
        // same object.
        if (mAccountManager == null) {
            mAccountManager = new AccountManager();
        }
        return mAccountManager;
    }

    /**
     * init ConfigProxy
     * @param context .
     */
    public void init(Context context) {
        // Binds the shared config proxy to the given context. The getters read through this proxy,
        // so they return empty strings until this has run.
        mConfigProxy = ConfigProxy.getInstance();
        mConfigProxy.init(context);
        mContext = context;
    }

    /**
     * get Account
     *
     * @return Account
     */
    public String getAccount(){
        String result = "";
        // Without init the proxy is null, this branch is skipped and the empty default is
        // returned.
        if (mConfigProxy != null) {
            result = StringUtils.safeString(mConfigProxy.getAuthConfig()
                    .getUserAccount());
        }
        return result;
    }

    /**
     * get Password
     *
     * @return Password
     */
    public String getPassword(){
        String result = "";
        if (mConfigProxy != null) {
            result = StringUtils.safeString(mConfigProxy.getAuthConfig().getUserPwd());
        }
        return result;
    }

    /**
     * get userID
     * @return userID
     */
    public String getUserID(){
        String result = "";
        if (mConfigProxy != null) {
            result = StringUtils.safeString(mConfigProxy.getAuthConfig().getUserID());
        }
        return result;
    }
}
