/*
 * Converts OkHttp request bodies to text and maps a Retrofit EpgResult onto a BesTVHttpResult.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.utils.JsonUtils

import java.io.IOException

import okhttp3.RequestBody

import okio.Buffer

/**
 * 封装网络请求返回的原始数据
 */
object EpgDataUtils {
    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body gives "", and an
     * IOException gives the text "did not work".
     */
    fun requestBodyToString(requestBody: RequestBody?):String{
        return try{
            if(requestBody != null) {
                val buffer = Buffer()
                requestBody?.writeTo(buffer)
                buffer.readUtf8()
            }else{
                ""
            }
        }catch (e:IOException){
            "did not work"
        }
    }

    /**
     * 从Retrofit请求响应基类转化成标准的响应结果基类
     * @param srcResult 原始结果基类
     * @return 结果基类
     */
    fun convertToHttpResult(srcResult: EpgResult<*>?): BesTVHttpResult? {
        if(srcResult == null)
            return null

        var result = BesTVHttpResult()
        result.statusCode = srcResult.statusCode
        result.resultCode = srcResult.resultCode
        result.resultMsg = srcResult.resultMsg
        result.requestUrl = srcResult.requestUrl
        result.requestParam = srcResult.requestParam
        result.requestTime = srcResult.requestTime
        result.reponseTime = srcResult.responseTime
        // obj carries the raw JSON string, which ContainerUtils later casts back to String, and
        // jsonResult takes the result of checking that same text.
        result.obj = srcResult.rawJsonString

        //可在此再次检测JSON的合法性
        result.jsonResult = JsonUtils.checkJsonValid(srcResult.rawJsonString)
        return result
    }
}
