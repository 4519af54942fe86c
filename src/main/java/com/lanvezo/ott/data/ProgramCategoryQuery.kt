/*
 * Exposes puller.queryProgramCategory as a one-argument function that forwards itemCode as is and
 * caches nothing.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramCategoryQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(itemCode: String): BesTVResult =
            puller.queryProgramCategory(itemCode)
}
