/*
 * Builds live-channel guide items from a recommendation by parsing its first item's uri into a
 * channel code, finding that channel and turning it into its current schedule. The channel is read
 * from the ExtraDataSource cache first, and only on a miss is it fetched with a blocking
 * OttDataManager request. Each item keeps the schedule it came from and its channel code. When
 * asked for a play URL, an item always requests that channel with fixed arguments.
 */
package com.lanvezo.ott.launcher.video

import android.text.TextUtils
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.live.JxScheduleWrapper
import com.lanvezo.widget.utils.PatternUtils
import io.reactivex.Observable

/**
 * The given title replaces whatever title the base class took from the recommend item, and the
 * schedule stays available to wrappers that format times.
 */
class JXChannelLiveItem(item: RecommendItem, _title: String, val scheduler: JxSchedule, val channelCode: String) : GuideVideoItem(item) {

    init {
        title = _title
    }

    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
        // Only clipCode is taken from the caller; the category is empty, channelCode becomes the
        // item code, and service, type and episode are fixed values.
        return super.getVideoPlayUrl("", channelCode, clipCode, "1", 2, "1")
    }

    companion object {
        fun requestJXVideoItem(recommend: Recommend): List<JXChannelLiveItem> {
            LogUtils.debug("GuideVideo", "[GuideVideoItem.requestJXVideoItem] recommend=$recommend")
            val ret = arrayListOf<JXChannelLiveItem>()
            // Only the first recommend item is used; with no items an empty list is returned and
            // no lookup happens.
            val recommendItem = recommend.items.getOrNull(0)
            if (recommendItem == null) {
                return ret
            }
            //查询当前正在播放的节目
            val jxSchedules = arrayListOf<JxSchedule>()
            val param = PatternUtils.parse(recommendItem.uri)
            var channel = ExtraDataSource.getInstance().getChannelBean(param.code)
            if (channel == null) {
                val channelCodes = listOf(param.code)
                val channelMap = OttDataManager.getJxChannelMap(channelCodes, true)
                        .map { if (it == null || !it.isSuccessed || it.resultObj !is JxChannelMap) {
                            JxChannelMap()
                        } else {
                            it.resultObj as JxChannelMap
                        }
                        }
                        .blockingFirst()
                channel = channelMap?.get(param.code)
            }
            // Exactly one schedule is added, so the result holds at most one item.
            jxSchedules.add(JxScheduleWrapper.updateDetailChannel(channel).schedule)
            for (item in jxSchedules) {
                // TextUtils.isEmpty covers null as well, so a schedule with no name falls back to
                // the recommendation title.
                val title: String = if(TextUtils.isEmpty(item.name)) recommendItem.title else item.name
                ret.add(JXChannelLiveItem(recommendItem, title, item, item.channelCode))
            }
            return ret
        }
    }
}
