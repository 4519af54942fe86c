/*
 * Adapts puller.queryProgramPreview to a (String, Int) -> BesTVResult function value.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class ProgramPreviewQuery(private val puller: EpgDataPuller) :
    (String, Int) -> BesTVResult {
    /**
     * programCode and episodeNum go through in this order, and episodeNum is not range-checked
     * here.
     */
    override fun invoke(programCode: String, episodeNum: Int): BesTVResult =
            puller.queryProgramPreview(programCode, episodeNum)
}
