package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class DiagnosisLogUpload(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * serverUrl comes first and logFilePath second; both are Strings, so order matters.
     */
    override fun invoke(serverUrl: String, logFilePath: String): BesTVResult =
            puller.uploadDiagnosisLog(serverUrl, logFilePath)
}
