package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class LauncherUiLayoutQuery(private val puller: EpgDataPuller) :
    (String, String) -> BesTVResult {
    /**
     * Argument order matters: both are Strings, so swapping baseUrlStr and params still compiles.
     */
    override fun invoke(
        baseUrlStr: String,
        params: String
    ): BesTVResult =
            puller.fetchLauncherUiLayout(baseUrlStr, params)
}
