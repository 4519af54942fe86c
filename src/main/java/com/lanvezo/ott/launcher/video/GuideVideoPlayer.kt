/*
 * Plays one guide item's URL through a BesTVMediaPlayer. start builds the player in an Rx chain.
 * It first attaches event, prepared and completion listeners, stores the player and binds it to
 * the parental watch timer when a callback was set. It then sets the URL on the io scheduler, and
 * finally preloads and creates the play log on the main thread. Player events are passed to the
 * play log and to the prepared, completion and error lambdas. Once prepared is set,
 * setSurfaceHolder starts playback. release sends the log, undoes the timer binding, cancels the
 * chain and frees the player. start must run before setSurfaceHolder, which does nothing while
 * player is null.
 */
package com.lanvezo.ott.launcher.video

import android.content.Context
import android.view.SurfaceHolder
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener
import com.lanvezo.ott.parentcenter.ParentControlManager
import com.lanvezo.ott.smart.log.GuideVideoPlayLogStats
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class GuideVideoPlayer(internal val context: Context, private val item: GuideVideoItem, private val playUrl: String) {
    /**
     * Set inside the chain before the URL is applied. It is also the guard that makes start run
     * only once per release.
     */
    internal var player: BesTVMediaPlayer? = null
    private var disposable: CompositeDisposable? = null
    /**
     * Written only on the main thread through a posted Completable. It decides whether
     * setSurfaceHolder calls play.
     */
    private var prepared: Boolean = false

    private var preparedListener: (() -> Unit)? = null
    internal var completionListener: (() -> Unit)? = null
    private var errorListener: (() -> Unit)? = null
    internal var videoLog: GuideVideoPlayLogStats? = null
    internal var watchTimeCallback: ParentControlManager.WatchTimeCountDownCallback? = null

    fun start() {
        // A second start is ignored while a player exists. After release clears player, start can
        // build a new one.
        if (player != null) {
            LogUtils.debug("GuideVideo", "[GuideVideoPlayer.start] player is not null")
            return
        }
        disposable?.dispose()
        disposable = CompositeDisposable()

        val playerObservable = Observable.fromCallable {
                BesTVMediaPlayer()
            }
            .doOnNext({ player ->
                player.setContext(context)
                player.setEventListener(object : IBesTVMPEventListener {
                    override fun onBesTVMediaPlayerEvent(event: IBesTVMPEventListener.BesTVMediaPlayerEvent) {
                        if (event.param1 == 2
                            && event.param2 == 6
                            && event.param3 == 9) {  // play error
                            onError(event.param4, event.param5)
                        } else if (event.param1 == 2
                            && event.param2 == 6
                            && event.param3 == 3) {  // play info
                            // Reads the stored field, so it gives false if the player has already
                            // been released.
                            val ad = this@GuideVideoPlayer.player?.ifAD() ?: false
                            val duration = event.param4
                            val currPosition = event.param5
                            val adCountDownSecond = event.param6
                            val playRate = event.param7
                            val downRate = event.param8
                            onPlayingTrack(playRate, downRate, currPosition, duration, ad, adCountDownSecond)
                        }
                    }
                })
                player.setOnPreparedListener(object : IPreparedListener {
                    override fun onPrepared() {
                        this@GuideVideoPlayer.onPrepared()
                    }
                })
                player.setOnCompeletionListener(object : ICompletionListener {
                    override fun onCompletion() {
                        videoLog?.onPlayCompletion()
                        completionListener?.invoke()
                    }
                })
                this@GuideVideoPlayer.player = player
                // The player joins the parental timer only when setWatchTimeCountDownCallback was
                // called before start. release undoes this in reverse order.
                watchTimeCallback?.let { callback ->
                    val parentControlManager = ParentControlManager.getInstance()
                    parentControlManager.addWatchTimeCountDownCallback(callback)
                    parentControlManager.startTimer()
                    parentControlManager.bindPlayer(player)
                }
            })
            .observeOn(Schedulers.io())
            .doOnNext({ player -> player.setPlayUrl(playUrl) })
            .observeOn(AndroidSchedulers.mainThread())
        // The subscription is kept in disposable so release can stop these steps if they have not
        // run yet.
        disposable?.add(playerObservable.subscribe({ player ->
            player.preLoad()
            buildVideoPlayLog(playUrl)
        }))
    }

    fun release(stopType: Int) {
        // stopType goes straight to the log. Nulling videoLog makes a second release send nothing.
        videoLog?.sendPlayLog(stopType)
        videoLog = null
        watchTimeCallback?.let { callback ->
            val parentControlManager = ParentControlManager.getInstance()
            // The player is unbound while the field still holds it, before it is released and set
            // to null.
            parentControlManager.unbindPlayer(player)
            parentControlManager.stopTimer()
            parentControlManager.removeWatchTimeCountDownCallback(callback)
        }
        disposable?.dispose()
        player?.release()
        player = null
    }

    fun setSurfaceHolder(holder: SurfaceHolder) {
        player?.let {
            it.setSurfaceHolder(holder)
            // play is called only if preparation has finished. If the holder arrives first, this
            // call only attaches the surface.
            if (prepared && !it.isPlaying) {
                it.play()
            }
        }
    }

    fun setOnPreparedListener(listener: () -> Unit) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: () -> Unit) {
        errorListener = listener
    }

    internal fun onPrepared() {
        // The flag is set later on the main thread, while the listener and the log run at once on
        // the calling thread. So the listener can see prepared still false.
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                prepared = true
            })
        preparedListener?.invoke()
        videoLog?.onPrepared()
    }

    internal fun onPlayingTrack(playRate: Int, downRate: Int, currPosition: Int, duration: Int, ifAd: Boolean, adCountDownSecond: Int) {
        videoLog?.onPlayInfoTrack(playRate, downRate, currPosition, duration, ifAd, adCountDownSecond, null)
    }

    internal fun onError(what: Int, extra: Int) {
        LogUtils.warn("GuideVideo", "[onPlayVideoError] what=$what, extra=$extra")
        videoLog?.onPlayError(what, extra)
        errorListener?.invoke()
    }

    private fun buildVideoPlayLog(videoUrl: String) {
        videoLog = GuideVideoPlayLogStats()

        // The fully qualified name of GuideVideoController goes into the log as the current
        // component.
        val currentComponent = GuideVideoController::class.qualifiedName
        val videoType = 2
        var playType = 1 // 1-视频轮播 2-节目预览 3-频道直播预览
        var categoryCode = ""
        var itemCode = ""
        var channelName = ""
        var channelCode = ""
        var scheduleName = ""
        var startTime = ""
        var endTime = ""

        // A local copy allows the smart casts in the branches below.
        val item = item
        // The item's type picks the fields. Category live sets type 2 with schedule, code and
        // times. Channel live and news live set type 3 with a channel code. Loop, news video and
        // program items set type 1 with category and item codes. Any other type keeps type 1 and
        // empty strings.
        if (item is JXCategoryLiveItem) {
            scheduleName = item.title
            playType = 2
            channelCode = item.scheduleCode
            startTime = item.startTime.toString()
            endTime = item.endTime.toString()
        } else if (item is JXChannelLiveItem) {
            scheduleName = item.title
            playType = 3
            channelCode = item.channelCode
        } else if (item is GuideLoopItem) {
            channelName = item.title
            playType = 1
            categoryCode = item.categoryCode
            itemCode = item.itemCode
        } else if (item is NewsVideoItem) {
            channelName = item.title
            playType = 1
            categoryCode = item.categoryCode
            itemCode = item.itemCode
        } else if (item is NewsLiveItem) {
            channelName = item.title
            channelCode = item.channelCode
            playType = 3
        } else if (item is ProgramItem) {
            channelName = item.title
            categoryCode = item.categoryCode
            itemCode = item.itemCode
            playType = 1
        }

        // Arguments are positional. Slots this player has no data for get empty strings or the
        // fixed constants shown.
        videoLog?.onDoPlay(
            4,
            itemCode,
            categoryCode,
            videoUrl,
            playType,
            videoType,
            0,
            "",
            currentComponent,
            channelName,
            "",
            "",
            "",
            "",
            channelCode,
            scheduleName,
            "",
            startTime,
            endTime,
            ""
        )
    }

    /**
     * The callback is read both when start's chain runs and in release. Setting it after start
     * affects only the unbinding in release.
     */
    fun setWatchTimeCountDownCallback(callback: ParentControlManager.WatchTimeCountDownCallback) {
        watchTimeCallback = callback
    }
}
