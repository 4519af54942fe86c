/*
 * Turns an authentication result into display text and error information. getChargeFeeInfo chooses
 * between the PPV product description and the ordered-period description by return code. isCorrect
 * and from treat codes 0, 1 and 2 as success and map every other outcome, including a null result,
 * to an AuthErrorInfo. Text comes from string resources read through the global context.
 */
package com.lanvezo.online.utils;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;

public class AuthResultUtils {

    /**
     * Uses the first source that is available: the server's validity description, then both order
     * times formatted as "yyyy.MM.dd HH" with the time unit after each, then a fallback resource
     * string. Returns "" when either the context or the result is null.
     */
    public static String getOrderedProductDescription(AuthResult authResult) {
        Context context = GlobalContext.getInstance().getContext();
        String description;
        if (context == null || authResult == null) {
            description = "";
        } else if (authResult.getValidTimeDesc() != null) {
            description = authResult.getValidTimeDesc();
            LogUtils.debug("AuthResultUtils", "==> getOrderDescription. validTimeDesc = " + description);
        } else if (authResult.getOrderedValidTime() != null && authResult.getOrderedExpireTime() != null) {
            LogUtils.debug("AuthResultUtils", "==> getOrderDescription. orderedValidTime = " + authResult
                    .getOrderedValidTime() + ",orderedExpireTime = " + authResult.getOrderedExpireTime());
            String pattern = "yyyy.MM.dd HH";
            // SimpleDateFormat uses the default locale and time zone and is created on each call,
            // so no formatter instance is shared between calls.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            String timeUnit = context.getString(2131428208);
            String validTime = dateFormat.format(authResult.getOrderedValidTime());
            String expireTime = dateFormat.format(authResult.getOrderedExpireTime());
            description = context.getString(2131428238) + validTime + timeUnit + "-" + expireTime
                    + timeUnit;
        } else {
            description = context.getString(2131428252);
        }
        return description;
    }

    /**
     * Returns "" for a null or free result and for any return code other than 0, 1 and 2. Code 0
     * yields the PPV product's price-and-period text, or "" when no PPV product exists.
     */
    public static String getChargeFeeInfo(AuthResult authResult) {
        String description;
        if (authResult == null) {
            description = "";
        } else {
            description = "";
            Product product = ProductUtils.getPPVProduct(authResult);
            boolean isFree = authResult.isFree();
            if (!isFree) {
                switch (authResult.getReturnCode()) {
                    case 0:
                        // the video is neither free nor being ordered
                        if (product != null) {
                            description = ProductUtils.getProductDescription(product);
                        }
                        break;
                    case 1:
                    case 2:
                        // the video has been ordered
                        description = getOrderedProductDescription(authResult);
                        break;
                }
            }
        }
        return description;
    }

    public static boolean isCorrect(AuthResult authResult) {
        /*
         * 0 无订购关系
         * 1 有订购关系
         * 2 已订购，未到订购时间
         */
        boolean isCorrect = authResult != null
                && (authResult.getReturnCode() == 1
                || authResult.getReturnCode() == 2
                || authResult.getReturnCode() == 0);
        if (isCorrect) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for success codes 0, 1 and 2. Otherwise a null result maps to the timeout type
     * with code 0 and an empty message.
     */
    public static AuthErrorInfo from(AuthResult authResult) {
        AuthErrorInfo errorInfo = null;

        // 鉴权成功，不具备错误信息
        if (isCorrect(authResult)) {
            return null;
        }
        // 请求鉴权服务超时
        if (authResult == null) {
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, 0, "");
            return errorInfo;
        }
        int returnCode = authResult.getReturnCode();
        String resultMsg = authResult.getReturnDec();
        LogUtils.debug("AuthResultUtils", "==> from. returnCode = " + returnCode + ",resultMsg = " + resultMsg);
        // The branches are ordered so that 10 is caught before the general "greater than 5" test.
        // For example, code 10 gives the OP-auth-failure type with error code 0, while code 7
        // gives the generic auth-failure type carrying 7.
        if (returnCode == -1) {
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, returnCode,
                    resultMsg);
        }else if(returnCode ==4){
            if(Math.abs(returnCode)>1000){
                errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, returnCode,
                        resultMsg);
            }else{
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, returnCode,
                    resultMsg);}
        }else if (authResult.getReturnCode() == 10) {
            // OP鉴权失败
            LogUtils.debug("AuthResultUtils", "onOrderCallBack, AUTH_RESULT_OPERAUTH_FIALED, resultMsg = " + resultMsg);
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, 0, resultMsg);
        } else if (returnCode > 5) {
            // 校验码5以下为操作失败，其余为鉴权失败
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, returnCode,
                    resultMsg);
        } else {
            // Reached for 3, 5 and negative codes other than -1. All of these are reported with
            // the timeout type while keeping their own code.
            errorInfo = new AuthErrorInfo(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, returnCode,
                    resultMsg);
        }
        return errorInfo;
    }

    // 计费错误码，不能精确描述
    public static class AuthErrorInfo {
        /**
         * Fields are public and mutable. from() sets all three, and the message is "" when the
         * result itself was null.
         */
        public ErrorCodeUtils.ErrorType mErrorType;
        public int mErrorCode;
        public String mErrorMsg;

        public AuthErrorInfo(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
            this.mErrorType = errorType;
            this.mErrorCode = errorCode;
            this.mErrorMsg = errorMsg;
        }
    }
}
