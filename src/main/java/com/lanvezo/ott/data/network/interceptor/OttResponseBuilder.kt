/*
 * Wraps plain text in the fixed Response envelope (RC 0, empty RM) and logs both the input and the
 * result.
 */
package com.lanvezo.ott.data.network.interceptor

import com.lanvezo.ott.utils.LogUtils
import org.json.JSONObject

/**
 * 构建类方法返回的JSON串的辅助类
 */
object OttResponseBuilder {

    /**
     * 将字符串封装在Response的JSON串中,具体如下：
     *
     * {
    "Response": {
    "Header": {
    "RC": 0,
    "RM": ""
    },
    "Body": {
    "response": "resource"
    }
    }
    }
     * @return Response的JSON字符串.
     */
    fun buildResponseJsonFromTxt(resource: String): String {

        // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
        // characters, so the text a"b lands in the body as "a\"b".
        val result = "{ \"Response\": { \"Header\": { \"RC\": 0,\"RM\": \"\"}, \"Body\":{\"response\":" + JSONObject.quote(resource) + "}}}"
        LogUtils.showLog("OttResponseBuilder", "buildJsonForCommonResponse," + "resource = " + resource + ", result=" + result);

        return result
    }
}
