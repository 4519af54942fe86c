/*
 * Helpers for pre-roll ads. It keeps a shared videoPreADLoading flag with a bounded wait on it,
 * and a map from content codes to SKU IDs. It also builds a playlist that puts every ad whose file
 * passes a check ahead of the main video.
 */
package com.lanvezo.ott.adadapter.tools

import com.lanvezo.ott.adadapter.AdProxy
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.mediaplayer.m3u.M3UElement
import com.lanvezo.ott.utils.LogUtils

object AdTools {
    var videoPreADLoading = false
    // waits at most 10 rounds of 50ms while a pre-roll ad is still loading
    fun checkVideoPreAdLoading() {
        var retry = 0
        val sleepLength:Long = 50
        // The worst case is 10 × 50 ms = 500 ms. The method returns at once if the flag is already
        // false.
        while(retry < 10 && videoPreADLoading) {
            retry++
            try { Thread.sleep(sleepLength) } catch (t : Throwable) {
                t.printStackTrace()
            }
            LogUtils.showLog("AdTools", "checkVideoPreAdLoading wait. ${retry}")
        }
    }

    private val skuidMap = HashMap<String, String>()

    /**
     * Each ad URI is passed to AdProxy.checkAdFile, and ads that fail the check are left out of
     * the playlist.
     */
    private val defaultAdContentCheck: (uri: String) -> Boolean =  { uri: String ->
        AdProxy.checkAdFile(uri)
    }

    /**
     * Java callers also get a two-argument overload that uses defaultAdContentCheck.
     */
    @JvmOverloads
    fun buildM3UListWithAD(adList:List<Advertising>,
                           normalVideoURI:String,
                           adContentCheck: (uri: String) -> Boolean = defaultAdContentCheck) : ArrayList<M3UElement> {
        val normalVideo = M3UElement()
        normalVideo.url = normalVideoURI
        normalVideo.type = 1

        val m3uList = ArrayList<M3UElement>()
        try {
            var count = 0
            var timeCount = 0
            for (advertising in adList) {
                if (adContentCheck(advertising.uri)) {
                    val e = M3UElement()
                    // Seconds are converted to milliseconds, so a 15-second ad gets a duration of
                    // 15000.
                    e.duration = advertising.duration * 1000
                    LogUtils.showLog("AdTools","buildM3UListWithAD,duration=%d",advertising.duration)
                    LogUtils.showLog("AdTools","buildM3UListWithAD,storedPath=%s",advertising.uri)
                    e.url = advertising.uri
                    // Type 0 marks an ad entry, and type 1 marks the main video.
                    e.type = 0
                    e.extCode = advertising.advertisingId
                    m3uList.add(e)
                    timeCount += advertising.duration
                    count++
                }
            }
        } catch (e:Exception) {
            LogUtils.error(e)
        } finally {
            // Because this runs in finally, the main video is always the last entry. Even if an
            // exception stops the loop, the ads added before it are kept.
            m3uList.add(normalVideo)
        }
        return m3uList
    }

    fun addSkuid(contentCode: String, skuId:String) {
        LogUtils.showLog("AdTools","addSkuid,skuId=$skuId,contentCode=$contentCode")
        // A repeated contentCode replaces its earlier skuId.
        skuidMap[contentCode] = skuId
    }
}
