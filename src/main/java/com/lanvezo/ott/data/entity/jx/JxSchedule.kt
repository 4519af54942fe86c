/*
 * Holds one program-schedule entry read from JSON through Gson, keeping start and end times both
 * as text and as epoch milliseconds. It also builds a relative screenshot path from the start
 * date, channel code and schedule code. Call transformTime before concatImageUrl: until then
 * startTimeMills is 0, so the path's date folder is the epoch day.
 */
package com.lanvezo.ott.data.entity.jx

import com.lanvezo.ott.utils.LogUtils
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date

data class JxSchedule(
    @SerializedName("ChannelCode") val channelCode: String="",         // 频道ID
    @SerializedName("Id") val id: String="",                    // 节目ID
    @SerializedName("Name") val name: String="",                // 节目名称
    @SerializedName("Desc") val desc: String="",                // 节目简介
    @SerializedName("StartTime") val startTime: String="",           // 开始时间
    @SerializedName("StartTimeMills") var startTimeMills: Long=0,    // 开始时间毫秒
    @SerializedName("EndTime") val endTime: String="",             // 结束时间
    @SerializedName("EndTimeMills") var endTimeMills: Long=0,        // 开结束时间毫秒
    @SerializedName("ScheduleLookbackUrl") val scheduleLookbackUrl: String="", // 回看地址
    @SerializedName("LiveUrl") val liveUrl: String="",              // 直播流
    @SerializedName("PSUrl") val psUrl: String="",                // 定播流
    @SerializedName("ShotCut") val shotCut: String="",     // 文件下载HttpUrl
    // 自定义几个字段
    @SerializedName("ScheduleCode") val scheduleCode: String="",     // 节目单code
    @SerializedName("ImageUrl") val imageUrl: String="") {         // 节目海报图

    /**
     * Parses both times with the pattern yyyyMMddHHmmss in the default time zone.
     */
    fun transformTime() {
        val tag = "JxSchedule"
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        // Reset first, so a failed parse leaves 0 rather than an older value.
        startTimeMills = 0
        try {
            val d = sdf.parse(startTime)
            startTimeMills = d.time
        } catch (t: Exception) {
            LogUtils.error(tag, "error in parseDate. " + t.message)
        }
        // Parsed separately, so a bad start time does not stop the end time from being set.
        endTimeMills = 0
        try {
            val d = sdf.parse(endTime)
            endTimeMills = d.time
        } catch (t: Exception) {
            LogUtils.error(tag, "error in parseDate. " + t.message)
        }
    }


    fun concatImageUrl(): String {
            val imgPath = "/screenShootCenter"
        // 提取时间
        val dataFormat = SimpleDateFormat("yyyy-MM-dd")
        var startDate = ""
        try {
            // Formats in the default time zone.
            startDate = dataFormat.format(Date(startTimeMills))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // regex1 strips slashes and colons, so "x/y:z" becomes "xyz". regex2 also strips dots, so
        // schedule code "a.b" becomes "ab" before ".jpg" is added.
        val regex1 = "[/:]".toRegex()
        val regex2 = "[/:.]".toRegex()
        val convChannelCode = regex1.replace(channelCode, "")
        val convScheduleCode = regex2.replace(scheduleCode, "")

        // Relative path with no host, in the form /screenShootCenter/date/channel/schedule.jpg.
        val imgUrl =
            "$imgPath/$startDate/$convChannelCode/$convScheduleCode.jpg"

        return imgUrl
    }
}
