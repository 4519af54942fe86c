/*
 * Exposes puller.queryRetrieveConditions as a (String) -> BesTVResult, passing categoryCode
 * through unchanged and returning the puller's result directly.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class RetrieveConditionsQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(categoryCode: String): BesTVResult =
            puller.queryRetrieveConditions(categoryCode)
}
