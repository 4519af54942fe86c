/*
 * Central table of the result codes that BesTVResult and BesTVHttpResult carry. getResultMsg maps
 * each code to its message, and getHttpStatusResultCode maps an HTTP status that is not 200 to a
 * code.
 */
package com.lanvezo.ott.beans;

/**
 * Result codes carried by {@link BesTVResult} and {@link BesTVHttpResult}, and the message for each.
 * 0 is success; the negative codes name the kind of failure.
 */
public class ResultDef {
    public static final int RESULT_SUCCESS = 0;
    /**
     * Also the starting value of the codes in BesTVResult and BesTVHttpResult.
     */
    public static final int RESULT_FAILED = -1;
    /** DNS lookup of the server name failed */
    public static final int RESULT_DNS_EXCEPTION = -89;
    /** invalid input parameter */
    public static final int RESULT_PARAM_ERR = -90;
    /** HTTP timeout (also HTTP status 408) */
    public static final int RESULT_HTTP_TIMEOUT = -91;
    /** HTTP status 404 */
    public static final int RESULT_HTTP_NOT_FOUND = -92;
    /** HTTP status 400 and above, or no usable response */
    public static final int RESULT_HTTP_FAILED = -93;
    /** the server could not be connected */
    public static final int RESULT_HTTP_CAN_NOT_CONNECT = -94;
    /** an exception while sending the request or reading the response */
    public static final int RESULT_HTTP_EXCEPTION = -95;
    /** the response is not JSON */
    public static final int RESULT_JSON_INVALID = -96;
    /** the response lacks Response or Header */
    public static final int RESULT_JSON_NOT_COMPLETE = -97;
    /** the RC in the response header is negative */
    public static final int RESULT_JSON_RETCODE_NOT_ZERO = -98;
    /** an exception while processing */
    public static final int RESULT_EXCEPTION = -99;

    /**
     * A code not in the table gives a message containing its number: -5 gives "未知错误(-5)".
     */
    public static String getResultMsg(int resultCode) {
        switch (resultCode) {
            case RESULT_SUCCESS:
                return "成功";
            case RESULT_FAILED:
                return "处理错误";
            case RESULT_DNS_EXCEPTION:
                return "域名解析失败";
            case RESULT_PARAM_ERR:
                return "参数错误";
            case RESULT_HTTP_TIMEOUT:
                return "网络请求超时";
            case RESULT_HTTP_NOT_FOUND:
                return "请求的资源不存在";
            case RESULT_HTTP_FAILED:
                return "网络请求失败";
            case RESULT_HTTP_CAN_NOT_CONNECT:
                return "无法连接服务器";
            case RESULT_HTTP_EXCEPTION:
                return "服务请求异常";
            case RESULT_JSON_INVALID:
                return "返回数据格式错误";
            case RESULT_JSON_NOT_COMPLETE:
                return "返回数据不完整";
            case RESULT_JSON_RETCODE_NOT_ZERO:
                return "服务返回错误";
            case RESULT_EXCEPTION:
                return "处理异常";
            default:
                return "未知错误(" + resultCode + ")";
        }
    }

    /**
     * Result code for an HTTP status other than 200.
     */
    public static int getHttpStatusResultCode(int statusCode) {
        // 404 and 408 are tested before the general >= 400 branch; in any other order they would
        // map to RESULT_HTTP_FAILED. For example 503 gives -93.
        if (statusCode == 404) {
            return RESULT_HTTP_NOT_FOUND;
        } else if (statusCode == 408) {
            return RESULT_HTTP_TIMEOUT;
        } else if (statusCode >= 400) {
            return RESULT_HTTP_FAILED;
        }
        // Statuses under 400, including 200 and 302, give RESULT_FAILED, so this method is meant
        // only for replies already known to be unusable.
        return RESULT_FAILED;
    }
}
