/*
 * Wraps puller.fetchPageDataHash as a (String) -> BesTVResult, so the tabCodes string reaches it
 * untouched and its result returns.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class PageDataHashQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(tabCodes: String): BesTVResult =
            puller.fetchPageDataHash(tabCodes)
}
