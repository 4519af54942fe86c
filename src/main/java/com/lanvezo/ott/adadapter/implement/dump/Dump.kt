/*
 * Ad worker for when no ad provider is active. Every load request is logged and answered with an
 * AD_CLOSED failure, so callers go on without ads.
 */
package com.lanvezo.ott.adadapter.implement.dump

import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.utils.LogUtils

class Dump : AdWorker {
    companion object {}

    override fun loadAdvertising(
        adType: ADTYPE,
        categoryCode: String,
        itemCode: String,
        programName: String,
        resultListener: AdLoadListener
    ) {
        LogUtils.showLog("Dump", "loadAdvertising, no Ad provider is active....")
        // The listener is called directly, so the failure arrives on the caller's thread before
        // loadAdvertising returns.
        resultListener.onLoadAdFail(adType,ErrorInfo(ERRORTYPE.AD_CLOSED))
    }
}
