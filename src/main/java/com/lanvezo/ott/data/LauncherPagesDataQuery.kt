/*
 * Adapts puller.fetchLauncherPagesData to a (String) -> BesTVResult, forwarding the tabCodes
 * string unaltered and returning the result directly.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class LauncherPagesDataQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(tabCodes: String): BesTVResult = puller.fetchLauncherPagesData(tabCodes)
}
