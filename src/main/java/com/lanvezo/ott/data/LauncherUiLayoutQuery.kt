package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class LauncherUiLayoutQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Argument order matters: both are Strings, so swapping tabType and lastUpdateTime still compiles.
     */
    override fun invoke(
        tabType: String,
        lastUpdateTime: String
    ): BesTVResult =
            puller.fetchLauncherUiLayout(tabType, lastUpdateTime)
}
