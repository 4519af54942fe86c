/*
 * Declares two form-encoded POST calls to OttService that each return a WebMessage and each
 * identify the user through UserAccount.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.webmessage.WebMessage

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getStartMsg sends FirstRun, UpgradeSuccess and Params as strings, so the caller must format any
 * flag values.
 */
interface WebMessageServices {

    // 获取action message
    @FormUrlEncoded
    @POST("OttService/GetActMsg")
    fun getActionMsg(@Field("UserAccount") userAccount: String,
                     @Field("ActParams") actParams: String): Call<EpgResult<WebMessage>>

    // 获取开机启动message
    @FormUrlEncoded
    @POST("OttService/GetStartMsg")
    fun getStartMsg(@Field("UserAccount") userAccount: String,
                      @Field("FirstRun") firstRun: String,
                      @Field("UpgradeSuccess") upgradeSuccess: String,
                      @Field("Params") params: String): Call<EpgResult<WebMessage>>
}
