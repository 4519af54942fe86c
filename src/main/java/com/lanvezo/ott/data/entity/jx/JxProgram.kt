package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

/**
 * 节目单封装类
 */

data class JxProgram(@SerializedName("keyname")
                     val programName: String,
                     @SerializedName("schedules")
                     val schedules: ArrayList<JxSchedule>)
