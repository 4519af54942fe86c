/*
 * Holds a channel's schedules, server time and flash URL, which default to an empty list, 0 and
 * "".
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

data class JxChannel(@SerializedName("Schedules") var schedules: ArrayList<JxSchedule> = arrayListOf(),
                     @SerializedName("CurrentDateTime") var currentDateTime: Long = 0,
                     @SerializedName("FlashUrl")var flashUrl: String? = "")
