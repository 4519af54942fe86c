/*
 * Builds playable guide items from a recommend and extends their play URLs with a time window.
 * requestJXVideoItem parses only the first recommend item's uri and looks up the category in
 * ExtraDataSource. If the category is not found there, it fetches it with blockingFirst, which
 * blocks the calling thread until the fetch emits. Up to six schedules of the category's first
 * program become JXCategoryLiveItems. Their start and end times are the schedule milliseconds
 * divided by 1000, which truncates, e.g. 1500 becomes 1.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.live.JXParam
import com.lanvezo.widget.utils.PatternUtils

import io.reactivex.Observable

class JXCategoryLiveItem(item:RecommendItem,_title:String, val scheduler: JxSchedule, val scheduleCode:String, val startTime:Long, val endTime:Long) : GuideVideoItem(item) {

    init {
        title = _title
    }

    /**
     * The caller's arguments are ignored: the base URL is always requested with scheduleCode and
     * fixed values, then the time window is appended, e.g. startTime 100 and endTime 160 add
     * "&starttime=100&endtime=160".
     */
    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
       return super.getVideoPlayUrl("", scheduleCode, clipCode, "1", 3, "1").flatMap {
           Observable.just("${it}&starttime=${startTime}&endtime=${endTime}")
       }
    }

    companion object {
        fun requestJXVideoItem(recommend: Recommend) : List<JXCategoryLiveItem> {
            LogUtils.debug(TAG,"[GuideVideoItem.requestJXVideoItem] recommend=${recommend}")
            val programs = mutableListOf<JXCategoryLiveItem>()
            recommend.items.getOrNull(0)?.also { item ->
                val patternParam: JXParam = PatternUtils.parse(item.uri)
                // An unsuccessful fetch maps to an empty JxCategoryMap, so the lookup yields null
                // and no items are built.
                val category = ExtraDataSource.getInstance().getCategoryBean(patternParam.code) ?: let {
                    OttDataManager.getJxCategoryMap(listOf(patternParam.code), true)
                        .map {result ->
                            val obj = result?.resultObj
                            if (result?.isSuccessed == true && obj is JxCategoryMap) {
                                obj
                            } else {
                                JxCategoryMap()
                            }
                        }
                        .blockingFirst()?.get(patternParam.code)
                }
                //目前做只支持一个节目
                category?.programs?.getOrNull(0)?.let { program ->
                    program.schedules.take(6).forEach { schedule ->
                        programs.add(JXCategoryLiveItem(item, "${program.programName}${schedule.name}", schedule, schedule.scheduleCode, schedule.startTimeMills/1000, schedule.endTimeMills/1000))
                    }
                }
            }

            // Empty when the recommend has no items or no category or program was found.
            return programs
        }
    }
}
