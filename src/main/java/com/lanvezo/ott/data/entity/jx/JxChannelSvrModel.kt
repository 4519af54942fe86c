/*
 * Turns the Gson-parsed server reply into a JxChannelMap: transform pairs each channel's schedule
 * list with that channel's flash URL and the server's current time.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

data class JxChannelSvrModel(
        @SerializedName("Items")
        var items: HashMap<String, ArrayList<JxSchedule>?>?,
        @SerializedName("CurrentDateTime")
        var currentDateTime: Long = 0,
        @SerializedName("flashUrls")
        var itemUrls: HashMap<String, String>?) {
    /**
     * Returns null when items is null; otherwise it returns a map, which is empty if items is
     * empty.
     */
    fun transform(): JxChannelMap? {
        var channelMap: JxChannelMap? = null
        if (items != null) {
            channelMap = JxChannelMap()
            // Channels whose schedule list is null are skipped and get no entry in the map.
            items?.forEach { (channelCode: String, channelSchedules: ArrayList<JxSchedule>?) ->
                if (channelSchedules != null) {
                    val jxChannel = JxChannel()
                    jxChannel.schedules = channelSchedules
                    // Null entries in the list are left as they are; only non-null schedules have
                    // transformTime called.
                    jxChannel.schedules?.forEach { jxSchedule: JxSchedule? ->
                        jxSchedule?.transformTime()
                    }
                    // If itemUrls is null, or has no value for this channel code, flashUrl is set
                    // to an empty string.
                    jxChannel.flashUrl = itemUrls?.get(channelCode) ?: ""
                    // Every channel gets the same single server time value from the reply.
                    jxChannel.currentDateTime = currentDateTime
                    channelMap?.put(channelCode, jxChannel)
                }
            }
        }
        return channelMap
    }
}
