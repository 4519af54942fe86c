/*
 * Declares two form-encoded POST search calls. The URL for each is passed at call time through
 * @Url, so searches need not share the base URL of the other services.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SearchServices {
    /**
     * Every search and paging option is a string posted exactly as given, together with the
     * Keywords value.
     */
    @FormUrlEncoded
    @POST
    fun searchProgrammeData(@Field("Keywords") Keywords: String,
                            @Field("SearchMethod") SearchMethod: String,
                            @Field("SearchType") SearchType: String,
                            @Field("PageIndex") PageIndex: String,
                            @Field("PageSize") PageSize: String,
                            @Url url: String): Call<EpgResult<SearchResult>>

    /**
     * Tag and Star are nullable, and Retrofit omits a null field, so a search may send neither.
     * PageSize defaults to 6 and Sort to 3, and both are posted as decimal strings. The URL
     * parameter comes before the defaulted ones, so a positional call can stop right after it.
     */
    @FormUrlEncoded
    @POST
    fun batchSearch(@Field("CategoryCode") categoryCode: String,
                    @Field("ContentType") contentType: String,
                    @Field("Tag") tags: String?,
                    @Field("Star") stars: String?,
                    @Url searchServiceUrl: String,
                    @Field("PageSize") pageSize: Int = 6,
                    @Field("Sort") sort: Int = 3): Call<EpgResult<BatchSearchResult>>
}
