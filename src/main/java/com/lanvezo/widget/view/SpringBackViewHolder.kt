/*
 * Shifts this FrameLayout's own horizontal scroll to follow a private Scroller whose interpolator
 * rises to a peak and falls back. Each unfinished computeScroll step posts another invalidation so
 * the next frame calls it again. Once the scroller reports finished, the offset snaps back to 0.
 */
package com.lanvezo.widget.view

import android.content.Context
import android.os.Build
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller

import com.lanvezo.ott.utils.LogUtils

class SpringBackViewHolder(context: Context) : FrameLayout(context) {

    val TAG = "SpringBackViewHolder"


    private val mSpringBackScroller = SpringBackScroller(context)

    // 超出边界的立即值。
    private var mOverScroll = 0


    private inner class SpringBackScroller(context: Context) : Scroller(context, SpringBackInterpolator()) {

    }

    // 越界的回归动画逻辑。
    private inner class SpringBackInterpolator internal constructor() : Interpolator {

        override fun getInterpolation(input: Float): Float {
            // The curve is a triangle: inputs 0.25 and 0.75 both give 0.25 and 0.5 gives the peak
            // 0.5, so the offset travels half the scroll distance and comes back to the start.
            val value = 0.5f - Math.abs(0.5f - input)

            LogUtils.debug(TAG, "getInterpolation = " + value)
            return value
        }
    }

    override fun computeScroll() {
        // On the last step the Scroller marks itself finished, so the final position goes to the
        // else branch.
        if (mSpringBackScroller.computeScrollOffset() && !mSpringBackScroller.isFinished) {
            mOverScroll = mSpringBackScroller.currX

            LogUtils.debug(TAG, "computeScroll not finish mOverScroll = $mOverScroll")

            scrollTo(mOverScroll, 0)

            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation()
            } else {
                postInvalidate()
            }
        } else {
            // A reset happens only once after movement, not on every idle pass.
            if (mOverScroll != 0) {
                mOverScroll = 0
                scrollTo(mOverScroll, 0)
            }

            LogUtils.debug(TAG, "computeScroll finished mOverScroll = $mOverScroll")
        }

        super.computeScroll()
    }

    var overScrollLength = 0



    init {
        isFocusableInTouchMode = false
        isFocusable = false
    }

}
