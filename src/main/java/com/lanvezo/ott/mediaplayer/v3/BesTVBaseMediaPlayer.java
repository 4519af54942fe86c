/*
 * Extends the platform MediaPlayer with a wrapper that keeps playback settings (context, URL,
 * headers, surface, display rectangle, bookmark) in a BesTVMediaPlayerBaseModel and drives prepare
 * and start from them. The player registers itself for all seven platform callbacks, moves the
 * model's prepare status between NONE, PREPARING and PREPARED from those callbacks, and forwards
 * each event to an optional OnEventListenerMP with itself as the source. The expected order is
 * setContext and setPlayUrlMP, then a surface, then preLoadMP or playMP; onPrepared later applies
 * the bookmark and starts playback unless only preloading. A static field tracks the instance that
 * started most recently, and starting a different instance reports an error on the previous one
 * and releases it. After preparing begins, a background thread resolves the URL's host, and if
 * that fails it tears down a player that is not playing.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lanvezo.ott.mediaplayer.utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;

public abstract class BesTVBaseMediaPlayer extends MediaPlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        IBesTVMediaPlayer {

    private static final String TAG = BesTVBaseMediaPlayer.class.getSimpleName();
    /**
     * Shared by the public methods, the platform callbacks and the DNS thread; its prepare status
     * is what decides whether play, preload and getTotalTimeMS act.
     */
    protected BesTVMediaPlayerBaseModel mBaseModel;
    /**
     * May be null; every forwarding call checks it first and falls back to a default result.
     */
    protected OnEventListenerMP mEventListenerMP;
    // 控制surface是否setDisplaySuccessed
    boolean hasSetDisplay = false;

    /**
     * The instance that most recently started; read and written only under the class lock.
     */
    private static BesTVBaseMediaPlayer sPlayingInstance;

    public BesTVBaseMediaPlayer() {
        super();
        utils.LOGW("AndroidMedia", "new Mediaplayer()");
        utils.LOGD(TAG, "[BesTVBaseMediaPlayer]");
        mBaseModel = new BesTVMediaPlayerBaseModel();
        // Starting at NONE is what lets the first preparePlayer call pass its guard.
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        // Without these registrations onPrepared never runs, the status never reaches PREPARED and
        // playMP never starts the player.
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    /*
     * 强制释放其它的BesTVBaseMediaPlayer，只保留当前播放的实例
     */
    private static void ensureSingletonPlaying(BesTVBaseMediaPlayer p) {
        // The class lock makes the check-and-replace atomic with onReleasePlaying across all
        // instances.
        synchronized (BesTVBaseMediaPlayer.class) {
            if (sPlayingInstance != null && sPlayingInstance != p) {
                utils.LOGW(TAG, "[ensureSingletonPlaying] force release duplicate player");
                BesTVBaseMediaPlayer previousPlayer = sPlayingInstance;
                // The previous player's listener gets onError with MEDIA_ERROR_UNKNOWN and
                // MEDIA_ERROR_TIMED_OUT, and its status drops to NONE before its platform
                // resources are released.
                previousPlayer.handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
                utils.LOGW("AndroidMedia", "release()");
                previousPlayer.release();
            }
            // Also reached when p already holds the slot, which leaves the slot unchanged.
            sPlayingInstance = p;
        }
    }

    private static void onReleasePlaying() {
        synchronized (BesTVBaseMediaPlayer.class) {
            // Clears the slot whichever instance occupies it.
            sPlayingInstance = null;
        }
    }

    @Override
    public void setContext(Context c) {
        utils.LOGD(TAG, "[setContext] c=" + c);
        mBaseModel.setContext(c);
    }

    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive, boolean isAd) {
        // Null headers count as zero here for the log only; the map itself is stored as given.
        int tHeaderNumber = headers == null ? 0 : headers.size();
        utils.LOGD(TAG, "[setPlayUrlMP] url=" + url + ", headerSize=" + tHeaderNumber + ", isLive=" + isLive + ", isAd=" + isAd);
        // Only stores the values; nothing is prepared until preLoadMP or playMP.
        mBaseModel.setUrl(url);
        mBaseModel.setHeaders(headers);
        mBaseModel.setIsLive(isLive);
        mBaseModel.setIsAd(isAd);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        utils.LOGD(TAG, "[setDisplay] ");
        super.setDisplay(sh);
    }

    @Override
    public void setDisplayRectMP(final Rect rt) {
        utils.LOGD(TAG, "[setDisplayRectMP] rt=" + rt);
        // Stored even without a surface view so ensureSurface can apply it once a surface is
        // valid.
        mBaseModel.setRect(rt);
        final Rect rect = rt;
        final SurfaceView surfaceView = mBaseModel.getSurfaceView();
        if (surfaceView != null && rect != null) {
            // View.post runs the layout change on the view's UI thread.
            surfaceView.post(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                    // Only margin parameters can carry an offset, so other layout types are logged
                    // and left alone.
                    if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                        utils.LOGW(TAG, "[setDisplayRectMP] layout params class error");
                    } else {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        mlp.leftMargin = rect.left;
                        mlp.topMargin = rect.top;
                        // For Rect(100, 50, 740, 410) this gives leftMargin 100, topMargin 50,
                        // width 640 and height 360.
                        mlp.width = rect.width();
                        mlp.height = rect.height();
                        surfaceView.setLayoutParams(lp);
                        utils.LOGD(TAG, "[setDisplayRectMP] setLayoutParams, lp=" + lp + ", rect=" + rect);
                    }
                }
            });
        }
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        utils.LOGD(TAG, "[setSurfaceViewMP] view=" + view);
        mBaseModel.setSurfaceView(view);
    }

    @Override
    public void setBookMark(int bookMarkMS) {
        utils.LOGD(TAG, "[setBookMark] bookMark=" + bookMarkMS);
        mBaseModel.setBookMark(bookMarkMS);
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {
        utils.LOGD(TAG, "[setSurfaceHolderMP] sh=" + sh);
        mBaseModel.setSurfaceHolder(sh);
    }

    @Override
    public void preLoadMP() {
        utils.LOGD(TAG, "[preloadMP]");
        // With this flag set, onPrepared and onSeekComplete skip starting the player.
        mBaseModel.setOnlyPreload(true);
        BesTVMediaPlayerBaseModel.PrepareStatus tStatus = mBaseModel.getPrepareStatus();
        // A call while PREPARING also reaches preparePlayer, which returns at its status guard.
        if (tStatus != BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED) {
            preparePlayer();
        }
    }

    @Override
    public void playMP() {
        utils.LOGD(TAG, "[playMP]");
        // Clearing the flag first lets a prepare already in flight start playback from onPrepared.
        mBaseModel.setOnlyPreload(false);
        BesTVMediaPlayerBaseModel.PrepareStatus tStatus = mBaseModel.getPrepareStatus();
        if (tStatus == BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED) {
            startPlayer();
        } else {
            preparePlayer();
        }
    }

    @Override
    public void stopMP() {
        utils.LOGD(TAG, "[stopMP]");
        try {
            utils.LOGW("AndroidMedia", "stop()");
            // If stop throws, reset and the status change are skipped and the status stays as it
            // was.
            stop();
            reset();
            // NONE makes the next playMP prepare again from the stored URL.
            mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[stopMP]", ex);
        }
    }

    @Override
    public void pauseMP() {
        utils.LOGD(TAG, "[pauseMP]");
        try {
            utils.LOGW("AndroidMedia", "isPlaying()()");
            // Pausing only a playing player; an illegal state from isPlaying is caught below and
            // treated as a no-op.
            if (!isPlaying()) {
                utils.LOGW(TAG, "[pauseMP] player is not playing");
                return;
            }
            utils.LOGW("AndroidMedia", "pause()");
            pause();
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[pauseMP]", ex);
        }
    }

    @Override
    public void unpauseMP() {
        utils.LOGD(TAG, "[unpauseMP]");
        // Goes through startPlayer, so the surface check and the eviction of another playing
        // instance also apply here.
        startPlayer();
    }

    @Override
    public void seekToMP(int seekTimeMS) {
        utils.LOGD(TAG, "[seekToMP] seek=" + seekTimeMS);
        try {
            utils.LOGW("AndroidMedia", "seekTo()");
            // Completion arrives in onSeekComplete, which restarts playback unless only
            // preloading.
            seekTo(seekTimeMS);
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[seekToMP]", ex);
        }
    }

    @Override
    public void releaseMP() {
        utils.LOGD(TAG, "[releaseMP]");
        utils.LOGW("AndroidMedia", "release()");
        try {
            // Any exception is swallowed so the static slot and the reflective cleanup below still
            // run.
            release();
        } catch (Exception ex) {
            utils.LOGW(TAG, "[release]", ex);
        }
        onReleasePlaying();
        tryReleaseSystemResourceLeak();
    }

    @Override
    public int getCurrentTimeMS() {
        // Returns 0 when the platform player is in an illegal state.
        int tRet = 0;
        try {
            utils.LOGW("AndroidMedia", "getCurrentPosition()");
            tRet = getCurrentPosition();
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[getCurrentTimeMS] player state is illegal");
        }
        return tRet;
    }

    @Override
    public int getTotalTimeMS() {
        // -1 means unknown: returned while not PREPARED or when getDuration throws.
        int tRet = -1;
        BesTVMediaPlayerBaseModel.PrepareStatus tStatus = mBaseModel.getPrepareStatus();
        if (tStatus != BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED) {
            utils.LOGW(TAG, "[getTotalTimeMS] status isn't prepared");
        } else {
            try {
                utils.LOGW("AndroidMedia", "getDuration()");
                tRet = getDuration();
            } catch (IllegalStateException ex) {
                utils.LOGW(TAG, "[getCurrentTimeMS] player state is illegal");
            }
        }
        return tRet;
    }

    @Override
    public boolean isPlayingMP() {
        // Reports false when isPlaying throws.
        boolean ret = false;
        try {
            utils.LOGW("AndroidMedia", "isPlaying()");
            ret = isPlaying();
        } catch (IllegalStateException e) {
            utils.LOGW(TAG, "[isPlayingMP]", e);
        }
        return ret;
    }

    @Override
    public void resetMP() {
        utils.LOGD(TAG, "[resetMP]");
        try {
            utils.LOGW("AndroidMedia", "reset()");
            reset();
            // Only reached when reset succeeds; otherwise the status is left unchanged.
            mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[resetMP]", ex);
        }
    }

    @Override
    public void setOnEventListenerMP(OnEventListenerMP listener) {
        utils.LOGD(TAG, "[setOnEventListenerMP] listener=" + listener);
        mEventListenerMP = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        utils.LOGD(TAG, "[onCompletion] mp=" + mp);
        if (mEventListenerMP != null) {
            mEventListenerMP.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "[onError] mp=" + mp + ", what=" + what + ", extra=" + extra);
        return handleError(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "[onInfo] mp=" + mp + ", what=" + what + ", extra=" + extra);
        boolean ret = false;
        if (mEventListenerMP != null) {
            // The second argument is always 0 here, as in handleError.
            ret = mEventListenerMP.onInfo(this, 0, what, extra);
        }
        return ret;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        utils.LOGD(TAG, "[onPrepared] mp=" + mp);
        int tBookmark = mBaseModel.getBookmark();
        // The bookmark applies once: e.g. 30000 seeks to 30 s and is reset to 0, so a later
        // prepare starts from the beginning.
        if (tBookmark > 0) {
            seekToMP(tBookmark);
            mBaseModel.setBookMark(0);
        }
        // PREPARED is set before the listener runs so it can call getTotalTimeMS or playMP and get
        // a prepared result.
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED);
        if (mEventListenerMP != null) {
            mEventListenerMP.onPrepared(this);
        }
        if (!mBaseModel.isOnlyPreload()) {
            // With a bookmark, start is also called again from onSeekComplete when the seek
            // finishes.
            startPlayer();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        utils.LOGD(TAG, "[onSeekComplete] mp=" + mp);
        if (mEventListenerMP != null) {
            mEventListenerMP.onSeekComplete(this);
        }
        // Every completed seek starts playback unless only preloading, so a seek made while paused
        // resumes playing.
        if (!mBaseModel.isOnlyPreload()) {
            startPlayer();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "[onVideoSizeChanged] mp=" + mp + ", width=" + width + ", height=" + height);
        if (mEventListenerMP != null) {
            mEventListenerMP.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Kept so getBufferPercent can answer without a callback; handleError resets it to 0.
        mBaseModel.setBufferingPercent(percent);
        if (mEventListenerMP != null) {
            mEventListenerMP.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public int getBufferPercent() {
        return mBaseModel.getBufferingPercent();
    }

    @Override
    public int getServiceDownloadSpeed() {
        // Always 0 in this class.
        return 0;
    }

    protected void preparePlayer() {
        utils.LOGD(TAG, "[preparePlayer]");
        BesTVMediaPlayerBaseModel.PrepareStatus status = mBaseModel.getPrepareStatus();
        // Only the NONE state may prepare. This makes repeated preLoadMP/playMP calls while
        // PREPARING or PREPARED do nothing. handleError, stopMP and resetMP put the status back
        // to NONE.
        if (status != BesTVMediaPlayerBaseModel.PrepareStatus.NONE) {
            utils.LOGW(TAG, "[preparePlayer] already preparing, status=" + status);
            return;
        }
        // PREPARING is set before validation so overlapping calls stop at the guard; each failure
        // path below resets it to NONE through handleError.
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.PREPARING);
        Context context = mBaseModel.getContext();
        String url = mBaseModel.getUrl();
        HashMap<String, String> tHeaders = mBaseModel.getHeaders();
        // Missing context or URL is reported as MEDIA_ERROR_IO without touching the platform
        // player.
        if (context == null || TextUtils.isEmpty(url)) {
            utils.LOGW(TAG, "[preparePlayer] context=" + context + ", url=" + url);
            handleError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            utils.LOGW("AndroidMedia", "[setDataSource(context, uri, headers) uri" + uri + "headers:" + tHeaders);
            setDataSource(context, uri, tHeaders);
            utils.LOGW("AndroidMedia", "setDisplay");
            // The surface may not exist yet; a false result makes startPlayer try ensureSurface
            // again later.
            hasSetDisplay = ensureSurface();
            utils.LOGW("AndroidMedia", "prepareAsync");
            // Asynchronous: the outcome arrives in onPrepared or onError.
            prepareAsync();
            // The DNS lookup runs on its own thread while the platform prepare proceeds.
            checkDns();
        } catch (IllegalStateException ex) {
            utils.LOGW(TAG, "[preparePlayer]", ex);
            handleError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO, ex);
        } catch (IOException ex) {
            utils.LOGW(TAG, "[preparePlayer]", ex);
            handleError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO, ex);
        }
    }

    protected boolean ensureSurface() throws RuntimeException{
        SurfaceHolder holder;
        SurfaceView tSurfaceView = mBaseModel.getSurfaceView();
        // A surface view's holder takes priority over a separately supplied holder.
        if (tSurfaceView != null) {
            holder = tSurfaceView.getHolder();
        } else {
            holder = mBaseModel.getSurfaceHolder();
        }
        // The surface is invalid until it has been created, so setDisplay is attempted only once
        // it exists.
        if (holder != null && holder.getSurface().isValid()) {
            utils.LOGD(TAG, "[ensureSurface] surface is valid");
            utils.LOGW("AndroidMedia", "setDisplay");
            setDisplay(holder);
            // Reapplies the stored rectangle; a null rectangle stores null again and posts
            // nothing.
            setDisplayRectMP(mBaseModel.getRect());
            return true;
        } else {
            utils.LOGW(TAG, "[ensureSurface] setDisplay error, surfaceView=" + tSurfaceView + ", holder=" + holder);
            return false;
        }
    }

    protected void startPlayer() {
        try {
            // Once a display has been set, the surface is not checked again.
            if (!hasSetDisplay) {
                if(!ensureSurface()){
                    // Returns without starting and without telling the listener.
                    return;
                }
            }
            // Any other instance is released before this one starts.
            ensureSingletonPlaying(this);
            utils.LOGW("AndroidMedia", "start()");
            start();
            utils.LOGD(TAG, "[startPlayer] media player started");
        } catch (RuntimeException ex) {
            utils.LOGW(TAG, "[startPlayer]", ex);
        }
    }

    protected void checkDns() {
        utils.LOGD(TAG, "[checkDns]");
        String tUrl = mBaseModel.getUrl();
        if (!TextUtils.isEmpty(tUrl)) {
            // A new thread per call; the runnable's weak reference lets the player be collected
            // while the lookup is pending.
            new Thread(new CheckDnsRunnable(this, tUrl)).start();
        }
    }

    protected boolean handleError(int what, int extra) {
        return handleError(what, extra, null);
    }

    protected boolean handleError(int what, int extra, Throwable e) {
        if (e != null) {
            utils.LOGW(TAG, "[handleError] what=" + what + ", extra=" + extra, e);
        } else {
            utils.LOGW(TAG, "[handleError] what=" + what + ", extra=" + extra);
        }
        // Resets buffering and status so the next preLoadMP or playMP prepares again.
        mBaseModel.setBufferingPercent(0);
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        boolean ret = false;
        if (mEventListenerMP != null) {
            // Returns false when no listener is set, and otherwise the listener's result, which
            // onError passes back to the platform.
            ret = mEventListenerMP.onError(this, 0, what, extra);
        }
        return ret;
    }

    static class CheckDnsRunnable implements Runnable {

        /**
         * Weak so this thread does not keep a discarded player alive.
         */
        WeakReference<BesTVBaseMediaPlayer> mBesTVBaseMediaPlayerWeakRef;
        String mUrl;

        CheckDnsRunnable(BesTVBaseMediaPlayer p, String url) {
            mBesTVBaseMediaPlayerWeakRef = new WeakReference<>(p);
            mUrl = url;
        }

        private boolean isDomain(String domain) {
            boolean tRet = false;
            if (!TextUtils.isEmpty(domain)) {
                // 是否是IP地址
                String tRegex = "^[0-9.]+$";
                if (!domain.matches(tRegex)) {
                    tRet = true;
                }
            }
            return tRet;
        }

        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(mUrl)) {
                    URI tUri = new URI(mUrl);
                    // getHost returns null for URLs with no authority, which isDomain rejects.
                    String tHost = tUri.getHost();
                    utils.LOGD(TAG, "[CheckDnsRunnable] tHost " + tHost);
                    if (isDomain(tHost)) {
                        utils.LOGD(TAG, "[CheckDnsRunnable] isDomain ");
                        // The address is discarded; only whether the lookup throws matters.
                        InetAddress.getByName(tHost);
                    }
                }
            } catch (UnknownHostException e) {
                utils.LOGD(TAG, "[CheckDnsRunnable] UnknownHostException " + e.toString());
                BesTVBaseMediaPlayer tBesTVBaseMediaPlayer = mBesTVBaseMediaPlayerWeakRef.get();
                // Only a player that is not currently playing is torn down; isPlayingMP reports
                // false when the state is illegal.
                if (tBesTVBaseMediaPlayer != null && !tBesTVBaseMediaPlayer.isPlayingMP()) {
                    // Calls release directly, so the static slot and the reflective cleanup in
                    // releaseMP are not run here.
                    tBesTVBaseMediaPlayer.release();
                    // -6000: host name could not be resolved
                    tBesTVBaseMediaPlayer.handleError(MEDIA_ERROR_UNKNOWN, -6000, e);
                }
            } catch (URISyntaxException e) {
                // A URL that is not a valid URI skips the check without reporting an error.
                utils.LOGD(TAG, "[CheckDnsRunnable] mUrl is not Uri " + e.toString());
            }
        }
    }

    private void tryReleaseSystemResourceLeak() {
        try {
            // Empty arrays select and invoke the no-argument form of the method.
            Class<?>[] paramClass = new Class<?>[0];
            Object[] paramValue = new Object[0];
            Method method = ReflectUtils.getMethod("android.media.MediaPlayer", "disableProxyListener", paramClass);
            // Invoked only when the lookup yields a method; any failure is ignored below.
            if (method != null) {
                method.invoke(this, paramValue);
            }
        } catch (Exception e) {
        }
        // Quit the looper of the platform's log-saving thread, if present
        try {
            Field saveLogThreadField = ReflectUtils.getField("android.media.MediaPlayer", "mSaveLogThread");
            Field handlerField = ReflectUtils.getField("android.media.MediaPlayer$SaveLogThread", "mHandler");
            Handler looperHandler = null;
            // Both fields must be found before either is read.
            if (saveLogThreadField != null && handlerField != null) {
                Object saveLogThread = saveLogThreadField.get(this);
                looperHandler = (Handler) handlerField.get(saveLogThread);
            }
            if (looperHandler != null) {
                // Quitting the looper ends that thread's message loop so it does not outlive the
                // released player.
                looperHandler.getLooper().quit();
            }
        } catch (Exception e) {
        }
    }
}
