package com.lanvezo.ott.adadapter.tools

import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.ott.adadapter.entity.Advertising

object ContentMapper {
    fun mapFromAdMtr(orig: AdMtr): Advertising {
        // Every mapped ad is tagged with the fixed provider name "BesTVMobile".
        return Advertising(orig.id, orig.storedPath, orig.displaySeconds, "BesTVMobile")
    }
}
