/*
 * Runs a rotating guide carousel on a GuideVideoView. For the view's Recommend it gets the current
 * item from the provider and shows its title, indicator and poster. It then resolves a play URL,
 * taking the cache first, and either starts a GuideVideoPlayer or schedules a switch to the next
 * item. Every async step checks again that the recommend captured by start() is still the one
 * bound to the view, so late results for a rebound view are dropped. The item chain, the switch
 * timer and the player-start timer each keep their own disposable; release() cancels all of them
 * and stops playback. In child mode, parent-control time limits can lock the view and stop the
 * player.
 */
package com.lanvezo.ott.launcher.video

import android.graphics.drawable.Drawable
import android.util.Log
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.parentcenter.ParentControlManager
import com.lanvezo.ott.parentcenter.utils.ChildUtils
import com.lanvezo.ott.proxy.launchermode.ModeProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * One controller per view; provider supplies the items, the indicator position and the cache of
 * authorised URLs for a Recommend.
 */
class GuideVideoController(
        val view: GuideVideoView,
        private val provider: BaseItemProvider
) {

    /**
     * Starts at -1 until the first item arrives; pointNextItem adds one, so that case lands on
     * index 0.
     */
    private var currentIndex = -1
    /**
     * Indicator count reported by the provider; it is the upper bound pointNextItem wraps at.
     */
    private var itemSize = 0
    private var currentItem: GuideVideoItem? = null
    /**
     * Holds the last resolved URL even when it is empty, and is cleared only by release();
     * setPlayVideo starts playback from it only when it is non-empty.
     */
    var currentPlayUrl: String? = null
        private set
    /**
     * False at first, so after start() items rotate on the poster-only five-second timer until
     * setPlayVideo(true).
     */
    private var playVideo = false
    private var player: GuideVideoPlayer? = null
    /**
     * Holds the one-second delayed startPlayer call; releasePlayer disposes it so a queued start
     * cannot bring a player back.
     */
    private var playerDisposable: CompositeDisposable? = null
    /**
     * Either the pending move to the next item or the deferred redisplay after playback is turned
     * off; only one is kept at a time.
     */
    private var switchItemsDisposable: Disposable? = null
    private var itemDisposable: Disposable? = null
    private var recommend: Recommend? = null
    /**
     * When false, pointNextItem leaves the indicator alone, so the next display shows the same
     * item again.
     */
    var autoSwitchNext = true

    fun start() {
        LogUtils.debug("GuideVideo", "[GuideVideoController.start] view@" + view.hashCode())
        // If the view has no recommend, nothing is captured, and every later public call returns
        // early because the match checks fail.
        view.recommend?.let {
            recommend = it
            displayCurrentItem()
        }
    }

    private fun displayCurrentItem() {
        // Dropping the previous chain first keeps its late callbacks from overwriting the index,
        // item or view.
        itemDisposable?.dispose()
        // When recommend is null, this empty placeholder is what stays in itemDisposable.
        itemDisposable = CompositeDisposable()
        recommend?.let {
            // Steps run in order: store the item and update title and indicator on the main
            // thread, then load the poster, then resolve the URL. A recommend mismatch anywhere
            // surfaces as RecommendNotMatchViewException and is ignored, a missing item falls back
            // to the first raw item, and any other error retries with the next item after five
            // seconds.
            itemDisposable = provider.getItem(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { itemInfo ->
                        currentIndex = itemInfo.index
                        itemSize = itemInfo.indicatorCount
                        currentItem = itemInfo.item
                        updateViewBasicInfo()
                    }
                    .flatMap { currentItem?.let { item -> getLoadPosterObservable(item) } ?: throw IllegalRecommendException() }
                    .flatMap { item -> getVideoPlayUrlObservable(item) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { url -> onGetVideoPlayUrl(url) },
                            { err ->
                                when (err) {
                                    is RecommendNotMatchViewException -> { }
                                    is IllegalRecommendException -> {
                                        // Reached when the provider emitted no item, so the chain
                                        // cannot go on to the poster.
                                        LogUtils.warn("GuideVideo", "[GuideVideoController.displayCurrentItem] view@" + view.hashCode() +
                                                ", illegal recommend, display normal recommend, " +
                                                "err=" + Log.getStackTraceString(err))
                                        displayNormalRecommend()
                                    }
                                    else -> onDisplayCurrentItemException(err)
                                }
                            }
                    )
        }
    }

    @Throws(RecommendNotMatchViewException::class)
    private fun checkRecommendMatchView() {
        // Compares by equality, not identity. Inside the Rx operators the throw becomes an onError
        // that the subscriber ignores.
        if (recommend != view.recommend) {
            throw RecommendNotMatchViewException()
        }
    }

    @Throws(RecommendNotMatchViewException::class)
    private fun updateViewBasicInfo() {
        checkRecommendMatchView()
        val indexTmp = currentIndex
        val sizeTmp = itemSize
        val itemTmp = currentItem
        // The log shows the index one-based: index 2 of 5 logs "[3/5]", while updateIndicator
        // receives the zero-based 2.
        LogUtils.debug("GuideVideo", "[GuideVideoController.updateViewBasicInfo] view@" + view.hashCode() + ", indicator=[" + (indexTmp + 1) + "/" + sizeTmp + "], title=" + itemTmp?.title)
        view.updateTitle(itemTmp?.title)
        view.updateIndicator(indexTmp, sizeTmp)
    }

    /**
     * Marker exception used only to drop a chain whose recommend no longer matches the view.
     */
    class RecommendNotMatchViewException : Exception()

    @Throws(RecommendNotMatchViewException::class)
    private fun getLoadPosterObservable(item: GuideVideoItem): Observable<GuideVideoItem> {
        checkRecommendMatchView()
        val posterUrl = item.posterUrl
        LogUtils.debug("GuideVideo", "[GuideVideoController.getLoadPosterObservable] view@" + view.hashCode() + ", posterUrl=" + posterUrl)
        /**
         * Emits the item exactly once after the image either loads or fails. A failure still emits
         * with a null poster, so the chain moves on to the URL. The video surface is hidden so the
         * poster shows.
         */
        return Observable.create { emitter ->
            view.context.apply {
                ImageUtils.displayImageView(
                        this,
                        posterUrl,
                        object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                                onImageLoaded(drawable)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // clear target
                                Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Action {
                                    ImageUtils.clearTarget(this@apply, this)
                                })
                                onImageLoaded(null)
                            }

                            private fun onImageLoaded(drawable: Drawable?) {
                                // Checked again at callback time, because the image can arrive
                                // after the view has been rebound.
                                if (recommend != view.recommend) {
                                    emitter.onError(RecommendNotMatchViewException())
                                } else {
                                    view.apply {
                                        LogUtils.debug("GuideVideo", "[GuideVideoController.onImageLoaded] view@" + hashCode() + ", drawable=" + drawable)
                                        updatePoster(drawable)
                                        setVideoSurfaceVisible(false)
                                    }
                                    emitter.onNext(item)
                                    emitter.onComplete()
                                }
                            }
                        },
                        0
                )
            }
        }
    }

    @Throws(RecommendNotMatchViewException::class)
    private fun getVideoPlayUrlObservable(item: GuideVideoItem): Observable<String> {
        checkRecommendMatchView()

        val cacheUrl = provider.getCachedAuthUrl(item)
        LogUtils.debug("GuideVideo", "[GuideVideoController.getVideoPlayUrlObservable] view@" + view.hashCode() + ", get url from cache=" + cacheUrl)
        // Because concat subscribes lazily and take(1) stops after the first value, a cache hit
        // means the network request is never made. On a miss, the URL is fetched on the io
        // scheduler and cached. If that fetch completes without a value, nothing further is
        // scheduled for this item.
        return Observable.concat(
                if (cacheUrl == null) Observable.empty() else Observable.just(cacheUrl),
                item.getVideoPlayUrl().subscribeOn(Schedulers.io()).doOnNext { url ->
                    LogUtils.debug("GuideVideo", "[GuideVideoController.getVideoPlayUrlObservable] view@" + view.hashCode() + ", cache url=" + url)
                    provider.cacheAuthUrl(item, url)
                }
        ).take(1)
    }

    private fun onGetVideoPlayUrl(playUrl: String) {
        // This throw happens inside the subscriber's onNext, which RxJava routes to the chain's
        // onError, where the mismatch case is ignored.
        checkRecommendMatchView()
        LogUtils.debug("GuideVideo", "[GuideVideoController.onGetVideoPlayUrl] view@" + view.hashCode() + ", playUrl=" + playUrl)
        // With playback off, or with an empty URL, the poster stays up for five seconds and the
        // carousel then moves to the next item. Otherwise the player starts after one second and
        // the item changes only when playback ends.
        // Stored either way so setPlayVideo can start playback later without fetching the URL again.
        currentPlayUrl = playUrl
        if (!playVideo || playUrl.isEmpty()) {
            Observable.timer(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .also {
                        // Cancelling the old timer leaves at most one pending switch.
                        switchItemsDisposable?.dispose()
                        switchItemsDisposable = it.subscribe {
                            pointNextItem()
                            displayCurrentItem()
                        }
                    }
        } else {
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .also {
                        // Replacing the disposable cancels any earlier delayed start, so only one
                        // player start is queued.
                        playerDisposable?.dispose()
                        playerDisposable = CompositeDisposable()
                        playerDisposable?.add(it.subscribe {
                            startPlayer()
                        })
                    }
        }
    }

    fun release() {
        LogUtils.debug("GuideVideo", "[GuideVideoController.release] view@" + view.hashCode())
        // Releases with stop type 2 and resets playVideo, so a later start() shows posters only
        // until playback is enabled again; recommend itself is kept.
        releasePlayer(2)
        playVideo = false
        currentPlayUrl = null
        switchItemsDisposable?.dispose()
        switchItemsDisposable = null
        itemDisposable?.dispose()
        itemDisposable = null
    }

    private fun startPlayer() {
        recommend?.apply {
            // The old player is released before a new one is built, because the controller holds
            // only one player reference.
            if (this == view.recommend) {
                LogUtils.debug("GuideVideo", "[GuideVideoController.startPlayer] view@" + view.hashCode())
                player?.release(2)
                view.context.apply {
                    currentItem?.let { item ->
                        player = GuideVideoPlayer(this, item, currentPlayUrl ?: "")
                        player?.let { player ->
                            player.setOnPreparedListener {
                                // Player callbacks are moved to the main thread before they touch
                                // the view or controller state.
                                Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Action {
                                    onPrepared()
                                })
                            }

                            player.setOnCompletionListener {
                                Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Action {
                                    onPlayerEnd(false)
                                })
                            }

                            player.setOnErrorListener {
                                Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Action {
                                    onPlayerEnd(true)
                                })
                            }

                            // In child mode the lock check can return before player.start(). The
                            // countdown callback acts only when it reports lock type 1.
                            if (ModeProxy.isChild()) {
                                val parentCtrlMgr = ParentControlManager.getInstance()
                                if (parentCtrlMgr.getLockType() == 2) {
                                    // 时间是否到了, 如果时间到了直接锁机，不会执行下一步...
                                    if (processParentLock()) return
                                }
                                val watchTimeCountDownCallback = object : ParentControlManager.WatchTimeCountDownCallback {
                                    override fun onOnceTimeFinish(watchedTimeInMinutes: Int, lockType: Int) {
                                        if (lockType == 1) {
                                            processParentLock()
                                        }
                                    }

                                    override fun onEverydayTimeFinish(watchedTimeInMinutes: Int, lockType: Int) {
                                        if (lockType == 1) {
                                            processParentLock()
                                        }
                                    }
                                }
                                player.setWatchTimeCountDownCallback(watchTimeCountDownCallback)
                            }
                            player.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the provider's indicator is changed here; currentIndex updates when the next getItem
     * emission arrives in displayCurrentItem.
     */
    private fun pointNextItem() {
        recommend?.let {
            if (it == view.recommend) {
                if (!autoSwitchNext) {
                    LogUtils.debug("GuideVideo", "[GuideVideoController.pointNextItem] view@" + view.hashCode() + ", autoSwitchNext=false, keep index")
                } else {
                    var  index = currentIndex + 1
                    // Wraps past the end, or when the index is out of range: with currentIndex 4
                    // and itemSize 5 the result is 5, which becomes 0. With itemSize 0, every case
                    // becomes 0.
                    if (index < 0 || index >= itemSize) {
                        index = 0
                    }
                    provider.setIndicator(it, index)
                    LogUtils.debug("GuideVideo", "[GuideVideoController.pointNextItem] view@" + view.hashCode() + ", indicator=[" + (index + 1) + "/" + itemSize + "]")
                }
            }
        }
    }

    private fun onDisplayCurrentItemException(err: Throwable) {
        if (recommend == view.recommend) {
            LogUtils.warn("GuideVideo", "[GuideVideoController.onItemException] view@" + view.hashCode() + ", err=" + Log.getStackTraceString(err))
            // Same five-second move to the next item as the poster-only path, so one failing item
            // does not stop the carousel.
            Observable.timer(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .also {
                        switchItemsDisposable?.dispose()
                        switchItemsDisposable = it.subscribe {
                            pointNextItem()
                            displayCurrentItem()
                        }
                    }
        }
    }

    private fun onPrepared() {
        this.view.apply {
            this@GuideVideoController.recommend?.let {
                // The surface is shown only once the player reports prepared; until then the
                // poster stays visible.
                if (it == this@GuideVideoController.view.recommend) {
                    LogUtils.debug("GuideVideo", "[GuideVideoController.onPrepared] view@" + hashCode())
                    setVideoSurfaceVisible(true)
                }
            }
        }
    }

    private fun onPlayerEnd(hasError: Boolean) {
        recommend?.let {
            if (it == view.recommend) {
                LogUtils.debug("GuideVideo", "[GuideVideoController.onPlayerEnd]  view@" + view.hashCode() + ", hasError=" + hasError)
                // Passes stop type 1 after an error and 0 after a normal end. It then moves on at
                // once and drops any pending five-second switch.
                releasePlayer(if (hasError) 1 else 0)
                switchItemsDisposable?.dispose()
                pointNextItem()
                displayCurrentItem()
            }
        }
    }

    /**
     * Fallback used when the provider gives no item. It shows the first raw item with poster,
     * falling back to posterBak when poster is empty, and an indicator of 0/0. No timer is
     * scheduled, so rotation stops until displayCurrentItem runs again; with no items, nothing
     * changes.
     */
    private fun displayNormalRecommend() {
        recommend?.let { recommend ->
            if (recommend == view.recommend) {
                LogUtils.debug("GuideVideo", "[GuideVideoController.displayNormalRecommend] view@" + view.hashCode())
                recommend.items.getOrNull(0)?.let { item ->
                    val posterUrl = if (item.poster.isNotEmpty()) item.poster else item.posterBak
                    view.apply {
                        updateTitle(item.title)
                        updateIndicator(0, 0)
                        ImageUtils.displayImageView(
                                context,
                                posterUrl,
                                object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                                        try {
                                            checkRecommendMatchView()
                                            view.apply {
                                                updatePoster(drawable)
                                                setVideoSurfaceVisible(false)
                                            }
                                        } catch (e: RecommendNotMatchViewException) {
                                            // nothing to do
                                        }
                                    }
                                },
                                0
                        )
                    }
                }
            }
        }
    }

    private fun releasePlayer(stopType: Int) {
        // The pending start timer is cancelled first, so a queued startPlayer cannot create a new
        // player after this release.
        playerDisposable?.dispose()
        playerDisposable = null
        player?.let {
            LogUtils.debug("GuideVideo", "[GuideVideoController.releasePlayer] view@" + view.hashCode() + "stopType=" + stopType)
            it.release(stopType)
            player = null
        }
    }

    /**
     * Attaches the view's surface holder to the current player; does nothing when there is no
     * player, no holder, or the recommend no longer matches.
     */
    fun onVideoSurfaceAvailable() {
        recommend?.let {
            if (it == view.recommend) {
                LogUtils.debug("GuideVideo", "[GuideVideoController.onVideoSurfaceAvailable] view@" + view.hashCode() + ", player=" + player)
                view.run {
                    player?.let { player ->
                        videoSurfaceHolder?.let {
                            player.setSurfaceHolder(it)
                        }
                    }
                }
            }
        }
    }

    fun setPlayVideo(enable: Boolean) {
        recommend?.let {
            if (it == view.recommend) {
                LogUtils.debug("GuideVideo", "[GuideVideoController.setPlayVideo] view@" + view.hashCode() + ", enable=" + enable)
                // The lock check runs before the same-value check, so while locked the flag never
                // changes.
                if (processParentLock()) {
                    return
                }
                if (playVideo == enable) {
                    return
                }
                playVideo = enable
                // With no usable URL only the flag is stored, and the next onGetVideoPlayUrl acts
                // on it.
                if (!currentPlayUrl.isNullOrEmpty()) {
                    switchItemsDisposable?.dispose()
                    if (playVideo) {
                        Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .also {
                                    playerDisposable?.dispose()
                                    playerDisposable = CompositeDisposable()
                                    playerDisposable?.add(it.subscribe {
                                        startPlayer()
                                    })
                                }
                    } else {
                        // Turning playback off stops the player now. On the next main-thread pass
                        // it hides the surface and redisplays the current item, which then takes
                        // the poster-only five-second path. Keeping it in switchItemsDisposable
                        // lets release() or a later switch cancel it.
                        releasePlayer(2)
                        switchItemsDisposable = Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(object : DisposableCompletableObserver() {
                                    override fun onError(err: Throwable) { }

                                    override fun onComplete() {
                                        view.setVideoSurfaceVisible(false)
                                        displayCurrentItem()
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Returns true only in child mode when the watch time is up. In that case it hides the
     * surface, locks the view and releases the player. In every other case it unlocks the view and
     * returns false.
     */
    private fun processParentLock(): Boolean {
        if (!ModeProxy.isChild()) {
            view.unlockView()
        } else {
            val parentCtrlMgr = ParentControlManager.getInstance()
            // 如果锁了
            if (parentCtrlMgr.isTimeUp) {
                // 判断锁的类型
                val everydayLockType = parentCtrlMgr.isEverydayWatchedTimeUp
                // Lock type is 1 when the everyday limit is reached and 0 otherwise. The matching
                // watched-time figure is rounded to minutes for the lock screen.
                val lockType = if (everydayLockType) 1 else 0
                var watchedTimeTemp = if (everydayLockType) {
                    parentCtrlMgr.everydayRealWatchedTime
                } else {
                    parentCtrlMgr.onceRealWatchedTime
                }
                watchedTimeTemp = ChildUtils.roundSecondsToMinutes(watchedTimeTemp)
                val realBlockTime = watchedTimeTemp

                LogUtils.debug("GuideVideo", "[GuideVideoController.processParentLock] time is up, lockType=" + lockType + ", minutes=" + realBlockTime)
                view.setVideoSurfaceVisible(false)
                view.lockView(lockType, realBlockTime)
                releasePlayer(2)
                return true
            } else {
                view.unlockView()
            }
        }
        return false
    }

    companion object
}
