/*
 * Contract for each ad backend. Only loading must be implemented; reporting and cache clearing
 * default to doing nothing, and file checks default to accepting every path.
 */
package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE

interface AdWorker {

    fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String, callBack: AdLoadListener)

    fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {}

    fun reportADDisplayFinish(adType: ADTYPE,adID: String, itemCode: String, categoryCode: String, ADPlayTime: String, exitType: String) {}

    fun clearResourceCache() {}

    fun checkAdFile(adFilePath: String): Boolean = true
}
