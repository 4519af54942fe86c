/*
 * Declares Retrofit GET calls for channel and category schedules. The full URL is passed per call
 * through @Url, so neither call depends on a base path. Only the identifying code, plus the date
 * range for channels, is required. Kotlin defaults fix the controller, action, paging, Version and
 * FromVod values, and a caller can override any of them by naming the argument.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface JxServices {
    /**
     * With the defaults, a call asks for page 1 with PageSize 10000 and action
     * QueryChannelSchedule, for ChannelCode between StartDate and EndDate.
     */
    @GET
    fun fetchChannelSchedules(@Url url: String,
                              @Query("ChannelCode") channelId: String,
                              @Query("StartDate") startDate: String,
                              @Query("EndDate") endDate: String,
                              @Query("controller") controller: String = "live",
                              @Query("action") action: String = "QueryChannelSchedule",
                              @Query("pageIndex") pageIndex: String = "1",
                              @Query("PageSize") pageSize: String = "10000",
                              @Query("Version") version: String = "1.0",
                              @Query("FromVod") fromVod: String = "1")
            : Call<EpgResult<JxChannelSvrModel>>


    /**
     * Uses the same defaults except for the action QueryJxCateScheduleWeb. It sends no date range,
     * only CategoryCode.
     */
    @GET
    fun fetCategorySchedules(@Url url: String,
                             @Query("CategoryCode") categoryCode: String,
                             @Query("controller") controller: String = "live",
                             @Query("action") action: String = "QueryJxCateScheduleWeb",
                             @Query("pageIndex") pageIndex: String = "1",
                             @Query("PageSize") pageSize: String = "10000",
                             @Query("Version") version: String = "1.0",
                             @Query("FromVod") fromVod: String = "1")
            : Call<EpgResult<JxCategorySvrModel>>

}
