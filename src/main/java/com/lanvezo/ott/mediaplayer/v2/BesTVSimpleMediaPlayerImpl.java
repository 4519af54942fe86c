/*
 * Adapts a core media player to the IBesTVMediaPlayer calls. The setter methods store the URL,
 * headers, surface, display rect and bookmark in a BesTVMediaPlayerBaseModel, and the play, pause,
 * seek and stop methods drive the inherited core-player helpers and stamp times in the model's
 * report. The instance registers itself for each of the seven MediaPlayer listener interfaces it
 * implements, updates playback statistics from those callbacks and forwards each one to the event
 * listener with itself as the source. Preloading is a small state machine kept in the model's
 * PreloadStatus, which preLoadMP, playMP, onPrepared and onSeekComplete each read to decide
 * whether playback starts now or waits for the other side. preLoadMP and playMP return early until
 * a URL has been set.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaplayer.v2.BesTVMediaPlayerBaseModel.PreloadStatus;

import java.util.HashMap;

public class BesTVSimpleMediaPlayerImpl extends BesTVBaseMediaPlayer
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener
{
    private final String TAG = "BesTVSimpleMediaPlayerImpl";
    /**
     * Per-player state shared by the command methods and the callbacks. The preload-status changes
     * made in playInPreload, stopMP, afterPrepared and onSeekComplete all lock on this object, so
     * the lock target must remain this one instance.
     */
    BesTVMediaPlayerBaseModel mBaseModel;

    /**
     * Builds a model without a context, which must be supplied later through setContext because
     * preLoadMP and playMP pass the model's context to the core player.
     */
    public BesTVSimpleMediaPlayerImpl() {
        super();
        mBaseModel = null;
        utils.LOGD(TAG, "call BesTVSimpleMediaPlayerImpl");
        mBaseModel = new BesTVMediaPlayerBaseModel();
        // Each registration makes this object the receiver of that callback, which feeds the
        // statistics and preload handling below.
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    /**
     * Same setup as the no-argument constructor, except that the context is stored at once.
     */
    public BesTVSimpleMediaPlayerImpl(Context context) {
        super();
        mBaseModel = null;
        utils.LOGD(TAG, "call BesTVSimpleMediaPlayerImpl");
        mBaseModel = new BesTVMediaPlayerBaseModel();
        mBaseModel.setContext(context);
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setContext(Context context) {
        utils.LOGD(TAG, "enter setContext");
        if (mBaseModel != null) {
            utils.LOGD(TAG, "BaseModel.setContext context=" + context);
            mBaseModel.setContext(context);
        }
        utils.LOGD(TAG, "leave setContext");
    }

    @Override
    public void setPlayUrlMP(String src,HashMap<String, String> headers, boolean bLive, boolean bAd) {
        utils.LOGD(TAG, "enter setPlayUrlMP(" + src +"),isLive = " + bLive);
        // A null URL leaves the previous URL, headers and flags in place. A non-null URL resets
        // the report before the new item's settings are stored.
        if (src != null) {
            BesTVMediaPlayerReport report = mBaseModel.getReport();
            if (report != null) {
                report.reset();
            }
            mBaseModel.setUrl(src);
            mBaseModel.setmHeaders(headers);
            mBaseModel.setIsAd(bAd);
            mBaseModel.setIsLive(bLive);
            utils.LOGD(TAG, "leave setPlayUrlMP()");
        }

    }

    @Override
    public void setDisplayRectMP(Rect rect) {
        utils.LOGD(TAG, "enter setDisplayRectMP rt=" + rect);
        // The rect is saved for startCorePlayer in afterPrepared and is also applied at once to
        // the surface view the model already holds. A surface view set after this call gets the
        // rect only through startCorePlayer.
        mBaseModel.setRect(rect);
        setSurfaceViewRect(mBaseModel.getSurfaceView(), rect);
        utils.LOGD(TAG, "leave setDisplayRectMP");
    }

    @Override
    public void setSurfaceViewMP(SurfaceView sv) {
        utils.LOGD(TAG, "enter setSurfaceViewMP view=" + sv);
        if (sv != null && mBaseModel != null) {
            mBaseModel.setSurfaceView(sv);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void setBookMark(int ms) {
        utils.LOGD(TAG, "enter setBookMark("+ms+")");
        // Zero or negative values are ignored, so this method cannot clear a bookmark. The model's
        // value goes back to 0 only after it has been used for a seek.
        if(ms > 0 && mBaseModel != null){
            mBaseModel.setBookMarkMS(ms);
        }
        utils.LOGD(TAG, "leave setBookMark");
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {
        utils.LOGD(TAG, "enter setSurfaceViewMP sh=" + sh);
        if (mBaseModel != null && sh != null) {
            mBaseModel.setSurfaceHolder(sh);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void preLoadMP() {
        utils.LOGD(TAG, "enter preLoadMP()");
        String url = null;
        if(mBaseModel == null)
        {
            utils.LOGD(TAG, "mBaseModel is null.");
            return;
        }
        url = mBaseModel.getUrl();
        if(url == null)
        {
            utils.LOGD(TAG, "url is null.");
            return;
        }
        // The status moves to Preparing only when the core player reports that the preload
        // started. Otherwise it stays unchanged, and if it is None, playMP takes the prepareAsync
        // path.
        boolean bPrepare = preloadCorePlayer(mBaseModel.getContext(), url, mBaseModel.getHeaders());
        if(bPrepare) {
            mBaseModel.setPreloadStatus(PreloadStatus.Preparing);
        }
        utils.LOGD(TAG, "leave preLoad. ");
    }


    @Override
    public void playMP() {
        utils.LOGD(TAG, "enter playMP()");
        String url = null;
        if(mBaseModel == null)
        {
            utils.LOGD(TAG, "mBaseModel is null.");
            return;
        }
        url = mBaseModel.getUrl();
        if(url == null)
        {
            utils.LOGD(TAG, "url is null.");
            return;
        }
        //播放开始
        BesTVMediaPlayerReport report = mBaseModel.getReport();
        // Stamped before either path so that onPrepared can measure the time from this call to
        // preparation.
        report.mDStart = SystemClock.elapsedRealtime();
        // Any status other than None means a preload is in progress or finished, so playInPreload
        // continues it instead of preparing the player again.
        if (mBaseModel.getPreloadStatus() != PreloadStatus.None) {
            playInPreload();
        } else {
            prepareAsyncCorePlayer(mBaseModel.getContext(), url, mBaseModel.getHeaders(), mBaseModel.getSurfaceView(), mBaseModel.getSurfaceHolder());
        }
        utils.LOGD(TAG, "leave playMP");
    }

    /**
     * PreloadStatus.Preparing表示初始化播放器 后，没进入onPrepared,
     * PreloadStatus.Prepared表示onPrepared已执行
     */
    private void playInPreload() {
        utils.LOGD(TAG, "enter playWithPreload");
        synchronized (mBaseModel) {
            PreloadStatus preStatus = mBaseModel.getPreloadStatus();
            if (preStatus == PreloadStatus.Preparing) {//初始化播放器 后，没进入onPrepared
                // onPrepared has not run yet. Playing tells afterPrepared to start playback as
                // soon as preparation finishes.
                mBaseModel.setPreloadStatus(PreloadStatus.Playing);
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Playing");
            } else if (preStatus == PreloadStatus.Prepared) {//已执行onPrepared 开始播放
                // A pending bookmark is sought before starting. It is cleared only if the seek
                // call succeeds, so after a failed seek it stays in the model.
                if (mBaseModel.getBookMarkMS() > 0) {
                    boolean bBookMark = seekToCorePlayer(mBaseModel.getBookMarkMS());
                    if(bBookMark) mBaseModel.setBookMarkMS(0);
                }
                // Played is set before the start attempt, and a successful start moves the status
                // straight to None. A failed start leaves Played for the next playMP call to
                // handle.
                mBaseModel.setPreloadStatus(PreloadStatus.Played);
                boolean ret = startPreloadCorePlayer(mBaseModel.getSurfaceView(),mBaseModel.getSurfaceHolder());
                if(ret == true){
                    mBaseModel.setPreloadStatus(PreloadStatus.None);
                }
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Played");
            } else if (preStatus == PreloadStatus.Played) {//已开播
                // Reached only after a failed start. Going back to None starts nothing, so the
                // following playMP call prepares the core player afresh.
                mBaseModel.setPreloadStatus(PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave playWithPreload");
    }

    @Override
    public void stopMP() {
        utils.LOGD(TAG, "enter stopMP");
        synchronized (mBaseModel) {
            // Dropping the preload state first means the next playMP takes the prepareAsync path.
            mBaseModel.setPreloadStatus(PreloadStatus.None);
        }

        // mDStop is stamped only when the core player reports that the stop succeeded.
        if(stopCorePlayer() == true)
        {
            BesTVMediaPlayerReport report = mBaseModel.getReport();
            if (report != null) {
                report.mDStop = SystemClock.elapsedRealtime();
            }
        }
        utils.LOGD(TAG, "leave stopMP");
    }

    @Override
    public void pauseMP() {
        utils.LOGD(TAG, "enter pauseMP");
        // On a successful pause, the time is kept in mDPause for unpauseMP and the pause is
        // counted.
        if(pauseCorePlayer() == true)
        {
            BesTVMediaPlayerReport report = mBaseModel.getReport();
            if (report != null) {
                report.mDPause = SystemClock.elapsedRealtime();
                report.mLogReport.pauseCount++;
            }
        }
        utils.LOGD(TAG, "leave pauseMP");
    }

    @Override
    public void unpauseMP() {
        utils.LOGD(TAG, "enter unpauseMP");
        if(unpauseCorePlayer() == true)
        {
            BesTVMediaPlayerReport report = mBaseModel.getReport();
            if (report != null) {
                // Adds the paused span, then zeroes mDPause. For example, mDPause=10000 and
                // now=13500 add 3500 ms to pauseSumTime.
                report.mLogReport.pauseSumTime += (int) (SystemClock.elapsedRealtime()- report.mDPause);
                report.mDPause = 0;
            }
        }
        utils.LOGD(TAG, "leave unpauseMP");
    }

    @Override
    public void seekToMP(int ms) {
        utils.LOGD(TAG, "enter seekToMP : ms = " + ms);
        // The seeking flag keeps onInfo from counting loadings until onSeekComplete clears it.
        // mDSeek is the start time that onSeekComplete closes with mDSeekComplete.
        if(seekToCorePlayer(ms) == true)
        {
            mBaseModel.setSeeking(true);
            BesTVMediaPlayerReport report = mBaseModel.getReport();
            if (report != null) {
                report.mDSeek = SystemClock.elapsedRealtime();
            }
        }
        utils.LOGD(TAG, "leave seekToMP");
    }

    @Override
    public void releaseMP() {
        utils.LOGD(TAG, "enter releaseMP");
        releaseCorePlayer();
        utils.LOGD(TAG, "leave releaseMP.");
    }

    @Override
    public void resetMP() {
        utils.LOGD(TAG, "enter resetMP");
        resetCorePlayer();
        utils.LOGD(TAG, "leave resetMP.");
    }

    @Override
    public int getBufferPercent() {
        utils.LOGD(TAG, "enter getBufferPercent");
        int percent = 0;
        // Returns the last value stored by onBufferingUpdate, or 0 after onError.
        percent = mBaseModel.getBufferPercent();
        utils.LOGD(TAG, "leave getTotalTimeMS.precent=" + percent);
        return percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "enter onVideoSizeChanged mp=" + mp+",width"+width);
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }
        utils.LOGD(TAG, "leave onVideoSizeChanged");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onSeekComplete");
        BesTVMediaPlayerReport report = mBaseModel.getReport();
        // Only a seek started through seekToMP sets mDSeek. Bookmark seeks in afterPrepared and
        // playInPreload call the core player directly, so they leave mDSeekComplete unchanged.
        if (report.mDSeek > 0) {
            report.mDSeekComplete = SystemClock.elapsedRealtime();
            report.mDSeek = 0;
        }
        // Cleared here so that later buffering starts are counted again in onInfo.
        mBaseModel.setSeeking(false);
        synchronized (mBaseModel) {
            PreloadStatus preloadStatus = mBaseModel.getPreloadStatus();
            utils.LOGD(TAG, "onSeekComplete : preloadStatus = " + preloadStatus);
            // With no preload pending, every completed seek starts the player, including a seek
            // made while paused.
            if (preloadStatus == PreloadStatus.None) {
                mp.start();
            } else if (preloadStatus == PreloadStatus.Preparing) {
                mBaseModel.setPreloadStatus(PreloadStatus.Prepared);
            } else if (preloadStatus == PreloadStatus.Playing) {
                mBaseModel.setPreloadStatus(PreloadStatus.None);
                mp.start();
            }
        }
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onSeekComplete(this);
        }
        utils.LOGD(TAG, "leave onSeekComplete");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        utils.LOGD(TAG, "enter onBufferingUpdate");
        // Stored so that getBufferPercent can answer without querying the core player.
        mBaseModel.setBufferPercent(percent);
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
        utils.LOGD(TAG, "leave onBufferingUpdate");
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        utils.LOGD(TAG, "enter onPrepared");

        BesTVMediaPlayerReport report = mBaseModel.getReport();
        if (report != null) {
            report.mLogReport.loadingType = 1;  //首次加载

            // firstLoadintTime has a floor of 1000 ms, and is 1000 too when playMP never
            // stamped mDStart. Example: mDStart=5000 and mDBuffered=5400 give 400, which is
            // stored as 1000.
            if (report.mDStart == 0)
            {
                report.mLogReport.firstLoadintTime = 1000;
            }
            else if (report.mDBuffered == 0 && report.mLogReport.firstLoadintTime == 0)
            {
                // Measured only once. A later onPrepared for the same report finds mDBuffered or
                // firstLoadintTime already set and keeps the first value.
                report.mDBuffered = SystemClock.elapsedRealtime();
                report.mLogReport.firstLoadintTime = (int) (report.mDBuffered - report.mDStart);

                if (report.mLogReport.firstLoadintTime < 1000)
                    report.mLogReport.firstLoadintTime = 1000;
            }
        }

        // Statistics are recorded before afterPrepared decides whether to seek or start, and the
        // listener hears onPrepared only after that decision.
        afterPrepared();
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onPrepared(this);
        }
        utils.LOGD(TAG, "leave onPrepared");
    }

    /**
     * 若存在预缓存bookmark, 引擎自动调用seek. 在onSeekComplete函数里面播放.
     */
    private void afterPrepared() {
        utils.LOGD(TAG, "enter afterPrepared. bookmark= "+mBaseModel.getBookMarkMS());
        int bookMarkMS = mBaseModel.getBookMarkMS();
        // The bookmark is cleared after the seek is issued whether or not the seek succeeds,
        // unlike in playInPreload.
        if (bookMarkMS > 0) {
            seekToCorePlayer(bookMarkMS);
            mBaseModel.setBookMarkMS(0);
        }
        synchronized (mBaseModel) {
            PreloadStatus preloadStatus = mBaseModel.getPreloadStatus();
            utils.LOGD(TAG, "afterPrepared : preloadStatus = " + preloadStatus);
            // Normal playMP path: start with the saved rect, surface view and holder.
            if (preloadStatus == PreloadStatus.None) {
                startCorePlayer(mBaseModel.getRect(), mBaseModel.getSurfaceView(),mBaseModel.getSurfaceHolder());
            } else if (preloadStatus == PreloadStatus.Preparing) {
                // The preload finished before playMP was called, so readiness is recorded and
                // playInPreload will start playback.
                mBaseModel.setPreloadStatus(PreloadStatus.Prepared);
            } else if (preloadStatus == PreloadStatus.Playing) {
                // playMP came first, so playback starts now. The status returns to None whether or
                // not startPreloadCorePlayer succeeds.
                startPreloadCorePlayer(mBaseModel.getSurfaceView(),mBaseModel.getSurfaceHolder());
                mBaseModel.setPreloadStatus(PreloadStatus.None);
            } else if (preloadStatus == PreloadStatus.Played) {
                // The start attempt in playInPreload has already run, so only the preload state is
                // ended.
                mBaseModel.setPreloadStatus(PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave afterPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        utils.LOGD(TAG, "enter onCompletion");
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onCompletion(this);
        }
        utils.LOGD(TAG, "leave onCompletion ");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        utils.LOGD(TAG, "enter onError what="+what+",extra="+extra);
        boolean ret = false;
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            // The core player is released before the listener runs, and only when a listener
            // exists. Without a listener the player is left as it is and false is returned.
            releaseCorePlayer();
            ret = listener.onError(this, 0, what, extra);
        }
        // Reset on every error, so getBufferPercent reads 0 afterwards.
        mBaseModel.setBufferPercent(0);
        utils.LOGD(TAG, "leave onError what="+what+",extra="+extra);
        return ret;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        utils.LOGD(TAG, "Enter onInfo what="+what+",extra="+extra);
        boolean ret = false;
        BesTVMediaPlayerReport report = mBaseModel.getReport();

        if (report != null)
        {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {  //开始缓冲
                // A repeated BUFFERING_START before its END is ignored, so the stall is counted
                // once. A nonzero firstLoadintTime means onPrepared has already run for this
                // report, so buffering before the first preparation is not counted.
                if (report.mDBuffering == 0)  {
                    // 拖动拉条导致加载也不加
                    if (report.mLogReport.firstLoadintTime != 0
                            && !mBaseModel.isSeeking()) {
                        report.mLogReport.loadingCount++;
                    }

                    report.mDBuffering = SystemClock.elapsedRealtime();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 结束缓冲
                utils.LOGD(TAG, "mReport.mDBuffering=" + report.mDBuffering);
                if (report.mDBuffering != 0) {
                    // For example, mDBuffering=20000 and an END at 21200 add 1200 ms to
                    // loadingTime. An END with no recorded start is ignored.
                    int bufferingTime = (int) (SystemClock.elapsedRealtime() - report.mDBuffering);
                    report.mLogReport.loadingTime += bufferingTime;
                    report.mDBuffering = 0;
                    utils.LOGD(TAG,"mReport.mLogReport.firstLoadintTime=" + report.mLogReport.firstLoadintTime);
                }
            } else if (what == 703) {
                // The integer division truncates, so extra=2500999 is stored as 2500.
                report.setDownloadSpeed(extra/1000);
            } else if (what == 705) {
                report.setPlayBitrate(extra/1000);
            }
        }

        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            // The listener's answer becomes this method's return value, which is false when no
            // listener is set.
            ret = listener.onInfo(this, 0, what, extra);
        }

        utils.LOGD(TAG, "leave onInfo ret="+ret);
        return ret;
    }
}
