/*
 * Declares four form-encoded POST calls for marketing recommendations, marketing rules, power-on
 * information and screen saver information. Their paths have no OttService prefix, so they resolve
 * directly against the base URL of the Retrofit instance that creates them. Each call sends a
 * UserAccount field and a Code field.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MarketServices {
    /**
     * Also sends a KeyCode field, which the other three calls do not send.
     */
    @FormUrlEncoded
    @POST("QueryMarketingRecommend")
    fun getMarketRecommend(@Field("UserAccount") user: String,
                           @Field("KeyCode") key: String,
                           @Field("Code") code: String): Call<EpgResult<MarketRecommendResult>>

    @FormUrlEncoded
    @POST("QueryMarketingInfo")
    fun getMarketRule(@Field("UserAccount") userAccount: String,
                      @Field("Code") code: String): Call<EpgResult<MarketRuleResult>>

    @FormUrlEncoded
    @POST("QueryPowerOnInfo")
    fun getPowerOnAdInfo(@Field("UserAccount") userAccount: String,
                         @Field("Code") code: String): Call<EpgResult<PowerOnAdInfo>>

    @FormUrlEncoded
    @POST("QueryScreenSaversInfo")
    fun getScreenSaverInfo(@Field("UserAccount") userAccount: String,
                           @Field("Code") code: String): Call<EpgResult<ScreenSaverAdInfo>>
}
