/*
 * Declares the v6 epgService endpoints as Retrofit GET requests that send every argument as a URL
 * query parameter. They cover recommendations, program extension, detail and preview data, and
 * screen page flows with their smart and normal floors. They also cover channel packages, the
 * channels in a package and the programs on a channel. The parameters link these calls:
 * queryNormalFloors takes a PageFlowCode, queryChannelPages takes a ChannelPackageCode and
 * queryProgramPages takes a ChannelCode. The interface enforces no calling order.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.ProgramExt
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.ProgramDetail
import com.lanvezo.ott.data.entity.stream.ProgramPreview
import com.lanvezo.ott.data.entity.stream.RawRecommendProgram
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface EpgServicesV6 {
    // 推荐专用接口
    @GET("epgService/v6/programs/recommend")
    fun queryRecommendProgram(@Query("ItemCodes") itemCodes: String,
                              @Query("ContentTypes") contentTypes: String,
                              @Query("SceneID") sceneId: String,
                              @Query("RecmdMethod") recmdMethod: String,
                              @Query("MaxCount") maxCount: String)
            : Call<EpgResult<RawRecommendProgram>>

    @GET("epgService/v6/programs/programExt")
    fun queryProgramExt(@Query("CategoryCodePath")categoryCodePath: String?,
                        @Query("ProgramCode")item: String?)
            : Call<EpgResult<ProgramExt>>

    /**
     * Non-null counterpart of queryProgramExt, with the same two query names, returning a
     * ProgramDetail.
     */
    @GET("epgService/v6/programs/program")
    fun queryProgramDetail(@Query("CategoryCodePath") categoryCodePath: String,
                           @Query("ProgramCode") programCode: String)
            : Call<EpgResult<ProgramDetail>>

    /**
     * EpisodeNum is optional. A null omits it from the URL, while a number is added as its decimal
     * string.
     */
    @GET("epgService/v6/programs/preview")
    fun queryProgramPreview(@Query("ProgramCode") programCode: String,
                            @Query("EpisodeNum") episodeNum: Int?)
            : Call<EpgResult<ProgramPreview>>


    /**
     * Takes no parameters, so the page flow list is chosen by the path alone.
     */
    @GET("epgService/v6/screen/pageFlows")
    fun queryPageFlows(): Call<EpgResult<NavPageResult>>

    /**
     * The three policy strings are passed through unchanged. queryNormalFloors takes the same
     * three plus a PageFlowCode.
     */
    @GET("epgService/v6/screen/smartFloors")
    fun querySmartFloor(@Query("ChannelPackagePolicy") channelPackagePolicy: String,
                           @Query("ChannelPolicy") channelPolicy: String,
                           @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<ScreenResponse>>

    @GET("epgService/v6/screen/normalFloors")
    fun queryNormalFloors(@Query("PageFlowCode") pageFlowCode: String,
                        @Query("ChannelPackagePolicy") channelPackagePolicy: String,
                        @Query("ChannelPolicy") channelPolicy: String,
                        @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<ScreenResponse>>

    /**
     * Takes the channel and program policies, but not the channel package policy that the floor
     * queries send.
     */
    @GET("epgService/v6/channelPackages")
    fun queryChannelPackages(@Query("ChannelPolicy") channelPolicy: String,
                             @Query("ProgramPolicy") programPolicy: String)
            : Call<EpgResult<DomainChannelPackageResponse>>

    /**
     * PageIndexs is one string, so the caller must join any set of pages into that single value.
     */
    @GET("epgService/v6/channelPackages/channels")
    fun queryChannelPages(@Query("ChannelPackageCode") channelPackageCode: String,
                          @Query("PageIndexs") pageIndexs: String)
            : Call<EpgResult<DomainChannelPackage>>

    /**
     * Follows the same paging pattern as queryChannelPages, keyed by ChannelCode and returning a
     * DomainChannel.
     */
    @GET("epgService/v6/channels/programs")
    fun queryProgramPages(@Query("ChannelCode") channelCode: String,
                          @Query("PageIndexs") pageIndexs: String): Call<EpgResult<DomainChannel>>
}
