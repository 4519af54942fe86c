/*
 * Declares a Retrofit endpoint that posts ad lookup parameters to MarketingService and yields an
 * ad result wrapped in EpgResult.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.ADResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AdServices {

    /**
     * Each argument becomes one form field under its annotated name, with controller and action
     * sent alongside the item fields, and nothing is sent until the returned Call is executed or
     * enqueued.
     */
    @FormUrlEncoded
    @POST("MarketingService")
    fun getAdContent(@Field("CategoryCode") categoryCode: String,
                     @Field("ItemCode") itemCode: String,
                     @Field("ItemType") itemType: String,
                     @Field("AppCode") appCode: String,
                     @Field("AdPositionID") adPositionID: String,
                     @Field("controller") controller: String,
                     @Field("action") action: String): Call<EpgResult<ADResult>>
}
