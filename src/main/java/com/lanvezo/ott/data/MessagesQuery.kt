/*
 * Lets callers invoke this object with lastUpdateTime, which goes straight to
 * puller.queryMessages; its BesTVResult is returned.
 */
package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.network.EpgDataPuller

internal class MessagesQuery(private val puller: EpgDataPuller) : (String) -> BesTVResult {
    override fun invoke(lastUpdateTime: String): BesTVResult =
            puller.queryMessages(lastUpdateTime)
}
