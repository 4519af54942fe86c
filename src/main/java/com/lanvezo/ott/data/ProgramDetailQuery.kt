package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramDetailQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Both arguments are Strings, so programType and code must keep this order.
     */
    override fun invoke(programType: String, code: String): BesTVResult =
            puller.queryProgramDetail(programType, code)
}
