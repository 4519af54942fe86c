/*
 * Reads the current user's ID, group, token and profile from the framework adapter through a
 * lazily created singleton. The four getters share one pattern: log entry, call the adapter if
 * present, print and swallow any Throwable, then log and return the value. A null result can
 * therefore mean no adapter, a failed call, or a null from the adapter.
 */
package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.framework.utils.utils;

/**
 * 用户信息服务
 *
 */
public class UserService extends BaseService {

    private static UserService mInstance = null;

    /**
     * The adapter from the first call stays bound for as long as the static instance lives; later
     * arguments have no effect.
     */
    public static UserService getInstance(IBesTVFramework besTVFramework) {
        if (mInstance == null) {
            mInstance = new UserService(besTVFramework);
        }
        return mInstance;
    }

    protected UserService(IBesTVFramework besTVFramework) {
        super(besTVFramework);
    }

    /**
     * 获取用户标识
     *
     * @return 用户标识
     */
    public String getUserID() {
        utils.LOGD("UserService", "enter getUserID");
        String result = null;

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.getUserID();
            }
        } catch (Throwable ex) {
            // Catching Throwable also absorbs Errors from the adapter, so callers must check for
            // null instead of relying on exceptions.
            ex.printStackTrace();
        }

        utils.LOGD("UserService", "leave getUserID, return " + result);
        return result;
    }

    /**
     * 获取用户组标识
     *
     * @return 用户组标识
     */
    public String getUserGroup() {
        utils.LOGD("UserService", "enter getUserGroup");
        String result = null;

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.getUserGroup();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD("UserService", "leave getUserGroup, return " + result);
        return result;
    }

    /**
     * 获取用户Token值
     *
     * @return Token值
     */
    public String getUserToken() {
        utils.LOGD("UserService", "enter getUserToken");
        String result = null;

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.getUserToken();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD("UserService", "leave getUserToken, return " + result);
        return result;
    }

    /**
     * 获取用户的基本信息
     *
     * @return 用户资料，实际内容参阅UserProfile说明
     * @see UserProfile
     */
    public UserProfile getUserProfile() {
        utils.LOGD("UserService", "enter getUserProfile");
        // Same contract as the string getters: null when the profile could not be obtained.
        UserProfile result = null;

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.getUserProfile();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD("UserService", "leave getUserProfile, return " + result);
        return result;
    }
}
