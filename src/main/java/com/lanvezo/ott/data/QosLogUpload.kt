/*
 * Wraps puller.uploadQosLog as a two-String function that returns its BesTVResult.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class QosLogUpload(private val puller: EpgDataPuller) : (String, String) -> BesTVResult {
    /**
     * Both arguments are Strings, so swapping serverUrl and logContent would still compile.
     */
    override fun invoke(serverUrl: String, logContent: String): BesTVResult =
            puller.uploadQosLog(serverUrl, logContent)
}
