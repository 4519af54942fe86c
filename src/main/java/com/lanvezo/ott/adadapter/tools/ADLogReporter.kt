/*
 * Builds QoS log records for ad activity and hands them to the QoS manager proxy held by
 * AdapterManager. reportRequest marks its record with adMethod 1 and carries the ad codes, count
 * and summed duration. reportDisplay marks its record with adMethod 2 and adds the single ad
 * length, play time and exit type. Optional string arguments default to empty strings.
 */
package com.lanvezo.ott.adadapter.tools

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.qos.logs.AdUseQosLog
import com.lanvezo.ott.utils.LogUtils

object ADLogReporter {
    fun reportRequest(
        type: Int,
        adItemCodes: String,
        count: Int,
        adDurationSum: String? = "",
        provider: String,
        programCode: String? = "",
        programCategoryCode: String? = ""
    ) {
        val log = AdUseQosLog()
        log.adMethod = 1
        log.adType = type
        log.adContentCode = adItemCodes
        log.adCount = count
        // The summed duration goes into adCountTime. reportDisplay uses that same field for
        // adLengthSum and puts the single length in adDuration.
        log.adCountTime = adDurationSum
        log.adOperatorId = provider
        log.itemCode = programCode
        log.categoryCode = programCategoryCode
        LogUtils.showLog("Qos:ADLogReporter","reportRequest")
        // If qosManagerProxy is null, the record is dropped without any error.
        AdapterManager.getInstance().qosManagerProxy?.send(log)
    }

    fun reportDisplay(
        type: Int,
        adItemCodes: String,
        count: Int,
        adLength: String? = "",
        adLengthSum: String? = "",
        provider: String,
        programCode: String? = "",
        programCategoryCode: String? = "",
        ADPlayTime: String? = "",
        exitType: String? = ""
    ) {
        LogUtils.showLog("Qos:ADLogReporter","reportDisplay")
        val log = AdUseQosLog()
        log.adMethod = 2
        log.adType = type
        log.adContentCode = adItemCodes
        log.adCount = count
        log.adDuration = adLength
        log.adCountTime = adLengthSum
        log.adOperatorId = provider
        log.adPlayTime = ADPlayTime
        log.adExitType = exitType
        log.itemCode = programCode
        log.categoryCode = programCategoryCode
        AdapterManager.getInstance().qosManagerProxy?.send(log)
    }
}
