/*
 * Turns puller.getCodeMapping into a (String) -> BesTVResult, so the code goes straight through
 * and its result comes back.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class CodeMappingQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(code: String): BesTVResult =
            puller.getCodeMapping(code)
}
