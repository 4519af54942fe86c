/*
 * Hosts a guide video: a SurfaceView is created only when video should show, and its surface
 * lifecycle is forwarded to an IGuideVideoViewManager. Title, poster, indicator and lock state are
 * pushed to an IGuideVideoContainer. Window attachment, parent visibility, own visibility and
 * scrolling are combined in one condition tracker. Once all of them hold for 200 ms and the view
 * is on screen, the manager is told the view is visible; losing any of them hides the surface and
 * reports the view invisible. Assigning a different recommend resets the shown state, and in child
 * mode a click on a locked view opens a parent validator dialog.
 */
package com.lanvezo.widget.cell.loopguide

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout

import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.parentcenter.ParentControlManager
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog
import com.lanvezo.ott.proxy.launchermode.ModeProxy
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * 导视播放容器
 */
class GuideVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object

    var viewManager: IGuideVideoViewManager? = null

    var viewContainer: IGuideVideoContainer? = null

    val videoSurfaceHolder: SurfaceHolder?
        get() = mVideoSurfaceHolder

    val videoSurface: Surface?
        get() = mVideoSurface

    val title: CharSequence?
        get() = mTitle

    val indicatorCount: Int
        get() = mIndicatorCount

    val currIndex: Int
        get() = mCurrIndex

    /**
     * Assigning an equal value does nothing. A different value, including null, resets the view
     * through onRecommendChanged.
     */
    var recommend: Recommend? = null
        set(value) {
            if (field != value){
                field = value
                onRecommendChanged()
            }
        }

    /**
     * 当前正在播放的标题
     */
    private var mTitle: CharSequence? = ""

    /**
     * VideoSurface
     */
    private var mVideoSurface: Surface? = null

    private var mVideoSurfaceHolder: SurfaceHolder? = null

    /**
     * 控制播放的索引和length，不需要紧紧根据UI来处理播放
     */
    private var mCurrIndex: Int = -1

    private var mIndicatorCount: Int = 0

    private var mSurfaceView: SurfaceView? = null

    private var mSurfaceVisible: Boolean = false
    /**
     * Set by lockView and cleared by unlockView. While it is set in child mode, clicks go to the
     * parent validator instead of the container.
     */
    private var mLocked: Boolean = false

    init {
        setBackgroundResource(android.R.color.transparent)
    }

    private fun setTitleInternal(title: CharSequence?) {
        mTitle = title
    }

    /**
     * Tracks whether the view may play; once all conditions hold, the visible
     * callback fires after a 200 ms delay, cancelled by any later change.
     */
    private val visibleConditions = object {
        private var attachToWindow: Boolean = false
        private var parentVisible: Boolean = false
        private var viewVisible: Boolean = visibility == VISIBLE
        private var scrolling: Boolean = false
        // Last computed result, which onSetValue compares against to detect transitions. It starts
        // false because attachToWindow and parentVisible start false.
        private var available: Boolean = isAvailable()
        private var disposable: Disposable? = null

        fun setAttachToWindow(value: Boolean) {
            attachToWindow = value
            onSetValue()
        }

        fun setParentVisible(value: Boolean) {
            parentVisible = value
            onSetValue()
        }

        fun setViewVisible(value: Boolean) {
            viewVisible = value
            onSetValue()
        }

        fun setScrolling(value: Boolean) {
            scrolling = value
            onSetValue()
        }

        fun isAvailable(): Boolean {
            return attachToWindow && parentVisible && viewVisible && !scrolling
        }

        // Every setter ends here and first disposes any pending timer. So even a call that leaves
        // the result true restarts the 200 ms wait.
        private fun onSetValue() {
            val available = isAvailable()
            val changeValue = (this.available != available)
            this.available = available

            disposable?.dispose()
            if (!available) {
                // Side effects run only on a true-to-false transition; repeated false updates just
                // cancel the timer. Example: while available, setScrolling(true) removes the
                // surface and notifies the manager once, and a second setScrolling(true) does
                // nothing more.
                if (changeValue) {
                    LogUtils.debug(
                        "GuideVideo",
                        "[GuideVideoView.onSetValue] view@${this@GuideVideoView.hashCode()}, change to=false, attachToWindow=$attachToWindow, parentVisible=$parentVisible, viewVisible=$viewVisible, scrolling=$scrolling"
                    )
                    setVideoSurfaceVisible(false)
                    viewManager?.onVideoViewInvisible(this@GuideVideoView)
                }
            } else {
                LogUtils.debug(
                    "GuideVideo",
                    "[GuideVideoView.onSetValue] view@${this@GuideVideoView.hashCode()}, set value=true, attachToWindow=$attachToWindow, parentVisible=$parentVisible, viewVisible=$viewVisible, scrolling=$scrolling"
                )
                // observeOn delivers the callback on the main thread, where
                // onVisibleConditionAvailable reads view geometry and calls the manager.
                disposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        onVisibleConditionAvailable()
                    })
            }
        }
    }

    private val holderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder?) {
            LogUtils.debug("GuideVideo", "[GuideVideoView.surfaceCreated] holder=$holder")
            // Releases any Surface kept from an earlier holder before storing the new one, then
            // reports the surface as available.
            mVideoSurface?.release()
            mVideoSurface = holder?.surface
            mVideoSurfaceHolder = holder
            viewManager?.onVideoSurfaceAvailable(this@GuideVideoView, true)
        }

        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            LogUtils.debug("GuideVideo", "[GuideVideoView.surfaceChanged] holder=$holder")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder?) {
            LogUtils.debug("GuideVideo", "[GuideVideoView.surfaceDestroyed] holder=$holder")
            // Both references are cleared before the manager is told, so videoSurface and
            // videoSurfaceHolder read null during that call.
            mVideoSurface?.release()
            mVideoSurface = null
            mVideoSurfaceHolder = null
            viewManager?.onVideoSurfaceAvailable(this@GuideVideoView, false)
        }
    }

    private fun addSurfaceView() {
        // Removing first keeps at most one SurfaceView child and detaches the old callback, so an
        // earlier holder no longer reports into this view.
        removeSurfaceView()

        mSurfaceView = SurfaceView(context).apply {
            holder?.addCallback(holderCallback)
        }
        addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun removeSurfaceView() {
        removeAllViews()
        mSurfaceView?.holder?.removeCallback(holderCallback)
        mSurfaceView = null
    }

    /**
     * A count of zero or less resets to index -1 and count 0 without notifying the container. An
     * index outside 0 until count is ignored entirely. Example: (2, 5) stores and reports 2 of 5,
     * (5, 5) changes nothing, and (0, -1) resets.
     */
    fun updateIndicator(index: Int, count: Int) {
        if (count <= 0) {
            mCurrIndex = -1
            mIndicatorCount = 0
        } else if (index in 0 until count) {
            mCurrIndex = index
            mIndicatorCount = count
            viewContainer?.onIndicatorChanged(index, count)
        }
    }

    fun updateTitle(title: CharSequence?) {
        setTitleInternal(title)
        viewContainer?.onTitleChanged(title)
    }

    fun updatePoster(resource: Drawable?) {
        viewContainer?.onPosterChanged(resource)
    }

    fun setVideoSurfaceVisible(visible: Boolean) {
        // The SurfaceView is added or removed, and the container notified, only when the value
        // actually changes.
        val changed = visible != mSurfaceVisible
        mSurfaceVisible = visible
        if (changed) {
            if (visible) {
                addSurfaceView()
            } else {
                removeSurfaceView()
            }
            viewContainer?.onShowVideo(visible)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Feeds own visibility into the conditions. Only VISIBLE counts, so INVISIBLE and GONE
        // both make playback unavailable.
        visibleConditions.setViewVisible(visibility == VISIBLE)
    }

    /**
     * Returns true only when the container is fully visible, filling centerDistance with the
     * absolute x and y offsets from the display centre to the visible centre. Example: on a
     * 1920x1080 display, a rect centred at (600, 400) gives (360, 140).
     */
    fun getVideoCenterDistance(centerDistance: Point?): Boolean {
        val container = viewContainer?.getView()
        if (centerDistance == null || container == null) {
            return false
        }
        val rect = Rect()
        val global = container.getGlobalVisibleRect(rect)

        val originHeight = container.height
        val originWidth = container.width
        if (!global || originWidth <= 0 || originHeight <= 0) {
            return false
        }

        val width = rect.width()
        val height = rect.height()

        // A visible rect smaller than the container means part of it is clipped, so the container
        // is rejected.
        if (width <= 0 || height <= 0 || width < originWidth || height < originHeight) {
            return false
        }

        val dm = context.resources.displayMetrics
        centerDistance.set(
            abs((dm.widthPixels / 2f - rect.centerX()).toInt()),
            abs((dm.heightPixels / 2f - rect.centerY()).toInt())
        )

        return true
    }

    fun getCurrentGuideVideoItem(): RecommendItem? {
        return viewManager?.getCurrentRecommendItem(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clears any old scrolling flag while attachToWindow is still false, so the following
        // attach update is evaluated with both values current.
        visibleConditions.setScrolling(false)
        visibleConditions.setAttachToWindow(true)
    }

    override fun onDetachedFromWindow() {
        // Runs before the superclass detach, so the surface is removed and the manager is told
        // while the view is still attached.
        visibleConditions.setAttachToWindow(false)
        super.onDetachedFromWindow()
    }

    fun onParentVisible(visible: Boolean) {
        visibleConditions.setParentVisible(visible)
    }

    fun onScrollInParentChanged(scrolling: Boolean) {
        visibleConditions.setScrolling(scrolling)
    }

    fun onContainerFocusChanged(focused: Boolean) {
        viewManager?.onVideoViewFocusChanged(this, focused)
    }

    /**
     * Reached after the 200 ms delay or directly from onRecommendChanged. It rechecks the
     * conditions and requires part of the view to be on screen before reporting it visible.
     */
    internal fun onVisibleConditionAvailable() {
        val rect = Rect()
        val available = visibleConditions.isAvailable()
        val global = getGlobalVisibleRect(rect)
        LogUtils.debug(
            "GuideVideo",
            "[GuideVideoView.onVisibleConditionAvailable] view@${hashCode()}, available=$available, globalVisible=$global"
        )
        if (available && global) {
            viewManager?.onVideoViewVisible(this)
        }
    }

    private fun onRecommendChanged() {
        // Tells the manager the old content is gone. Then, if the conditions already hold, it
        // reports visibility at once, skipping the 200 ms delay.
        viewManager?.onVideoViewInvisible(this)
        if (visibleConditions.isAvailable()) {
            onVisibleConditionAvailable()
        }

        // Clears the poster, title and surface. updateIndicator(0, -1) takes the
        // non-positive-count branch and resets to index -1, count 0.
        updatePoster(null)
        updateIndicator(0, -1)
        updateTitle(null)
        setVideoSurfaceVisible(false)
    }

    fun isVideoContainerFocused(): Boolean {
        return viewContainer?.isContainerFocused() ?: false
    }

    fun lockView(lockType: Int, minutes: Int) {
        LogUtils.debug("GuideVideo", "[GuideVideoView.lockView]")
        mLocked = true
        viewContainer?.onViewLocked(lockType, minutes)
    }

    fun unlockView() {
        LogUtils.debug("GuideVideo", "[GuideVideoView.unlockView]")
        mLocked = false
        viewContainer?.onViewUnlocked()
    }

    fun onContainerClicked(): Boolean {
        // Only a locked view in child mode intercepts the click; otherwise, returning false leaves
        // the click to the caller.
        if (mLocked && ModeProxy.isChild()) {
            val parentCenter = ParentControlManager.getInstance()
            // The every-day limit is checked first. If neither limit has been reached, the click
            // is not consumed and no dialog appears. lockEveryDay later picks which watched-time
            // counter a successful check resets.
            val lockEveryDay = if (parentCenter.isEverydayWatchedTimeUp) {
                true
            } else if (parentCenter.isOnceWatchedTimeUp) {
                false
            } else {
                return false
            }

            LogUtils.debug("GuideVideo", "[GuideVideoView.onContainerClicked] time up, show validator dialog")
            val dialog = ParentValidatorDialog(context)
            dialog.setValidatorListener(object : ParentValidatorDialog.ValidatorListener {
                // Resets the matching counter, unlocks the view, replays the click through the
                // container and dismisses the dialog.
                override fun onSuccess() {
                    if (lockEveryDay) {
                        parentCenter.resetEverydayRealWatchedTime()
                    } else {
                        parentCenter.resetOnceRealWatchedTime()
                    }
                    unlockView()
                    viewContainer?.performClicked()
                    dialog.dismiss()
                }

                override fun onFailed() {

                }
            })
            dialog.show()

            // True tells the caller the click was consumed by showing the dialog.
            return true
        }
        return false
    }
}
