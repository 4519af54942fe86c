/*
 * Turns a recommendation into list-style guide video items after checking its show type, its first
 * item and that item's link type. It then picks the channel or category builder from the type
 * parsed out of the uri. Each result is wrapped in ListVideoJxItemWrapper so its title carries the
 * time range. Any mismatch throws IllegalRecommendException instead of returning an empty list.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.utils.PatternUtils

class ListVideoItemProvider(persistent: GuideVideoPersistent) : BaseItemProvider(persistent) {

    override fun getGuideVideoItems(recommend: Recommend): List<GuideVideoItem> {
        LogUtils.debug("GuideVideo", "[ListVideoItemProvider.getGuideVideoItems] recommend=$recommend")
        if (recommend.showType != 14) {
            throw IllegalRecommendException()
        }
        val recommendItem = recommend.items.getOrNull(0) ?: throw IllegalRecommendException()
        if (recommendItem.linkType != 16) {
            throw IllegalRecommendException()
        }
        val uri = recommendItem.uri
        val param = PatternUtils.parse(uri)
        // A null parse result counts as type 0 and is rejected by the else branch.
        val items: List<GuideVideoItem> = when(param?.type ?: 0) {
            1 -> JXChannelLiveItem.requestJXVideoItem(recommend).map {
                ListVideoJxItemWrapper(it)
            }
            2 -> JXCategoryLiveItem.requestJXVideoItem(recommend).map {
                ListVideoJxItemWrapper(it)
            }
            else -> throw IllegalRecommendException()
        }
        return items
    }
}
