package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.uds.request.AddBookmarkRequest
import com.lanvezo.ott.data.entity.uds.request.AddFavoriteRequest
import com.lanvezo.ott.data.entity.uds.response.BookmarkResult
import com.lanvezo.ott.data.entity.uds.response.FavoriteResult
import com.lanvezo.ott.data.entity.uds.response.UdsResponse
import com.lanvezo.ott.data.utils.UdsParamTool

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * FileName    : UdsServices
 * Description : 用户数据存储Service
 */

interface UdsServices {

    /**
     * 添加收藏 接口
     * @param addFavoriteRequest 收藏请求参数
     * @return UdsResponse 添加收藏返回信息
     */
    @POST("ottService/addFavorites")
    @Headers("Add-Common-Param:doNothing")
    fun addFavorites(@Body addFavoriteRequest: AddFavoriteRequest): Call<EpgResult<UdsResponse>>

    /**
     * 添加书签 接口
     * @param addBookmarkRequest 添加书签请求参数
     * @return UdsResponse 添加书签返回信息
     */
    @POST("ottService/addBookmarks")
    @Headers("Add-Common-Param:doNothing")
    fun addBookmarks(@Body addBookmarkRequest: AddBookmarkRequest): Call<EpgResult<UdsResponse>>

    /**
     * 删除书签 接口
     * @param accessToken 用户TOKEN
     * @param bestvUserId 用户ID
     * @param businessId 运营商ID
     * @param itemCode 节目集code
     * @param time 时间
     */
    @FormUrlEncoded
    @POST("ottService/deleteBookmarks")
    @Headers("Add-Common-Param:doNothing")
    fun deleteBookmark(@Field("accessToken") accessToken: String = UdsParamTool.getUdsToken(),
                       @Field("bestvUserId") bestvUserId: String = UdsParamTool.getBestUserId(),
                       @Field("businessId") businessId: String = UdsParamTool.getOperatorId(),
                       @Field("itemCode") itemCode: String,
                       @Field("time") time: String
    ): Call<EpgResult<UdsResponse>>

    /**
     * 删除收藏 接口
     * @param accessToken 用户TOKEN
     * @param bestvUserId 用户ID
     * @param businessId 运营商ID
     * @param itemCode 节目集code
     * @param categoryCode 分类code
     * @param time 时间
     */
    @FormUrlEncoded
    @POST("ottService/deleteFavorites")
    @Headers("Add-Common-Param:doNothing")
    fun deleteFavorite(@Field("accessToken") accessToken: String = UdsParamTool.getUdsToken(),
                       @Field("bestvUserId") bestvUserId: String = UdsParamTool.getBestUserId(),
                       @Field("businessId") businessId: String = UdsParamTool.getOperatorId(),
                       @Field("itemCode") itemCode: String,
                       @Field("categoryCode") categoryCode: String,
                       @Field("time") time: String
    ): Call<EpgResult<UdsResponse>>

    /**
     * 获取用户书签 接口
     * @param accessToken 用户认证凭证
     * @param bestvUserId 用户ID
     * @param businessId 运营商ID
     * @param pageIndex 页序号
     * @param pageSize 页分页大小
     */
    @FormUrlEncoded
    @POST("ottService/queryBookmarks")
    @Headers("Add-Common-Param:doNothing")
    fun queryBookmarks(@Field("accessToken") accessToken: String = UdsParamTool.getUdsToken(),
                       @Field("bestvUserId") bestvUserId: String = UdsParamTool.getBestUserId(),
                       @Field("businessId") businessId: String = UdsParamTool.getOperatorId(),
                       @Field("pageIndex") pageIndex: Int,
                       @Field("pageSize") pageSize: Int
    ): Call<EpgResult<BookmarkResult>>


    /**
     * 获取用户收藏 接口
     * @param accessToken 用户认证凭证
     * @param bestvUserId 用户ID
     * @param businessId 运营商ID
     * @param pageIndex 页序号
     * @param pageSize 页分页大小
     */
    @FormUrlEncoded
    @POST("ottService/queryFavorites")
    @Headers("Add-Common-Param:doNothing")
    fun queryFavorites(@Field("accessToken") accessToken: String = UdsParamTool.getUdsToken(),
                       @Field("bestvUserId") bestvUserId: String = UdsParamTool.getBestUserId(),
                       @Field("businessId") businessId: String = UdsParamTool.getOperatorId(),
                       @Field("pageIndex") pageIndex: Int,
                       @Field("pageSize") pageSize: Int
    ): Call<EpgResult<FavoriteResult>>

}
