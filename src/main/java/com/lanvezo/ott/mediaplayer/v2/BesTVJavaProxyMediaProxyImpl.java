/*
 * Plays media through a core player from the base class and can route HLS streams through a local
 * proxy. Any URL containing ".m3u8" is registered with MediaProxyService, and the local URL it
 * returns replaces the original URL for preload and playback. The instance registers itself for
 * all seven MediaPlayer callbacks it implements and forwards each one to the listener from
 * getEventListenerMP, while recording timings and counters in the BesTVMediaPlayerReport held by
 * the model. A preload state kept in the model's PreloadStatus is changed only while synchronized
 * on mJavaModel. It lets playMP, onPrepared and onSeekComplete arrive in any order and still start
 * playback exactly once. The expected order of calls is setPlayUrlMP, optionally preLoadMP, then
 * playMP; releaseMP releases the player and then deletes the proxy client.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaproxy.MediaProxyService;

import java.util.HashMap;

/**
 * The public methods ending in MP drive the core player through the base-class helpers, and the
 * MediaPlayer callbacks below feed results back into the model and the event listener.
 */
public class BesTVJavaProxyMediaProxyImpl extends BesTVBaseMediaPlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    private final String TAG = "BesTVJavaProxyMediaProxyImpl";
    /**
     * Holds the URL, headers, proxy id and URL, surface, rect, bookmark, buffer percent, preload
     * status and report. It also serves as the lock for every preload-status transition.
     */
    BesTVMediaPlayerJavaModel mJavaModel = null;
    /**
     * Each player owns its own proxy service; the id of the registered client is kept in the
     * model, not here.
     */
    private MediaProxyService mMediaProxyService = null;

    /**
     * Without a context, setContext has to be called before setPlayUrlMP, because registerProxy
     * passes the model's context to registerClient.
     */
    public BesTVJavaProxyMediaProxyImpl() {
        utils.LOGD(TAG, "call BesTVJavaProxyMediaProxyImpl");
        mJavaModel = new BesTVMediaPlayerJavaModel();
        mMediaProxyService = new MediaProxyService();
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    /**
     * Same as the no-argument constructor, except that the context is stored before the listeners
     * are attached.
     */
    public BesTVJavaProxyMediaProxyImpl(Context context) {
        utils.LOGD(TAG, "call BesTVJavaProxyMediaProxyImpl");
        mJavaModel = new BesTVMediaPlayerJavaModel();
        mMediaProxyService = new MediaProxyService();
        mJavaModel.setContext(context);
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
        if (mJavaModel != null) {
            utils.LOGD(TAG, "BaseModel.setContext context=" + context);
            mJavaModel.setContext(context);
        }
        utils.LOGD(TAG, "leave setContext");
    }

    /**
     * A null URL is ignored completely, so neither the report nor the stored settings change.
     * Otherwise the report is reset first so timings from the previous item do not leak into the
     * new one, and the proxy is registered last because registerProxy reads the URL and headers
     * just stored.
     */
    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive,
            boolean isAd) {
        utils.LOGD(TAG, "enter setPlayUrlMP(" + url + "),isLive = " + isLive);

        if (url != null) {
            BesTVMediaPlayerReport report = mJavaModel.getReport();
            if (report != null) {
                report.reset();
            }
            mJavaModel.setUrl(url);
            mJavaModel.setmHeaders(headers);
            mJavaModel.setIsAd(isAd);
            mJavaModel.setIsLive(isLive);
            registerProxy();
            utils.LOGD(TAG, "leave setPlayUrlMP()");
        }
    }

    @Override
    public void setDisplayRectMP(Rect rt) {
        utils.LOGD(TAG, "enter setDisplayRectMP rt=" + rt);
        // The rect is kept so that afterPrepared can pass it to startCorePlayer, and it is also
        // applied at once to the surface view already stored.
        mJavaModel.setRect(rt);
        setSurfaceViewRect(mJavaModel.getSurfaceView(), rt);
        utils.LOGD(TAG, "leave setDisplayRectMP");
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        utils.LOGD(TAG, "enter setSurfaceViewMP view=" + view);
        if (view != null && mJavaModel != null) {
            mJavaModel.setSurfaceView(view);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void setBookMark(int bookMarkMS) {
        utils.LOGD(TAG, "enter setBookMark(" + bookMarkMS + ")");
        if (bookMarkMS > 0 && mJavaModel != null) {
            mJavaModel.setBookMarkMS(bookMarkMS);
        }
        utils.LOGD(TAG, "leave setBookMark");
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {
        utils.LOGD(TAG, "enter setSurfaceViewMP sh=" + sh);
        if (mJavaModel != null && sh != null) {
            mJavaModel.setSurfaceHolder(sh);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void preLoadMP() {
        utils.LOGD(TAG, "enter preLoadMP()");
        if (mJavaModel == null) {
            utils.LOGD(TAG, "mBaseModel is null.");
            return;
        }
        String url = mJavaModel.getUrl();
        if (url == null) {
            utils.LOGD(TAG, "url is null.");
            return;
        }
        // The proxy URL is used only when both a proxy id and a proxy URL are stored; otherwise
        // the original URL is preloaded.
        String proxyUrl = mJavaModel.getProxyUrl();
        if (mJavaModel.getCurProxyId() != null && proxyUrl != null) {
            url = proxyUrl;
        }
        boolean bPrepare =
                preloadCorePlayer(mJavaModel.getContext(), url, mJavaModel.getHeaders());
        // Preparing is set only when the core preload succeeds, so a failed preload leaves the
        // status at None and playMP takes the full prepareAsync path instead.
        if (bPrepare) {
            mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Preparing);
        }
        utils.LOGD(TAG, "leave preLoad. ");
    }

    @Override
    public void playMP() {
        utils.LOGD(TAG, "enter playMP()");
        if (mJavaModel == null) {
            utils.LOGD(TAG, "mBaseModel is null.");
            return;
        }
        String url = mJavaModel.getUrl();
        if (url == null) {
            utils.LOGD(TAG, "url is null.");
            return;
        }
        BesTVMediaPlayerReport report = mJavaModel.getReport();
        // The start time is what onPrepared subtracts to compute the first load time.
        report.mDStart = SystemClock.elapsedRealtime();
        // Any status other than None means a preload was started, so the prepared or preparing
        // player is reused instead of preparing again.
        if (BesTVMediaPlayerBaseModel.PreloadStatus.None != mJavaModel.getPreloadStatus()) {
            playInPreload();
        } else {
            String proxyUrl = mJavaModel.getProxyUrl();
            if (mJavaModel.getCurProxyId() != null && proxyUrl != null) {
                url = proxyUrl;
            }
            prepareAsyncCorePlayer(mJavaModel.getContext(), url, mJavaModel.getHeaders(),
                    mJavaModel.getSurfaceView(), mJavaModel.getSurfaceHolder());
        }
        utils.LOGD(TAG, "leave playMP");
    }

    /**
     * Starts playback from a preload, depending on how far the preload got. If it is still
     * Preparing, the status becomes Playing so that afterPrepared or onSeekComplete starts it
     * later. If it is Prepared, it seeks to any bookmark, marks Played and starts; the status
     * returns to None only if the start succeeds. If it is Played, the status is only reset to
     * None.
     */
    private void playInPreload() {
        utils.LOGD(TAG, "enter playWithPreload");
        synchronized (mJavaModel) {
            BesTVMediaPlayerBaseModel.PreloadStatus status = mJavaModel.getPreloadStatus();
            if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Playing);
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Playing");
            } else if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Prepared) {
                if (mJavaModel.getBookMarkMS() > 0) {
                    // The bookmark is cleared only when the core player accepts the seek, so a
                    // refused seek leaves it for afterPrepared to try on a later prepare.
                    if (seekToCorePlayer(mJavaModel.getBookMarkMS())) {
                        mJavaModel.setBookMarkMS(0);
                    }
                }
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Played);
                boolean bSuccess = startPreloadCorePlayer(mJavaModel.getSurfaceView(),
                        mJavaModel.getSurfaceHolder());
                if (bSuccess) {
                    mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                }
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Played");
            } else if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Played) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave playWithPreload");
    }

    @Override
    public void stopMP() {
        utils.LOGD(TAG, "enter stopMP");
        // Resetting to None under the lock stops any preload hand-off that is still pending
        // between playMP and the prepare or seek callbacks.
        synchronized (mJavaModel) {
            mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
        }
        // The stop time is recorded only when the core player reports that the stop succeeded.
        if (stopCorePlayer()) {
            BesTVMediaPlayerReport report = mJavaModel.getReport();
            if (report != null)
                report.mDStop = SystemClock.elapsedRealtime();
        }
        utils.LOGD(TAG, "leave stopMP");
    }

    @Override
    public void pauseMP() {
        utils.LOGD(TAG, "enter pauseMP");
        // The pause timestamp and pause count change only on a successful pause; unpauseMP uses
        // the timestamp to measure the pause.
        if (pauseCorePlayer()) {
            BesTVMediaPlayerReport report = mJavaModel.getReport();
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
        if (unpauseCorePlayer()) {
            BesTVMediaPlayerReport report = mJavaModel.getReport();
            if (report != null) {
                // Adds the length of the pause to the total; for example, a pause at 10000 ms and
                // a resume at 13500 ms add 3500. The timestamp is then zeroed.
                report.mLogReport.pauseSumTime += (int) (SystemClock.elapsedRealtime() - report.mDPause);
                report.mDPause = 0;
            }
        }
        utils.LOGD(TAG, "leave unpauseMP");
    }

    @Override
    public void seekToMP(int seekTimeMS) {
        utils.LOGD(TAG, "enter seekToMP : ms = " + seekTimeMS);
        // The seeking flag and the seek timestamp are set only when the seek is accepted.
        // onSeekComplete clears both, and onInfo reads the flag so that buffering caused by the
        // seek is not counted as a stall.
        if (seekToCorePlayer(seekTimeMS)) {
            mJavaModel.setSeeking(true);
            BesTVMediaPlayerReport report = mJavaModel.getReport();
            if (report != null)
                report.mDSeek = SystemClock.elapsedRealtime();
        }
        utils.LOGD(TAG, "leave seekToMP");
    }

    @Override
    public void releaseMP() {
        utils.LOGD(TAG, "enter releaseMP");
        // The player is released before the proxy client is deleted, so the player no longer reads
        // from the local proxy URL when it goes away.
        releaseCorePlayer();
        stopProxy();
        utils.LOGD(TAG, "leave releaseMP.");
    }

    @Override
    public void cacheMP() {
        utils.LOGD(TAG, "enter cacheMP");
        // Does nothing when no proxy is registered; any Throwable raised by the cache call goes to
        // handleThrowable instead of reaching the caller.
        try {
            String proxyID = mJavaModel.getCurProxyId();
            if (mMediaProxyService != null && proxyID != null) {
                mMediaProxyService.cache(proxyID);
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        utils.LOGD(TAG, "leave cacheMP.");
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
        // Returns the last value from onBufferingUpdate, or 0 after onError.
        int precent = mJavaModel.getBufferPercent();
        utils.LOGD(TAG, "leave getTotalTimeMS.precent=" + precent);
        return precent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "enter onVideoSizeChanged mp=" + mp + ",width" + width);
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            listener.onVideoSizeChanged(this, width, height);
        }
        utils.LOGD(TAG, "leave onVideoSizeChanged");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onSeekComplete");
        BesTVMediaPlayerReport report = mJavaModel.getReport();
        // Only seeks made through seekToMP set mDSeek, so bookmark seeks issued directly through
        // seekToCorePlayer are not timed.
        if (report.mDSeek > 0) {
            report.mDSeekComplete = SystemClock.elapsedRealtime();
            report.mDSeek = 0;
        }
        mJavaModel.setSeeking(false);
        // With None the player simply resumes. A seek that finishes while Preparing moves the
        // status to Prepared and waits for playMP. Playing means playMP has already asked for
        // playback, so the status is reset and the player starts. Prepared and Played are left
        // unchanged.
        synchronized (mJavaModel) {
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus =
                    mJavaModel.getPreloadStatus();
            utils.LOGD(TAG, "onSeekComplete : preloadStatus = " + preloadStatus);
            if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                mp.start();
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Prepared);
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                mp.start();
            }
        }
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            listener.onSeekComplete(this);
        }
        utils.LOGD(TAG, "leave onSeekComplete");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        utils.LOGD(TAG, "enter onBufferingUpdate");
        mJavaModel.setBufferPercent(percent);
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            listener.onBufferingUpdate(this, percent);
        }
        utils.LOGD(TAG, "leave onBufferingUpdate");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onPrepared");
        BesTVMediaPlayerReport report = mJavaModel.getReport();
        if (report != null) {
            // The first load time has a floor of 1000 ms and is recorded once per report. For
            // example, a prepare 640 ms after playMP records 1000, and one after 2300 ms records
            // 2300. When playMP has not set mDStart yet, as with a preload, 1000 is recorded.
            report.mLogReport.loadingType = 1;
            if (0 == report.mDStart) {
                report.mLogReport.firstLoadintTime = 1000;
            } else {
                if (0 == report.mDBuffered && 0 == report.mLogReport.firstLoadintTime) {
                    report.mDBuffered = SystemClock.elapsedRealtime();
                    report.mLogReport.firstLoadintTime = (int) (report.mDBuffered - report.mDStart);
                    if (report.mLogReport.firstLoadintTime < 1000) {
                        report.mLogReport.firstLoadintTime = 1000;
                    }
                }
            }
        }
        // The bookmark seek and any start happen before the listener hears about onPrepared.
        afterPrepared();
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            listener.onPrepared(this);
        }
        utils.LOGD(TAG, "leave onPrepared");
    }


    /**
     * With None the player is started with the stored rect. With Preparing the status becomes
     * Prepared and playback waits for playMP. With Playing the preloaded player is started and the
     * status is reset to None whether or not the start succeeds. With Played the status is only
     * reset.
     */
    private void afterPrepared() {
        utils.LOGD(TAG, "enter afterPrepared. bookmark= " + mJavaModel.getBookMarkMS());
        // The bookmark is cleared after the seek is issued so a later prepare does not seek to the
        // same position again; the model is cleared directly because the setter skips
        // non-positive values, which would leave the model's old value in place.
        int bookmark = mJavaModel.getBookMarkMS();
        if (bookmark > 0) {
            seekToCorePlayer(bookmark);
            mJavaModel.setBookMarkMS(0);
        }
        synchronized (mJavaModel) {
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus =
                    mJavaModel.getPreloadStatus();
            utils.LOGD(TAG, "afterPrepared : preloadStatus = " + preloadStatus);
            if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                startCorePlayer(mJavaModel.getRect(), mJavaModel.getSurfaceView(),
                        mJavaModel.getSurfaceHolder());
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Prepared);
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                preloadStatus = BesTVMediaPlayerBaseModel.PreloadStatus.Played;
                startPreloadCorePlayer(mJavaModel.getSurfaceView(),
                        mJavaModel.getSurfaceHolder());
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Played) {
                mJavaModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave afterPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onCompletion");
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            listener.onCompletion(this);
        }
        utils.LOGD(TAG, "leave onCompletion ");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "enter onError what=" + what + ",extra=" + extra);

        boolean ret = false;
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            // The core player is released and the listener's return value becomes the result only
            // when a listener is set; with no listener the method returns false and the player is
            // kept.
            releaseCorePlayer();
            ret = listener.onError(this, 0, what, extra);
        }
        // Cleared on every error, so getBufferPercent then returns 0.
        mJavaModel.setBufferPercent(0);
        utils.LOGD(TAG, "leave onError what=" + what + ",extra=" + extra);
        return ret;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "Enter onInfo what=" + what + ",extra=" + extra);
        boolean ret = false;

        BesTVMediaPlayerReport report = mJavaModel.getReport();
        if (report != null) {
            // 701 and 702 are MediaPlayer's buffering start and end codes. A stall is counted only
            // after a first load time has been recorded (not 0) and
            // only when no seek is running, so buffering caused by a seek adds nothing to
            // loadingCount.
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                // A nonzero mDBuffering means a stall is already being timed, so a repeated start
                // code neither counts again nor restarts the clock.
                if (0 == report.mDBuffering) {
                    if (0 != report.mLogReport.firstLoadintTime
                            && !mJavaModel.isSeeking()) {
                        ++report.mLogReport.loadingCount;
                    }
                    report.mDBuffering = SystemClock.elapsedRealtime();
                }
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                utils.LOGD(TAG, "mReport.mDBuffering=" + report.mDBuffering);
                if (0 != report.mDBuffering) {
                    // For example, a stall starting at 5000 ms and ending at 7200 ms adds 2200 ms
                    // to loadingTime; an end code with no start in progress is ignored.
                    int loadingTime = (int) (SystemClock.elapsedRealtime() - report.mDBuffering);
                    report.mLogReport.loadingTime += loadingTime;
                    report.mDBuffering = 0L;
                    utils.LOGD(TAG,
                            "mReport.mLogReport.firstLoadintTime="
                                    + report.mLogReport.firstLoadintTime);
                }
            } else if (703 == what) {
                // The value is divided by 1000 with integer division before it is stored, so 2500
                // becomes 2.
                report.setDownloadSpeed(extra / 1000);
            } else if (705 == what) {
                report.setPlayBitrate(extra / 1000);
            }
        }

        // The listener is always called, whether or not a report exists, and its result is
        // returned.
        IEventListenerMP listener = getEventListenerMP();
        if (null != listener) {
            ret = listener.onInfo(this, 0, what, extra);
        }
        utils.LOGD(TAG, "leave onInfo ret=" + ret);
        return ret;
    }

    /**
     * Registration is skipped while both a proxy id and a proxy URL are stored. Only URLs
     * containing ".m3u8" anywhere are registered, and other URLs play directly. The URL is read
     * without a null check, which holds because setPlayUrlMP calls this only for a non-null URL.
     */
    private void registerProxy() {
        utils.LOGD(TAG, "in registerProxy().");
        String proxyID = mJavaModel.getCurProxyId();
        String proxyUrl = mJavaModel.getProxyUrl();
        if (proxyID != null && proxyUrl != null) {
            Log.e(TAG, "has registered, so return");
            return;
        }
        String url = mJavaModel.getUrl();
        if (url.indexOf(".m3u8") != -1) {
            try {
                proxyID = mMediaProxyService.registerClient(url, mJavaModel.getHeaders(),
                        mJavaModel.getContext());
                utils.LOGD(TAG, "proxyID=" + proxyID);
                // A null id means the proxy will not take this URL; the model is left unchanged,
                // so playback uses the original URL.
                if (proxyID == null) {
                    Log.e(TAG, "the proxy donot support the url[ " + url + "]");
                } else {
                    proxyUrl = mMediaProxyService.getLocalPlayurl(proxyID);
                    mJavaModel.setProxyUrl(proxyUrl);
                    mJavaModel.setCurProxyId(proxyID);
                }

            } catch (Throwable e) {
                // Any failure during registration is logged and reported to the listener as
                // onStartPlayerFailed instead of being thrown to the caller of setPlayUrlMP.
                Log.e(TAG, "mMediaProxyService.registerClient error");
                e.printStackTrace();
                IEventListenerMP listener = getEventListenerMP();
                if (null != listener) {
                    listener.onStartPlayerFailed(this);
                }
            }
        }
    }

    /**
     * Only the proxy id is cleared. preLoadMP and playMP then ignore the proxy URL left in the
     * model, and the next registerProxy registers again.
     */
    private void stopProxy() {
        String proxyID = mJavaModel.getCurProxyId();
        if (proxyID != null && mMediaProxyService != null) {
            mMediaProxyService.deleteClient(proxyID);
            mJavaModel.setCurProxyId(null);
        }
    }
}
