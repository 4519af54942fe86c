package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramDetailQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Both arguments are Strings, so categoryPath and programCode must keep this order.
     */
    override fun invoke(categoryPath: String, programCode: String): BesTVResult =
            puller.queryProgramDetail(categoryPath, programCode)
}
