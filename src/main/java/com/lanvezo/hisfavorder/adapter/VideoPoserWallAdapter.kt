/*
 * Builds poster tiles for a grid of ContentBean items. Only GRID_POSTER yields a view, and every
 * other type returns null. A new tile is inflated and its image holder is sized from
 * posterWallParams, while a passed-in childView is reused as it is. Each bind then sets the delete
 * icon from isShowDeleteImg, the watched-progress line for dataType 0, the cover (falling back to
 * vod_cover), the title, and the tag. updatePoster does nothing.
 */
package com.lanvezo.hisfavorder.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanvezo.hisfavorder.extensions.hide
import com.lanvezo.hisfavorder.extensions.show
import com.lanvezo.hisfavorder.model.ContentBean
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams
import com.lanvezo.ott.voice.view.VoiceTagTextView

class VideoPoserWallAdapter(posterWallParams: PosterWallParams) : PosterWallAdapter<ContentBean>(posterWallParams) {

    /**
     * Read on each bind, so a change only shows on tiles built or rebound afterwards.
     */
    public var isShowDeleteImg: Boolean = false

    /**
     * Seconds per hour and per minute, so formatDuring takes its input in seconds.
     */
    private val HOUR_TIME : Long = 3600
    private val MINUTE_TIME : Long = 60

    override fun createPosterByType(childView: View?, parent: ViewGroup, type: PosterWallType, bean: ContentBean): View? {
        lateinit var posterView: View

        when (type) {
            PosterWallType.GRID_POSTER -> {
                // Size is set only on inflation, and recycled tiles keep their earlier dimensions.
                if (childView == null) {
                    posterView = View.inflate(parent.context, R.layout.item_dimension_video, null)
                    val coverRe = posterView.findViewById<RelativeLayout>(R.id.poster_img_holder)
                    coverRe.layoutParams.width = posterWallParams.calculateImageWidth()
                    val coverReh = posterView.findViewById<RelativeLayout>(R.id.poster_img_holder)
                    coverReh.layoutParams.height = posterWallParams.calculateImageHeight()
                } else {
                    posterView = childView
                }

                // Both branches set visibility because a recycled tile may still show the state of
                // its previous bean.
                if (isShowDeleteImg) {
                    val deleteImg = posterView.findViewById<ImageView>(R.id.delete_poster_img)
                    deleteImg.show()
                } else {
                    val deleteImg = posterView.findViewById<ImageView>(R.id.delete_poster_img)
                    deleteImg.hide()
                }

                // Non-zero dataType hides the progress line, so a reused tile drops any old text.
                if (bean.dataType == 0) {
                    val time = parent.context.resources.getString(R.string.played_episode_text)
                    val timeTextView = posterView.findViewById<TextView>(R.id.watchHistory)
                    val timeStr : String

                    // Type 1 always shows the played time. Other types show plays_end only when
                    // playTime is positive and equals length. For example, playTime 0 with length
                    // 0 gives "00:00:00".
                    if (bean.type == 1) {
                        timeStr = time + " " + formatDuring(bean.playTime.toLong())
                    } else {
                        timeStr = if (bean.playTime > 0 && bean.playTime == bean.length) {
                            parent.context.resources.getString(R.string.plays_end)
                        } else {
                            time + " " + formatDuring(bean.playTime.toLong())
                        }

                    }
                    timeTextView.text = timeStr//已播放到XX

                    posterView.findViewById<TextView>(R.id.watchHistory).show()
                } else {
                    posterView.findViewById<TextView>(R.id.watchHistory).hide()
                }
                val itemUrl = bean.bigIcon
                ImageUtils.loadImageView(itemUrl, posterView.findViewById(R.id.image), R.mipmap.vod_cover)
                posterView.findViewById<VoiceTagTextView>(R.id.item_poster_title).text = bean.itemTitle
                // The tile keeps its bean as its tag.
                posterView.tag = bean
            }

            else -> return null
        }
        return posterView
    }

    /**
     * For example, 3725 gives h=1, m=125/60=2 and s=5, which formats as "01:02:05". Hours are not
     * wrapped, so 90000 gives "25:00:00".
     */
    private fun formatDuring(second: Long): String {
        val h = second / HOUR_TIME
        val m = second % HOUR_TIME / MINUTE_TIME
        val s = second % MINUTE_TIME
        return String.format("%02d:%02d:%02d", h, m, s)
    }

    override fun updatePoster(item: ContentBean, parent: View) {
    }
}
