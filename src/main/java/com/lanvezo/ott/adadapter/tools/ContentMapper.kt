package com.lanvezo.ott.adadapter.tools

import com.lanvezo.app.adsdk.AdMtr
import com.bridenia.ad.sdk.open.CreativeInfo
import com.lanvezo.ott.adadapter.entity.Advertising

object ContentMapper {
    fun mapFromAdMtr(orig: AdMtr): Advertising {
        // Every mapped ad is tagged with the fixed provider name "BesTVMobile".
        return Advertising(orig.id, orig.storedPath, orig.displaySeconds, "BesTVMobile")
    }

    fun mapFromCreative(orig: CreativeInfo): Advertising {
        // Creatives of the bridenia SDK are tagged "pinyou"; a creative without a duration lasts 0.
        return Advertising(orig.creativeId ?: "", orig.path ?: "", orig.duration ?: 0, "pinyou")
    }
}
