package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ConfigQuery(private val puller: EpgDataPuller) : (String, String) -> BesTVResult {
    /**
     * Module name comes first and last version second.
     */
    override fun invoke(moduleName: String, lastVersion: String): BesTVResult =
            puller.queryConfig(moduleName, lastVersion)
}
