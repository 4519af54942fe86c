package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ConfigQuery(private val puller: EpgDataPuller) : (String, String) -> BesTVResult {
    /**
     * Version comes first and base URL second, unlike LauncherUiLayoutQuery's order.
     */
    override fun invoke(version: String, baseUrlStr: String): BesTVResult =
            puller.queryConfig(version, baseUrlStr)
}
