/*
 * Adds the shared EPG parameters (user group, user ID, TV profile, nonce and signature) to every
 * outgoing OkHttp request before passing it down the chain. The user ID comes from
 * EpgDataParamConstants. When that ID is empty and the constructor flag is set, it is "GUEST_"
 * plus the configured tvID instead. POST requests get the parameters appended to their form body,
 * and every other method gets them as URL query parameters.
 */
package com.lanvezo.ott.data.network.interceptor

import com.lanvezo.ott.data.network.EpgDataParamConstants
import com.lanvezo.ott.data.utils.EpgDataUtils
import com.lanvezo.ott.data.utils.EpgParamSignature
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.StringUtils

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 添加统一请求参数
 */
class CommonParamInterceptorV6 @JvmOverloads constructor(private val replaceEmptyUserId:Boolean = false):Interceptor{

    override fun intercept(chain: Interceptor.Chain):Response{
        val origRequest = chain.request()
        var userId = EpgDataParamConstants.USER_ID
        if (userId.isNullOrEmpty() && replaceEmptyUserId){
            val sysConfig = ConfigProxy.getInstance().sysConfig
            userId = "GUEST_" + StringUtils.safeString(sysConfig.tvID)
        }
        // signParam returns a pair: first is the nonce string and second is the signature sent
        // with it.
        val params = EpgParamSignature.signParam(userId)
        val nonceStr = params.first
        val sign = params.second
        if(origRequest.method() == "POST") {
            val newRequestBuilder = origRequest.newBuilder()
            val paramBuilder = FormBody.Builder()
                    .add("UserGroup", EpgDataParamConstants.USER_GROUP)
                    .add("UserID", userId)
                    .add("TVProfile", EpgDataParamConstants.TV_PROFILE)
                    .add("NonceStr", nonceStr)
                    .add("Sign", sign)
            val formBodyParam = paramBuilder.build()

            var postBodyStr = EpgDataUtils.requestBodyToString(origRequest.body())
            // The original body text and the encoded parameters are joined with "&" only when the
            // original is non-empty, so an empty body yields "UserGroup=...&UserID=..." while a
            // body "a=1" yields "a=1&UserGroup=...".
            postBodyStr += (if(postBodyStr.isNotEmpty()) "&" else "") + EpgDataUtils.requestBodyToString(formBodyParam)
            // The rebuilt body is always sent as form-urlencoded UTF-8, whatever content type the
            // original body declared.
            newRequestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyStr))

            return chain.proceed(newRequestBuilder.build())
        }else {
            val authorizedUrlBuilder = origRequest.url().newBuilder()
                    .scheme(origRequest.url().scheme())
                    .host(origRequest.url().host())
                    .addQueryParameter("UserGroup", EpgDataParamConstants.USER_GROUP)
                    .addQueryParameter("UserID", userId)
                    .addQueryParameter("TVProfile", EpgDataParamConstants.TV_PROFILE)
                    .addQueryParameter("NonceStr", nonceStr)
                    .addQueryParameter("Sign", sign)

            val newRequest = origRequest.newBuilder()
                    .method(origRequest.method(), origRequest.body())
                    .url(authorizedUrlBuilder.build())
                    .build()

            return chain.proceed(newRequest)
        }
    }
}
