/*
 * Wraps the authentication service chosen by AuthenServiceBuilder behind a lazily created
 * singleton. Most calls forward to that service and pass the result through convertResult with a
 * per-call interface number, which maps the code and fills an empty message. load drives startup:
 * when DataCache shows the device is not opened, it runs an optional operator open and then open;
 * when it is not logged in, an optional operator login and then login. A successful login notifies
 * OttContext. bindAccount falls back to load while the device is not logged in.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.authen.errcode.ErrCodeUtils;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ResultDef;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

public class AuthenManager {
    /**
     * Taken from AuthenServiceBuilder, which caches its first result, so calls here reach the same
     * service object the builder hands out elsewhere.
     */
    IAuthenService mAuthenService = null;

    static AuthenManager mInstance = null;

    private AuthenManager() {
        mAuthenService = AuthenServiceBuilder.INSTANCE.BuildAuthenService(null);
    }

    public static AuthenManager getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenManager();
        }
        return mInstance;
    }

    /**
     * Sets the first-run flag in DataCache before the service call, so the flag is set even when
     * open fails.
     */
    public BesTVResult open(Object param, int timeout) {
        DataCache.getInstance().setFirstRun(true);
        return convertResult(16, mAuthenService.open(param, timeout));
    }

    /**
     * Only a successful converted result tells OttContext about the login; on failure the context
     * is left as it was.
     */
    public BesTVResult login(Object param, int timeout) {
        LogUtils.debug("AuthenManager", "enter login");
        BesTVResult ret = convertResult(17, mAuthenService.login(param, timeout));
        if (ret.isSuccessed() == true) {
            OttContext.getInstance().ottLogined();
        }
        LogUtils.debug("AuthenManager", "leave login");
        return ret;
    }

    /**
     * This and the next four wrappers differ only in the interface number (0, 1, 32, 33, 48) that
     * convertResult receives with the service result.
     */
    public BesTVResult operOpen(Object param, int timeout) {
        return convertResult(0, mAuthenService.operOpen(param, timeout));
    }

    public BesTVResult operLogin(Object param, int timeout) {
        return convertResult(1, mAuthenService.operLogin(param, timeout));
    }

    public BesTVResult changeDevice(Object param, int timeout) {
        return convertResult(32, mAuthenService.changeDevice(param, timeout));
    }

    public BesTVResult changeUserPwd(Object param, int timeout) {
        return convertResult(33,
                mAuthenService.changeUserPwd(param, timeout));
    }

    public BesTVResult updateOperToken(Object param, int timeout) {
        return convertResult(48,
                mAuthenService.updateOperToken(param, timeout));
    }

    /**
     * Changes and returns the same object: ErrCodeUtils maps this interface number, the old
     * retCode and resultCode to the new retCode, and an empty message is filled from ResultDef for
     * resultCode. resultCode itself is kept, and retMsg must not be null because isEmpty is called
     * on it.
     */
    public BesTVResult convertResult(int intf, BesTVResult result) {
        int retCode = result.getRetCode();
        String retMsg = result.getResultMsg();
        int resultCode = result.getResultCode();

        LogUtils.debug("convertResult : " + retCode);
        retCode = ErrCodeUtils.getErrCode(intf, retCode, resultCode);
        if (retMsg.isEmpty()) {
            retMsg = ResultDef.getResultMsg(resultCode);
        }
        result.setRetCode(retCode);
        result.setResultMsg(retMsg);

        LogUtils.debug("convertResult : " + result.getRetCode());
        return result;
    }

    /**
     * Returns the service result without convertResult, so codes come back unmapped; bindAccount
     * and unBindAccount do the same.
     */
    public BesTVResult updateErrCodeMapping(Object param, int timeout) {
        return mAuthenService.updateErrCodeMapping(param, timeout);
    }

    /**
     * Runs each of the open and login steps only when DataCache shows it is still needed, and
     * returns the result of the last call made.
     */
    public BesTVResult load(Object param, int timeout) {
        LogUtils.debug("AuthenManager", "call load");
        BesTVResult result = null;
        try {
            //check open
            if (DataCache.getInstance().isOpened() == false) {
                // One OpenParam is shared by the optional operator open and the open that follows
                // it; login later gets null.
                OpenParam openParam = new OpenParam();

                if (OemUtils.isNeedOperOpen() == true) {
                    result = operOpen(openParam, timeout);
                }

                // Open runs when the operator open was skipped (result still null) or succeeded; a
                // failed operator open is returned by the next check without calling open.
                if ((result == null) || (result != null && result.isSuccessed() == true)) {
                    result = open(openParam, timeout);
                }

                if (result.isSuccessed() == false) {
                    LogUtils.showLog("AuthenManager", "Fail to open, " + result.getResultCode());
                    return result;
                }
            }

            //check login
            if (DataCache.getInstance().isLogined() == false) {
                // At this point result is null or a successful open, so login runs unless an
                // operator login has just failed.
                if (OemUtils.isNeedOperLogin() == true) {
                    result = operLogin(null, timeout);
                }

                if ((result == null) || (result != null && result.isSuccessed() == true)) {
                    result = login(null, timeout);
                }

                LogUtils.showLog("AuthenManager", "Result of Login is  " + result.getResultCode());

                // ottStarted fires only when a login made during this call succeeds, not when the
                // device was already logged in.
                if (result.isSuccessed() == true) {
                    OttContext.getInstance().ottStarted();
                }
            }
        } catch (Throwable e) {
            // Any throwable drops the partial result, and a new BesTVResult is returned instead.
            e.printStackTrace();
            result = new BesTVResult();
        }

        // Null means nothing ran because both steps were already done, which is reported as
        // success.
        if (result == null) {
            result = new BesTVResult();
            result.setSuccessReturn();
        }

        return result;
    }

    /**
     * When the device is not logged in, no binding happens: load runs with its own parameters, and
     * the caller must call again to bind.
     */
    public BesTVResult bindAccount(Object param, int timeout) {
        if (DataCache.getInstance().isLogined()) {
            return mAuthenService.bindAccount(param, timeout);
        } else {
            return load(param, timeout);
        }

    }

    /**
     * Unlike bindAccount, this does not check the login state.
     */
    public BesTVResult unBindAccount(Object param, int timeout) {
        return mAuthenService.unBindAccount(param, timeout);
    }

}
