/*
 * Live news item whose play URL request uses the recommend item's itemCode as the channel code and
 * ignores every argument the caller passes.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.RecommendItem
import io.reactivex.Observable

class NewsLiveItem(item: RecommendItem) : GuideVideoItem(item) {

    val channelCode = item.itemCode

    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
        return super.getVideoPlayUrl("", channelCode, "", "1", 2, "1")
    }
}
