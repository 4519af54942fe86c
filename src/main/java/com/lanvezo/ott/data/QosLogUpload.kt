package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

/**
 * Arguments go to uploadQosLog in the same order, with no changes.
 */
internal class QosLogUpload(private val puller: EpgDataPuller) : (String, String) -> BesTVResult {
    override fun invoke(p1: String, p2: String): BesTVResult =
            puller.uploadQosLog(p1, p2)
}
