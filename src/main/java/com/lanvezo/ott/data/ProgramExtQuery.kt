package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramExtQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Arguments pass through positionally; swapping categoryPath and programCode would still compile.
     */
    override fun invoke(categoryPath: String, programCode: String): BesTVResult =
            puller.queryProgramExt(categoryPath, programCode)
}
