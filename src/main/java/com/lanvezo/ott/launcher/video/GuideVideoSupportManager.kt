/*
 * Tracks which guide video views are on screen, keeps one GuideVideoController per Recommend and
 * lets at most one view play at a time. Visibility, focus, resume and pause callbacks all lead
 * into controlPlay. It first releases controllers whose view is no longer tracked, then picks the
 * view nearest the center, turns playback on for it and off for the others. Item lists and current
 * indexes live in one GuideVideoPersistent, which is shared with both item providers and read by
 * the query methods. A view holder is optional: without one, playback is allowed and play/destroy
 * notices are dropped.
 */
package com.lanvezo.ott.launcher.video

import android.graphics.Point

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager

import io.reactivex.Observable

class GuideVideoSupportManager : IGuideVideoViewManager {

    private val views = mutableListOf<GuideVideoView>()
    /**
     * Keyed by Recommend.hashCode(), so two recommends with equal hash codes share a single
     * controller.
     */
    private val controllers = mutableMapOf<Int, GuideVideoController>()
    /**
     * Key 2 serves showType 14 and key 1 serves every other showType, as chosen in
     * getItemProvider.
     */
    private val providers = mutableMapOf<Int, BaseItemProvider>()
    private val persistent = GuideVideoPersistent()

    /**
     * The view whose controller was last told to play, or null when nothing plays;
     * onGuideVideoPlay and onGuideVideoDestroy are derived from its changes.
     */
    private var playing: GuideVideoView? = null
    private var viewPaused = false
    private var viewHolder: IVideoViewHolder? = null

    val isGuideVideoPlaying
        get() = playing != null

    init {
        providers[1] = GuideVideoItemProvider(persistent)
        providers[2] = ListVideoItemProvider(persistent)
    }

