/*
 * Shows a tip view with a channel and a program name over a parent view group and hides it again
 * after a delay. The tip is inflated and added to the parent only on the first show call. Its size
 * and margins come from dimension resources read in init, and later calls reuse the same view. A
 * handler that holds the controller weakly dismisses the tip on message 0. Every show call removes
 * any pending message 0 and queues a new one, so the tip stays up until five seconds after the
 * latest call.
 */
package com.lanvezo.widget.function

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.widget.R

import java.lang.ref.WeakReference

class RecmdController(private var parent: WeakReference<ViewGroup>) {

    private var tipView: RecmdTipView? = null
    private var mTipLeft: Int = 0
    private var mTipTop: Int = 0
    private var mTipWidth: Int
    private var mTipHeight: Int
    /**
     * Handler() binds to the Looper of the constructing thread, so the controller must be built on
     * a thread that has one. The weak reference lets the controller be collected while a delayed
     * message is still queued.
     */
    private val mHandler = MyHandler(WeakReference(this))

    companion object {
        class MyHandler(private val recmdController: WeakReference<RecmdController>) : Handler() {
            override fun handleMessage(msg: Message?) {
                if (msg?.what == 0) {
                    recmdController.get()?.tipView?.dismiss()
                }
                super.handleMessage(msg)
            }
        }
    }

    init {
        mTipWidth = GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.video_radm_top_tip_width)
        mTipHeight = GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.video_radm_top_tip_height)
        mTipLeft = GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.video_radm_top_tip_left)
        mTipTop = GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.video_radm_top_tip_top)
    }

    fun startTipShow(channelName: String, programName: String) {
        if (tipView == null) {
            tipView = LayoutInflater.from(parent.get()?.context).inflate(R.layout.recmd_tips, null) as RecmdTipView

            // Any parent that is not a RelativeLayout gets FrameLayout params with the same size
            // and margins.
            if (parent.get() is RelativeLayout) {
                val layoutParams = RelativeLayout.LayoutParams(mTipWidth, mTipHeight)
                layoutParams.leftMargin = mTipLeft
                layoutParams.topMargin = mTipTop
                parent.get()?.addView(tipView, layoutParams)
            } else {
                val layoutParams = FrameLayout.LayoutParams(mTipWidth, mTipHeight)
                layoutParams.leftMargin = mTipLeft
                layoutParams.topMargin = mTipTop
                parent.get()?.addView(tipView, layoutParams)
            }

        }
        // On repeat calls this is the first step that runs, so only the text changes and the hide
        // timer restarts.
        tipView!!.setText(channelName, programName)
        if (!tipView!!.isShowing) {
            tipView!!.show()
        }
        tipView!!.invalidate()
        // Hide the tip again after five seconds
        mHandler.removeMessages(0)
        mHandler.sendEmptyMessageDelayed(0, 5000)
    }

}
