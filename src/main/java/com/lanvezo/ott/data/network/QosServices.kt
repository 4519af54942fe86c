/*
 * Declares Retrofit calls that upload set-top box logs, QoS data, named OTT logs and multipart
 * diagnosis files. Each call goes to a URL given per call through @Url. Every call carries the
 * Response-Format: txt header and returns an EpgResult wrapping a CommonResponse.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.CommonResponse
import com.lanvezo.ott.data.entity.EpgResult

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface QosServices {
    /**
     * Posts LogType and LogData as form fields to the URL given in the call.
     */
    @FormUrlEncoded
    @Headers("Response-Format: txt")
    @POST
    fun postSTBLog(@Field("LogType") Type: String,
                   @Field("LogData") LogData: String,
                   @Url url: String): Call<EpgResult<CommonResponse>>

    /**
     * Same as postSTBLog, except the data is sent in the QosData field.
     */
    @FormUrlEncoded
    @Headers("Response-Format: txt")
    @POST
    fun uploadQosLog(@Field("LogType") Type: String,
                     @Field("QosData") LogData: String,
                     @Url url:String): Call<EpgResult<CommonResponse>>

    /**
     * This is a GET, so the log name travels as the log query parameter.
     */
    @GET
    @Headers("Response-Format: txt")
    fun uploadOttLog(@Url url: String ,@Query("log") logName: String): Call<EpgResult<CommonResponse>>


    /**
     * Since the part is a MultipartBody.Part, Retrofit takes the part name from the part itself.
     * The Add-Common-Param header is sent along with Response-Format.
     */
    @Multipart
    @Headers("Response-Format: txt","Add-Common-Param:doNothing")
    @POST
    fun uploadDiagnosisLog(@Url url:String , @Part file:MultipartBody.Part): Call<EpgResult<CommonResponse>>
}
