package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramExtQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Arguments pass through positionally; swapping p1 and p2 would still compile.
     */
    override fun invoke(p1: String, p2: String): BesTVResult =
            puller.queryProgramExt(p1, p2)
}
