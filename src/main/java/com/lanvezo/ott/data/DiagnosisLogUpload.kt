package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class DiagnosisLogUpload(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * orderId comes first and content second; both are Strings, so order matters.
     */
    override fun invoke(orderId: String, content: String): BesTVResult =
            puller.uploadDiagnosisLog(orderId, content)
}
