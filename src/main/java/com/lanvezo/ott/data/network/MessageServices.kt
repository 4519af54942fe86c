/*
 * Declares one form-encoded POST that fetches messages, passing LastPublishTime as a
 * caller-formatted string.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.proxy.data.MessageResult

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MessageServices {

    @FormUrlEncoded
    @POST("OttService/GetMessage")
    fun getMessage(@Field("LastPublishTime") lastPublishTime: String): Call<EpgResult<MessageResult>>
}
