/*
 * Presents puller.fetchLoopItemsForLauncher as a callable String-to-BesTVResult function.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class LoopItemsForLauncherQuery(private val puller: EpgDataPuller) :
    (String) -> BesTVResult {
    /**
     * requestString is passed through as given, with no parsing or checks here.
     */
    override fun invoke(requestString: String): BesTVResult =
            puller.fetchLoopItemsForLauncher(requestString)
}
