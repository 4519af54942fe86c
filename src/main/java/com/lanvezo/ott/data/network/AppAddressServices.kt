/*
 * Declares a Retrofit call that posts partner, authenticator and serviceCode as form fields to
 * OttService/QueryAPPAdress.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.module.ModuleResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppAddressServices {

    /**
     * The wrapped ModuleResult is nullable, so a successful response may carry no module data.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAPPAdress")
    fun queryAPPAddress(@Field("partner") partner: String,
                        @Field("authenticator") authenticator: String,
                        @Field("serviceCode") serviceCode: String): Call<EpgResult<ModuleResult?>>
}
