/*
 * Turns a playback error category into a numeric QoS type and sends one ErrorQosLog per call,
 * filled with the mapped code and message, through the app's QoS manager proxy. Play URL, playlist
 * download, parse and VOD download errors map to 1. Auth result and play URL list failures map to
 * 2. Parameter, auth address, web URL and order errors map to 5.
 */
package com.lanvezo.ott.ui.utils

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.proxy.err.ErrMappingInfo
import com.lanvezo.ott.qos.logs.ErrorQosLog

object QosLog {
    fun sendErrorLog(errMap: ErrMappingInfo, errorType: ErrorCodeUtils.ErrorType) {
        // 3 is kept for every error type not listed in the branches below, which the empty else
        // branch leaves untouched.
        var type = 3
        when (errorType) {
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_INVALID_PROTOCOL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_M3U_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_M3U_TIMEOUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_PARSE_M3U_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_VOD_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_VOD_TIMEOUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL -> {
                type = 1
            }
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URLS_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL -> {
                type = 2
            }
            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_AUTH_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_USER_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_PRODUCT_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_TIME_OUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_ADDRESS_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_WEB_URL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ORDER_URL_TIMEOUT -> {
                type = 5
            }
            else -> {}
        }

        // Code and message come straight from errMap, so the log carries the mapped code rather
        // than the errorType value itself.
        val errLog = ErrorQosLog()
        errLog.errorCode = errMap.MappingCode
        errLog.errorMsg = errMap.Message
        errLog.errorType = type
        AdapterManager.getInstance().qosManagerProxy.send(errLog)
    }
}
