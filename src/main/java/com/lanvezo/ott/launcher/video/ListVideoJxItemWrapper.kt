/*
 * Wraps a channel or category live item for list display. The base class is built from the wrapped
 * item's recommend item, while the title is rebuilt as the recommendation title, then the
 * schedule's HH:mm start–end range, then the program title. Play URL requests are passed to the
 * wrapped item so that its own argument handling still applies.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ListVideoJxItemWrapper(item: GuideVideoItem) : GuideVideoItem(item.getRelativeRecommendItem()) {
    /**
     * Kept because the base class receives only the recommend item, not the wrapped item's
     * overrides.
     */
    private val jxItem = item

    companion object {
        /**
         * One formatter is shared by all instances; SimpleDateFormat formats in the default time
         * zone.
         */
        private val SCHEDULER_TIME_FORMATTER = SimpleDateFormat("HH:mm", Locale.PRC)
    }
    init {
        val recommendTitle = item.getRelativeRecommendItem().title
        val title: String
        // Only these two item types have a schedule; any other type makes the constructor throw.
        if (item is JXCategoryLiveItem) {
            val scheduler = item.scheduler
            title = concatTimeAndTitle(recommendTitle, scheduler, item.title)
        } else if (item is JXChannelLiveItem) {
            val scheduler = item.scheduler
            title = concatTimeAndTitle(recommendTitle, scheduler, item.title)
        } else {
            throw IllegalRecommendException()
        }
        this.title = title
    }

    /**
     * Example: recommendTitle "News", title "Morning", start 08:00, end 09:30 gives "News
     * 08:00-09:30    Morning". An empty recommendTitle gives "08:00-09:30    Morning". A null or
     * empty title returns only recommendTitle, without the time range.
     */
    private fun concatTimeAndTitle(recommendTitle: String, scheduler: JxSchedule, title: String?): String {
        val builder = StringBuilder()
        if(recommendTitle.isNotEmpty()) {
            builder.append(recommendTitle)
        }
        if(title.isNullOrEmpty()) {
            return builder.toString()
        }
        val startTime = scheduler.startTimeMills
        val endTime = scheduler.endTimeMills
        val time = convertToSchedulerTimerString(startTime, endTime)
        // The four-space separator is added only when a recommendation title comes before the
        // time.
        if(builder.isNotEmpty()) {
            builder.append("    ")
        }
        builder.append(time).append("    ").append(title)
        return builder.toString()
    }

    private fun convertToSchedulerTimerString(startTimeMills: Long, endTimeMills: Long): String {
        val start = SCHEDULER_TIME_FORMATTER.format(Date(startTimeMills))
        val end = SCHEDULER_TIME_FORMATTER.format(Date(endTimeMills))
        return "$start-$end"
    }

    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
        return jxItem.getVideoPlayUrl(categoryCode, itemCode, clipCode, serviceCode, type, episodeCode)
    }

}