    override fun onVideoViewVisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::onVideoViewVisible.name}] view@${view.hashCode()}")
        // A view without a recommend is never tracked, but controlPlay still runs for it.
        if (!views.contains(view) && view.recommend != null) {
            views.add(view)
            onNewVideoView(view)
        }
        controlPlay()
    }

    /**
     * Reuses a controller already registered for the same recommend, otherwise creates and
     * registers one, and calls start() in both cases; if no provider matches, nothing is
     * registered and releaseInvalidController retries on the next pass.
     */
    private fun onNewVideoView(view: GuideVideoView) {
        view.recommend?.also { recommend ->
            controllers[recommend.hashCode()]?.also { controller ->
                controller.start()
            } ?: let {
                createNewController(view)?.also { controller ->
                    controllers[recommend.hashCode()] = controller
                    controller.start()
                }
            }
        }
    }

    private fun createNewController(view: GuideVideoView): GuideVideoController? {
        view.recommend?.also { recommend ->
            getItemProvider(recommend)?.also { provider ->
                val isContinuous = recommend.showType != 14
                return GuideVideoController(view, provider).apply {
                    autoSwitchNext = isContinuous
                }
            } ?: LogUtils.warn(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::createNewController.name}] get ItemProvider failed")
        }
        // Reached when the view has no recommend or no provider was found.
        return null
    }

    private fun getItemProvider(recommend: Recommend): BaseItemProvider? {
        return if (recommend.showType == 14) {
            providers[2]
        } else {
            providers[1]
        }
    }

    override fun onVideoViewInvisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::onVideoViewInvisible.name}] view@${view.hashCode()}")
        // The view's controller is not released here; the releaseInvalidController call inside
        // controlPlay drops it because its view has left the list.
        views.remove(view)
        controlPlay()
    }

    override fun onVideoViewFocusChanged(view: GuideVideoView?, focused: Boolean) {
        // When play is not gated by focus, focus changes leave playback unchanged.
        if (isFocusedPlay()) {
            controlPlay()
        }
    }

    private fun controlPlay() {
        releaseInvalidController()
        val centerView = calculateCenterView()
        // A missing holder counts as allowed, while a pause always blocks play.
        val couldPlay = (viewHolder?.couldGuideVideoPlay() ?: true) && !viewPaused
        val playingBefore = playing
        LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::controlPlay.name}] in center@${centerView?.hashCode()}, playing before@${playingBefore?.hashCode()}, couldPlay=$couldPlay, visible views count=${views.size}")
        // Reset before the loop so that if no view qualifies, playing ends as null.
        playing = null
        //在播控制，只播放正中心视图，包括为了即时响应回退播放
        views.forEach { view ->
            //是否被允许响应播放，如果被允许必须获焦
            val playedAllowed = !isFocusedPlay() || view.isVideoContainerFocused()
            // A center view that was already playing is kept without another setPlayVideo call,
            // e.g. views A and B with A centered and playing: A is left alone and only B gets
            // setPlayVideo(false).
            if (couldPlay && playedAllowed && view == centerView && view == playingBefore) {
                //负责响应回退至视频播放
                playing = playingBefore
                return@forEach
            }
            //其余视图不可播放，包括其他原本播放的视图
            view.recommend?.also { recommend ->
                val controller = getController(recommend)
                if (couldPlay && view == centerView && playedAllowed) {
                    controller?.setPlayVideo(true)
                    playing = view
                    return@forEach
                }
                // Views whose recommend has no controller are skipped silently.
                controller?.setPlayVideo(false)
            }

        }
        LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::controlPlay.name}] playing now=${playing?.hashCode()}")
        //更新播放状态
        if (playingBefore == null && playing != null) {
            viewHolder?.onGuideVideoPlay()
        } else if (playingBefore != null && playing == null) {
            viewHolder?.onGuideVideoDestroy()
        }
    }


    private fun isFocusedPlay(): Boolean {
        // Read on every call, so the setting can change at runtime; only the value "1" turns on
        // focus-gated play.
        val playFocused = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED")
        LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::isFocusedPlay.name}] playFocused=$playFocused")
        return playFocused == "1"
    }

    /**
     * Runs before each center calculation: it releases controllers whose view was removed, then
     * creates controllers for tracked views that still lack one.
     */
    private fun releaseInvalidController() {
        val releases = mutableListOf<GuideVideoController>()
        controllers.values.forEach { controller ->
            if (!views.contains(controller.view)) {
                controller.release()
                releases.add(controller)
            }
        }
        // Removal happens after the loop so the map is not changed while its values are being
        // iterated.
        controllers.values.removeAll(releases)
        views.forEach { view ->
            if (getController(view.recommend) == null) {
                onNewVideoView(view)
            }
        }

    }

    /**
     * Reused as the out-parameter for every getVideoCenterDistance call, so no Point is allocated
     * per view.
     */
    private val cachePoint = Point()
    /**
     * Chooses the smallest reported y, breaking ties by smaller x; e.g. (5,10) and (3,10) tie on y
     * and the view reporting 3 wins. Views whose getVideoCenterDistance returns false are ignored,
     * and null is returned if none reports a distance.
     */
    private fun calculateCenterView(): GuideVideoView? {
        var position = cachePoint
        var minPosition = Point(Int.MAX_VALUE, Int.MAX_VALUE)
        var ret: GuideVideoView? = null
        views.forEach { view ->
            if (view.getVideoCenterDistance(position)) {
                LogUtils.debug(TAG, "[GuideVideoSupportManager.${GuideVideoSupportManager::calculateCenterView.name}] view@${view.hashCode()}, distance=[${position.x},${position.y}]")
                if (position.y < minPosition.y) {
                    minPosition.set(position.x, position.y)
                    ret = view
                } else if (position.y == minPosition.y && position.x < minPosition.x) {
                    minPosition.set(position.x, position.y)
                    ret = view
                }
            }
        }
        return ret
    }

    /**
     * Uses the same hashCode key under which onNewVideoView registers controllers.
     */
    private fun getController(recommend: Recommend?) = recommend?.let { controllers[recommend.hashCode()] }

    fun setViewHolder(holder: IVideoViewHolder) {
        this.viewHolder = holder
    }

    /**
     * Only a surface that became available on a tracked view with a controller is passed on;
     * losing a surface does nothing here.
     */
    override fun onVideoSurfaceAvailable(view: GuideVideoView, available: Boolean) {
        if (views.contains(view)) {
            val controller = getController(view.recommend)
            if (available && controller != null) {
                controller.onVideoSurfaceAvailable()
            }
        }
    }

    fun getCurrentPlayUrl(recommend: Recommend): String? {
        return getController(recommend)?.currentPlayUrl
    }

    /**
     * Returns null when the recommend has no cached items or the stored index is outside the list.
     */
    override fun getCurrentRecommendItem(view: GuideVideoView?): RecommendItem? {
        return view?.recommend?.let { recommend ->
            persistent.getCachedItems(recommend)?.let { items ->
                val currentIndex = persistent.getCurrentIndex(recommend)
                items.getOrNull(currentIndex)?.getRelativeRecommendItem()
            }
        }
    }

    fun getCurrentIndex(recommend: Recommend): Int {
        return persistent.getCurrentIndex(recommend)
    }

    /**
     * Returns null when nothing is cached, the index is out of range or the current item is not a
     * ProgramItem.
     */
    fun getCurrentPlayProgramCode(recommend: Recommend): String? {
        persistent.getCachedItems(recommend)?.also {
            val index = persistent.getCurrentIndex(recommend)
            it.getOrNull(index)?.also { item ->
                return (item as? ProgramItem)?.itemCode
            }
        }

        return null
    }

    fun onResume() {
        viewPaused = false
        controlPlay()
    }

    fun onPause() {
        viewPaused = true
        controlPlay()
    }

    fun clearCachedAuthUrls() {
        persistent.clearCachedAuthUrls()
    }

    /**
     * Maps each emitted ItemInfo list to its GuideVideoItems. A null recommend, a null provider
     * result or a null emitted list all end in IllegalRecommendException; the last is thrown
     * inside flatMap and reaches subscribers as onError.
     */
    override fun parseGuideVideoItems(recommend: Recommend?): Observable<List<GuideVideoItem>> {
        return recommend?.let {
            getItemProvider(recommend)?.getAllItems(recommend)?.flatMap {
                it?.let {
                    Observable.just(it.map { info -> info.item })
                } ?: throw IllegalRecommendException()
            } ?: let {
                Observable.error(IllegalRecommendException())
            }
        } ?: let {
            Observable.error(IllegalRecommendException())
        }
    }


    /**
     * couldGuideVideoPlay is asked on every controlPlay pass, while the other two hooks only hear
     * transitions from nothing playing to playing and back.
     */
    interface IVideoViewHolder {

        fun couldGuideVideoPlay(): Boolean

        fun onGuideVideoPlay()

        fun onGuideVideoDestroy()
    }

    companion object {
        private const val TAG = "GuideVideo"
    }

}
