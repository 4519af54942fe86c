/*
 * Wraps authorization, billing and playback requests to the framework adapter behind a lazily
 * created singleton. auth, order and play each forward an AuthParam and a timeout and return the
 * adapter's BesTVResult. getAuthResult unwraps a successful result into an AuthResult, and playEx
 * chains play and getAuthResult to yield just the play URL. Errors from the adapter are caught and
 * printed, so callers see a default or null result instead of an exception.
 */
package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.utils.utils;

/**
 * 内容授权接口
 *
 */
public class OrderService extends BaseService {

    private final static String TAG = "OrderService";

    private static OrderService mInstance = null;

    public static OrderService getInstance(IBesTVFramework besTVFramework) {
        if (mInstance == null) {
            mInstance = new OrderService(besTVFramework);
        }
        return mInstance;
    }

    private OrderService(IBesTVFramework besTVFramework) {
        super(besTVFramework);
    }

    /**
     * 权限校验功能
     *
     * @param param 校验参数，实际内容参阅AuthParam说明
     * @see AuthParam
     * @return 校验结果，实际内容参阅AuthResult说明
     * @see AuthResult
     */
    public BesTVResult auth(AuthParam param, int timeOut) {
        utils.LOGD(TAG, "enter auth");
        // Starting from a fresh BesTVResult means a missing adapter or a thrown error still
        // returns a non-null object, whose success state is whatever its default constructor sets.
        BesTVResult result = new BesTVResult();

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.auth(param,timeOut);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD(TAG, "leave auth, return " + result);
        return result;
    }

    /**
     * 计费功能
     *
     * @param param 计费参数，实际内容参阅AuthParam说明
     * @see AuthParam
     * @return 计费结果，实际内容参阅AuthResult说明
     * @see AuthResult
     */
    public BesTVResult order(AuthParam param, int timeOut) {
        utils.LOGD(TAG, "enter order");
        BesTVResult result = new BesTVResult();

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.order(param,timeOut);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD(TAG, "leave order, return " + result);
        return result;
    }

    /**
     * 从BesTVResult获取AuthResult对象
     *
     * @param result 统一的结果接口，实际内容的类型参阅AuthResult说明
     * @return 校验结果，实际内容参阅AuthResult说明
     * @see AuthResult
     */
    public AuthResult getAuthResult(BesTVResult result) {
        AuthResult ret = null;

        // All three checks must pass; a null, unsuccessful, or non-AuthResult payload yields null
        // instead of a ClassCastException.
        if ((result != null) && result.isSuccessed() && (result.getResultObj() instanceof AuthResult)) {
            ret = (AuthResult) result.getResultObj();
        }

        return ret;
    }

    /**
     * 获取内容播放地址
     *
     * @param param 播放内容参数，实际内容参阅AuthParam说明
     * @see AuthParam
     * @return 播放结果，实际内容参阅AuthResult说明
     * @see AuthResult
     */
    public BesTVResult play(AuthParam param, int timeOut) {
        utils.LOGD(TAG, "enter play");
        BesTVResult result = new BesTVResult();

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.play(param,timeOut);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD(TAG, "leave play, return " + result);
        return result;
    }

    /**
     * 获取播放地址以便于应用直接播放
     *
     * @param param 与play接口定义一致
     * @return 播放地址，空表明获取播放地址失败
     */
    public String playEx(AuthParam param, int timeOut) {
        utils.LOGD(TAG, "enter playEx");
        String ret = null;

        try {
            BesTVResult result = play(param,timeOut);
            // If the adapter hands back null, this call throws and the catch below leaves ret
            // null.
            if (result.isSuccessed()) {
                AuthResult authResult = getAuthResult(result);
                if (authResult != null) {
                    // An unsuccessful result, a non-AuthResult payload or a null URL all leave ret
                    // null, which the contract treats as failure.
                    ret = authResult.getPlayURL();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD(TAG, "leave playEx, return " + ret);
        return ret;
    }
}
