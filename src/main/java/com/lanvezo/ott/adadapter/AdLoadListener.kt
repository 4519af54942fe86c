/*
 * Receives the result of an ad load for a given ad type: either the ads found or an error.
 */
package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.adadapter.entity.ErrorInfo

interface AdLoadListener {

    fun onLoadAdSuccess(adType: ADTYPE, ads: List<Advertising>)

    fun onLoadAdFail(adType: ADTYPE, errorInfo: ErrorInfo)
}
