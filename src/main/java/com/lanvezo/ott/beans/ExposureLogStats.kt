/*
 * Builds a pipe-delimited QoS log line for one page exposure. ExposureLogStats is a BaseQosLog
 * that wraps an ExposureMain and a detail string, such as the '#'-joined item list that encode
 * returns. convert2Object rebuilds the same object from a database row. The init block sets the
 * log type and the immediate send policy, so every instance is configured before it is serialized.
 */
package com.lanvezo.ott.beans

import android.database.Cursor

import com.lanvezo.ott.proxy.qos.BaseQosLog
import com.lanvezo.ott.proxy.qos.ConcurrentDateUtil
import com.lanvezo.ott.proxy.qos.SendPolicy
import com.lanvezo.ott.utils.LogUtils

import java.util.Date

class ExposureLogStats(private val exposureMain: ExposureMain, val detail: String? = ""): BaseQosLog() {

    init {
        logType = 54
        sendPolicy = SendPolicy.POLICY_SEND_NOW
    }

    companion object {

        fun convert2Object(cursor: Cursor): ExposureLogStats? {
            // Reads the cursor's current row without moving it. An empty cursor gives null instead
            // of a record.
            if (cursor.count < 1) {
                return null
            }

            val showTime = cursor.getLong(cursor.getColumnIndex("showtime"))
            val pageType = cursor.getInt(cursor.getColumnIndex("pagetype"))
            val fcode = cursor.getString(cursor.getColumnIndex("code"))
            val tcode = cursor.getString(cursor.getColumnIndex("tcode"))
            val detail = cursor.getString(cursor.getColumnIndex("detail"))

            return ExposureLogStats(ExposureMain(showTime, pageType, fcode, tcode), detail)
        }

        fun encode(content: List<ExposureContent>): String {
            return content.batchFormat()
        }
    }

    override fun toQosLogString(): String {
        // The show time is formatted once and written twice: in the shared header slot and again
        // just before the page type.
        val time = ConcurrentDateUtil.format(Date(exposureMain.showTime))

        val qosLog = "" +
                logVersion +
                '|' +
                logType +
                '|' +
                tvProfile +
                '|' +
                userID +
                '|' +
                time +
                '|' +
                osProfile +
                '|' +
                terminalType +
                '|' +
                tvID +
                '|' +
                userAccount +
                '|' +
                "" +
                time +
                '|' +
                exposureMain.pageType +
                '|' +
                (exposureMain.floorCode ?: "") +
                '|' +
                (exposureMain.tabCode ?: "") +
                '|' +
                detail
        LogUtils.debug("Qos:PositionClickQosLog", "toQosLogString, qosLog: $qosLog")
        return qosLog
    }
}

/**
 * Joins entries with '#' between them; null gives an empty string.
 */
fun List<ExposureContent>?.batchFormat(): String {
    // For example, two items give "1$A$0,0,0,0#2$B$0,0,0,0". An empty list gives an empty string.
    return if (null != this) this.joinToString("#", "", "") {
        it.format()
    } else ""
}
