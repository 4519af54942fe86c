/*
 * Declares generic Retrofit GET and POST calls where the caller supplies the URL and a parameter
 * map, with each response parsed as EpgResult of Any.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * GET appends map entries to the query string while POST form-encodes them as the body, and both
 * send the Add-Common-Param header with value doNothing.
 */
interface CommonServices {

    /**
     * get请求，url和查询参数由调用方传入
     */
    @GET
    @Headers("Add-Common-Param:doNothing")
    fun getWithParaMap(@Url url: String, @QueryMap toRequest: Map<String, String>): Call<EpgResult<Any>>

    /**
     * post请求，url和表单参数由调用方传入
     */
    @FormUrlEncoded
    @POST
    @Headers("Add-Common-Param:doNothing")
    fun postWithParaMap(@Url url: String, @FieldMap toRequest: Map<String, String>): Call<EpgResult<Any>>

}
