/*
 * Exposes puller.queryActMsg as a one-String function value and returns its BesTVResult directly.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ActMsgQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(param: String): BesTVResult =
            puller.queryActMsg(param)
}
