/*
 * Flattens a NameValuePair list into a HashMap. When a name repeats, the last value wins, because
 * each put overwrites the earlier one.
 */
package com.lanvezo.ott.utils

import org.apache.http.NameValuePair

object ParamConverter {
    /**
     * 参数List转换为Map
     */
    fun paramList2Map(params: List<NameValuePair>): Map<String, String> {
        val resultMap = HashMap<String, String>()
        for (param in params) {
            resultMap[param.name] = param.value
        }
        return resultMap
    }
}
