/*
 * Declares the Retrofit endpoints for the form-encoded OttService API. They cover programme
 * listings, album and category browsing, UI layout and page data, detail lookups, shortcuts and
 * container resources. Each method returns an unexecuted Call whose body is parsed into an
 * EpgResult wrapping the named result type, so the caller decides whether to execute it or enqueue
 * it. Paths are relative and resolve against the base URL of the Retrofit instance that creates
 * this interface. Most methods send their arguments as form fields, so the caller must turn
 * numbers such as page index and page size into strings.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.launcher.PageDataHashResult
import com.lanvezo.ott.data.entity.launcher.PageDataResult
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
import com.lanvezo.ott.data.entity.onlinevideo.ContainerResult
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface EpgServices {

    /**
     * Posts CategoryCode, PageIndex and PageSize to QueryProgramee. queryProgramme below uses the
     * same path and fields, so both build the same request for the same arguments.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramee")
    fun getProgrammeData(
        @Field("CategoryCode") categoryCode: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String
    ): Call<EpgResult<ItemResult>>

    /**
     * The value passed as pageSize is sent in the Names form field. No paging fields go with it.
     */
    @FormUrlEncoded
    @POST("OttService/SelectProgram")
    fun querySelectedProgramme(
        @Field("CategoryCode") categoryCode: String,
        @Field("Names") pageSize: String
    ): Call<EpgResult<ItemResult>>

    @FormUrlEncoded
    @POST("OttService/QueryProgramee")
    fun queryProgramme(
        @Field("CategoryCode") categoryCode: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String
    ): Call<EpgResult<ItemResult>>

    /**
     * Each map entry becomes its own form field, so the caller chooses which retrieval keys are
     * sent. An empty map posts an empty form.
     */
    @FormUrlEncoded
    @POST("OttService/RetrievePrograms")
    fun retrieveProgramme(
        @FieldMap params: Map<String, String>
    ): Call<EpgResult<ItemResult>>


    /**
     * Sends the Actual-Body-Content: Position header with the request and gets a Position result
     * back, just like getRecommendDataForSearch.
     */
    @FormUrlEncoded
    @Headers("Actual-Body-Content: Position")
    @POST("OttService/QueryPosition")
    fun queryPosition(
        @Field("Code") msg: String
    ): Call<EpgResult<Position>>

    /**
     * Posts DT and Code to RecRes with the same Actual-Body-Content header as queryPosition, so
     * both responses are parsed as Position.
     */
    @FormUrlEncoded
    @Headers("Actual-Body-Content: Position")
    @POST("OttService/RecRes")
    fun getRecommendDataForSearch(
        @Field("DT") dt: String,
        @Field("Code") code: String
    ): Call<EpgResult<Position>>

    @FormUrlEncoded
    @POST("OttService/QueryAlbumList")
    fun queryAlbumList(
        @Field("CategoryCode") categoryCode: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String
    ): Call<EpgResult<AlbumListResult>>

    /**
     * AlbumCode selects the album whose items are listed. ShowType is sent along with the usual
     * PageIndex and PageSize fields.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumItem")
    fun queryAlbumItem(
        @Field("AlbumCode") albumCode: String,
        @Field("ShowType") showType: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String
    ): Call<EpgResult<AlbumItemListResult>>


    /**
     * The programCode argument is sent as ItemCode and is qualified by ItemType. The answer is a
     * CategoryPath.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramCategory")
    fun queryProgramCategory(
        @Field("ItemCode") programCode: String,
        @Field("ItemType") itemType: String
    ): Call<EpgResult<CategoryPath>>

    /**
     * Sends the same three fields as queryAlbumList, but to a different path, and returns an
     * AlbumCategoryItem.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumCategory")
    fun queryAlbumCategory(
        @Field("CategoryCode") categoryCode: String,
            @Field("PageIndex") pageIndex: String,
            @Field("PageSize") pageSize: String
    ): Call<EpgResult<AlbumCategoryItem>>

    /**
     * Takes one Cond field, so the caller must supply the whole category condition already encoded
     * as a single string.
     */
    @FormUrlEncoded
    @POST("OttService/QueryCategoryProgram")
    fun queryDetailInfoList(@Field("Cond") categoryCondition: String): Call<EpgResult<CategroyProgramList>>

    /**
     * Both tabType and lastUiUpdateTime are plain strings, so any time formatting is the caller's
     * job.
     */
    @FormUrlEncoded
    @POST("OttService/QueryUiLayout")
    fun getUiLayout(@Field("tabType") tabType: String, @Field("lastUiUpdateTime") lastUiUpdateTime: String): Call<EpgResult<UiLayoutResult>>

    /**
     * tabCodes is sent as one string. getPageDataHash takes the same field, so one tab code string
     * can request either the page data or its hash codes.
     */
    @FormUrlEncoded
    @POST("OttService/QueryUiPageDatas")
    fun getUiPagesData(@Field("tabCodes") tabCodes: String): Call<EpgResult<PageDataResult>>

    @FormUrlEncoded
    @POST("OttService/QueryCategoryV2")
    fun getCategoryInfo(
        @Field("CategoryCode") categoryCode: String,
        @Field("PageIndex") pageIndex: String,
        @Field("PageSize") pageSize: String
    ): Call<EpgResult<CategoryItem>>

    @FormUrlEncoded
    @POST("OttService/QueryRetrieveCondition")
    fun getRetrieveConditions(@Field("CategoryCode") categoryCode: String): Call<EpgResult<RetrieveConditions>>

    @FormUrlEncoded
    @POST("OttService/QueryPageDataHashCodes")
    fun getPageDataHash(@Field("tabCodes") tabCodes: String): Call<EpgResult<PageDataHashResult>>
    @FormUrlEncoded
    @POST("OttService/QueryDetailV2")
    fun queryDetail(
            @Field("CategoryCode") categoryCode: String?,
            @Field("ItemCode") itemCode: String?,
            @Field("ItemType") itemType: String?
    ): Call<EpgResult<ItemDetail>>

    /**
     * Has no parameters and no form encoding, so the request is a POST chosen only by its path.
     */
    @POST("OttService/ShortcutMenu")
    fun queryShortcut(): Call<EpgResult<ShortcutContent>>

    /**
     * Like queryShortcut, this is a POST with no parameters, and it is answered with a
     * ContainerResult.
     */
    @POST("OttService/ContaineResV2")
    fun queryContainer(): Call<EpgResult<ContainerResult>>
}
