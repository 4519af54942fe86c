/*
 * Wraps an IjkMediaPlayer for VR playback. Callers store the URL, headers, context and bookmark in
 * a shared base model, then call playMP, which either starts an already prepared player or begins
 * an asynchronous prepare. The player's callbacks come back to this object. It records prepare
 * status and buffering percent in the model, seeks to a pending bookmark, forwards events to the
 * OnEventListenerMP, and starts playback unless the model is marked preload-only. The VR model
 * delivers the rendering Surface through onMDVRSurfaceReady, which hands it to the player. A
 * static slot keeps one instance playing at a time, and every failure is routed through
 * handleError to the listener.
 */
package com.lanvezo.ott.mediaplayer.vr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaplayer.v3.BesTVBaseMediaPlayer;
import com.lanvezo.ott.mediaplayer.v3.BesTVMediaPlayerBaseModel;
import com.lanvezo.ott.mediaplayer.v3.OnEventListenerMP;
import com.lanvezo.ott.mediaplayer.vr.lib.view.BesTVrGLSurfaceView;

import java.io.IOException;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * VR-版本的媒体播放器
 */

public class BesTVrIjkPlayerImpl
        implements BesTVrPlayerModel.BesTVrPlayerModelLis,
        IBesTVrMediaPlayer,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = BesTVrIjkPlayerImpl.class.getSimpleName();

    private Activity mActivity;
    /**
     * Shared by all instances: the instance whose player was most recently started.
     * ensureSingletonPlaying replaces it under the class lock, and onReleasePlaying clears it.
     */
    private static BesTVrIjkPlayerImpl sPlayingInstance;

    private IjkMediaPlayer mIjkMediaPlayer;
    private BesTVrPlayerModel mBesTVrPlayerModel;
    protected OnEventListenerMP mEventListenerMP;
    protected BesTVMediaPlayerBaseModel mBaseModel;

    /**
     * The order matters. mBaseModel must exist before setContext and setSurfaceViewMP write into
     * it, and mBesTVrPlayerModel must exist so those calls can forward to it. Because of the casts
     * in those methods, c must be an Activity and surfaceView must be a BesTVrGLSurfaceView, or a
     * ClassCastException is thrown.
     */
    public BesTVrIjkPlayerImpl(Context c, SurfaceView surfaceView, int ijkType, OnEventListenerMP onEventListenerMP) {
        utils.LOGD(TAG, "[BesTVrIjkPlayerImpl] " + this + "|ijkType: " + ijkType);

        setOnEventListenerMP(onEventListenerMP);

        initIjkMediaPlayer(ijkType);

        mBaseModel = new BesTVMediaPlayerBaseModel();
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        mBesTVrPlayerModel = new BesTVrPlayerModel(c, surfaceView, this);

        setContext(c);
        setSurfaceViewMP(surfaceView);
    }

    /**
     * Registers this object as every player listener, so all player callbacks arrive on the
     * methods below. The extra codec options are applied only when ijkType equals
     * VRPLAYER_IJK_HARD_ENCODE; any other value leaves the player's defaults.
     */
    private void initIjkMediaPlayer(int ijkType){
        mIjkMediaPlayer = new IjkMediaPlayer();
        mIjkMediaPlayer.setOnBufferingUpdateListener(this);
        mIjkMediaPlayer.setOnCompletionListener(this);
        mIjkMediaPlayer.setOnPreparedListener(this);
        mIjkMediaPlayer.setOnErrorListener(this);
        mIjkMediaPlayer.setOnInfoListener(this);
        mIjkMediaPlayer.setOnSeekCompleteListener(this);
        mIjkMediaPlayer.setOnVideoSizeChangedListener(this);
        // IjkPlayer 特有设置
        if (ijkType == BesTVrPlayerConstant.VRPLAYER_IJK_HARD_ENCODE){
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        }
    }

    /*************************implements from IBesTVrMediaPlayer*************************/

    @Override
    public void vrTurnHead(int operation){
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.vrTurnHead(operation);
        }
    }

    @Override
    public void setContext(Context c) {
        utils.LOGD(TAG, "[setContext] c = " + c);
        mBaseModel.setContext(c);
        if (mBesTVrPlayerModel != null){
            // The cast means a plain Context that is not an Activity throws ClassCastException
            // here.
            mBesTVrPlayerModel.setActivity((Activity) c);
        }
    }

    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive, boolean isAd) {
        // A null headers map is allowed and logged as size 0. These values are only stored, and
        // nothing reaches the player until preparePlayer reads them back.
        int headerSize = (headers == null ? 0 : headers.size());
        utils.LOGD(TAG, "[setPlayUrlMP] url=" + url + ", headerSize=" + headerSize + ", isLive=" + isLive + ", isAd=" + isAd + " " + headers);
        mBaseModel.setUrl(url);
        mBaseModel.setHeaders(headers);
        mBaseModel.setIsLive(isLive);
        mBaseModel.setIsAd(isAd);
    }

    @Override
    public void setDisplayRectMP(Rect rt) {
        // Never throws to the caller. The request is reported to the listener as an error with
        // extra 4, the same code used for state failures here.
        handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                4,
                new UnsupportedOperationException("vr not support setDisplayRectMP operation"));
    }

    @Override
    public void setDisplay(SurfaceHolder holder){
        // Only logs. The player receives its Surface through onMDVRSurfaceReady instead.
        utils.LOGD(TAG, "into [setDisplay]");
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        if(mBaseModel != null) {
            mBaseModel.setSurfaceView(view);
        }
        if (mBesTVrPlayerModel != null){
            // The cast requires a BesTVrGLSurfaceView, because the VR model renders through that
            // view.
            mBesTVrPlayerModel.setGLSurfaceView((BesTVrGLSurfaceView) view);
        }
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {

    }

    @Override
    public void setBookMark(int bookMarkMS) {
        // The bookmark is consumed once in onPrepared and then reset to 0.
        mBaseModel.setBookMark(bookMarkMS);
    }

    @Override
    public void preLoadMP() {
        // Only logs. It does not prepare anything and does not set the preload-only flag.
        utils.LOGD(TAG, "[preloadMP]");
    }

    /**
     * 开始播放
     */
    @Override
    public void playMP() {
        // Clearing preload-only makes onPrepared and onSeekComplete start playback automatically.
        mBaseModel.setOnlyPreload(false);
        BesTVMediaPlayerBaseModel.PrepareStatus prepareStatus = mBaseModel.getPrepareStatus();
        // PREPARED starts directly. Any other status goes to preparePlayer, which ignores the call
        // unless the status is NONE.
        if (prepareStatus == BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED){
            //ijk player 要先setSurface，然后在start
            startPlayer();
        }else{
            preparePlayer();
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopMP() {
        try{
            // stop followed by reset returns the player to idle, and status NONE lets the next
            // playMP prepare again from the stored URL.
            mIjkMediaPlayer.stop();
            mIjkMediaPlayer.reset();
            mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseMP() {
        try{
            // The prepare status is left as PREPARED, so a later playMP or unpauseMP goes straight
            // to startPlayer.
            mIjkMediaPlayer.pause();
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }
    }

    /**
     * 解除暂停播放
     */
    @Override
    public void unpauseMP() {
        //ijk player 要先setSurface，然后在start
        startPlayer();
    }

    /**
     * 拖动播放
     */
    @Override
    public void seekToMP(int seekTimeMS) {
        try{
            // When the seek finishes, onSeekComplete restarts playback unless the model is
            // preload-only, so seeking while paused resumes playback.
            mIjkMediaPlayer.seekTo(seekTimeMS);
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }
    }

    @Override
    public void releaseMP() {
        try{
            // The surface is detached while the player is still alive, then the player is released.
            mIjkMediaPlayer.setSurface(null);
            // Afterwards, onReleasePlaying empties the shared playing slot. The VR model is
            // released and nulled, so ensureSurface then returns false and startPlayer does
            // nothing.
            mIjkMediaPlayer.setDisplay(null);
            mIjkMediaPlayer.release();
            onReleasePlaying();
            if (mBesTVrPlayerModel != null){
                mBesTVrPlayerModel.release();
                mBesTVrPlayerModel = null;
            }
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }

    }

    @Override
    public void cacheMP() {
    }

    @Override
    public int getCurrentTimeMS() {
        // Returns 0 when the player is in an illegal state; no error is sent to the listener.
        int result = 0;
        try{
            result = (int) mIjkMediaPlayer.getCurrentPosition();
        }catch (IllegalStateException e){
            utils.LOGW(TAG, "[getCurrentTimeMS] player state is illegal");
        }
        return result;
    }

    @Override
    public int getTotalTimeMS() {
        // Returns -1 when the duration cannot be read in the current state.
        int result = -1;
        try{
            result = (int) mIjkMediaPlayer.getDuration();
        }catch (IllegalStateException e){
            utils.LOGW(TAG, "[getCurrentTimeMS] player state is illegal");
        }
        return result;
    }

    /**
     * 获取播放器缓冲数据百分比， <=100
     */
    @Override
    public int getBufferPercent() {
        // Cached value written by onBufferingUpdate, not queried from the player.
        return mBaseModel.getBufferingPercent();
    }

    @Override
    public boolean isPlayingMP() {
        utils.LOGW(TAG, "[isPlayingMP]");
        boolean result = false;
        try{
            utils.LOGW(TAG, "[isPlayingMP] " + mIjkMediaPlayer.isPlaying());
            result = mIjkMediaPlayer.isPlaying();
        }catch (IllegalStateException e){
            // An illegal state is reported to the listener, and false is returned.
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }

        return result;
    }

    @Override
    public void resetMP() {
        try{
            // Unlike stopMP, no stop call is made first. The status goes back to NONE so playMP
            // will prepare again.
            mIjkMediaPlayer.reset();
            mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.NONE);
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }
    }


    @Override
    public void setOnEventListenerMP(OnEventListenerMP listener) {
        this.mEventListenerMP = listener;
    }

    @Override
    public int getServiceDownloadSpeed() {
        // Always 0; this player does not report a download speed.
        return 0;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mBaseModel.setBufferingPercent(percent);
        if (mEventListenerMP != null) {
            mEventListenerMP.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mEventListenerMP != null){
            mEventListenerMP.onCompletion(this);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Native player errors carry no throwable. The listener's return value tells the player
        // whether the error was handled.
        return handleError(what, extra, null);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        boolean result = false;
        if (mEventListenerMP != null) {
            // Returns false when no listener is set. The second argument is always 0.
            result = mEventListenerMP.onInfo(this, 0, what, extra);
        }
        return result;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Example: with a bookmark of 30000, seekToMP(30000) is issued and the bookmark is reset
        // to 0. After the status becomes PREPARED, startPlayer runs here, and it runs again from
        // onSeekComplete when the seek finishes.
        int bookMark = mBaseModel.getBookmark();
        if (bookMark > 0){
            seekToMP(bookMark);
            mBaseModel.setBookMark(0); //避免下次使用player时，会继续保留上一次的bookmark值
        }

        // The status is set after the seek is issued but before the listener is told, so a
        // listener calling playMP from onPrepared goes to startPlayer.
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.PREPARED);

        if (mEventListenerMP != null){
            mEventListenerMP.onPrepared(this);
        }

        if (!mBaseModel.isOnlyPreload()) {
            startPlayer();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mEventListenerMP != null) {
            mEventListenerMP.onSeekComplete(this);
        }

        boolean isOnlyPreload = mBaseModel.isOnlyPreload();
        if (!isOnlyPreload) {
            startPlayer();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Resizes the VR texture to the new video dimensions. The null checks cover the time after
        // releaseMP, when the model is gone.
        if (mBesTVrPlayerModel != null && mBesTVrPlayerModel.getVRLibrary() != null){
            mBesTVrPlayerModel.getVRLibrary().onTextureResize(width, height);
        }

        if (mEventListenerMP != null) {
            mEventListenerMP.onVideoSizeChanged(this, width, height);
        }
    }

    /*************************implements from BesTVrPlayerModel.BesTVrPlayerModelLis*************************/

    @Override
    public void onMDVRSurfaceReady(Surface surface) {
        // The same Surface goes to both the VR model and the player, so decoded frames are drawn
        // into the VR library's texture.
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.setSurface(surface);
        }

        if (mIjkMediaPlayer != null){
            mIjkMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onMDVRError(int what, int extra, Throwable e) {
        handleError(what, extra, e);
    }

    /*************************invokeFromThis*************************/

    protected boolean handleError(int what, int extra, Throwable tr) {
        // The stack trace is logged only when a throwable is present.
        if (tr != null) {
            utils.LOGW(TAG, "[handleError] what=" + what + ", extra=" + extra, tr);
        } else {
            utils.LOGW(TAG, "[handleError] what=" + what + ", extra=" + extra);
        }

        boolean result = false;
        if (mEventListenerMP == null) {
            result = false;
        } else {
            // Without a listener the error is only logged and false is returned.
            result = mEventListenerMP.onError(this, 0, what, extra);
        }
        return result;
    }

    protected void startPlayer() {
        try{
            // Without a surface, start is skipped apart from the ensureSurface log. The status
            // stays PREPARED, so a later playMP retries the start.
            if (ensureSurface()){
                // Registering before start releases any other playing instance first, so two
                // players never run at once.
                ensureSingletonPlaying(this);
                mIjkMediaPlayer.start();
                utils.LOGD(TAG, "[startPmlayer] edia player started");
            }
        }catch (IllegalStateException e){
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    4,
                    e);
        }
    }

    protected boolean ensureSurface() throws IllegalStateException{
        boolean isEnsureOK = false;
        // Checks only that the view, holder and surface exist. The Surface is not passed to the
        // player here, because the player gets it from onMDVRSurfaceReady.
        if (mBesTVrPlayerModel != null && mBesTVrPlayerModel.getGLSurfaceView() != null
                && mBesTVrPlayerModel.getGLSurfaceView().getHolder() != null
                && mBesTVrPlayerModel.getGLSurfaceView().getHolder().getSurface() != null){

            //ijk player 不是设置surfaceview 本身，设置的是surfaceview 对应的surface
            isEnsureOK = true;
        }else{
            utils.LOGW(TAG, "[ensureSurface] setDisplay error");
            isEnsureOK = false;
        }
        return isEnsureOK;
    }

    protected void preparePlayer() {
        utils.LOGD(TAG, "[preparePlayer]");
        // Check status and ignore redundant call
        BesTVMediaPlayerBaseModel.PrepareStatus curStatus = mBaseModel.getPrepareStatus();
        // Only NONE allows a prepare. stopMP and resetMP put the status back to NONE; releaseMP
        // does not, so a prepare after release is ignored.
        if (curStatus != BesTVMediaPlayerBaseModel.PrepareStatus.NONE) {
            utils.LOGW(TAG, "[preparePlayer] already preparing, status=" + curStatus);
            return;
        }

        // Marking PREPARING before reading the model makes repeated calls return early. After a
        // failure below, the status stays PREPARING until stopMP or resetMP resets it.
        mBaseModel.setPrepareStatus(BesTVMediaPlayerBaseModel.PrepareStatus.PREPARING);

        // Read info and prepare
        Context context = mBaseModel.getContext();
        String url = mBaseModel.getUrl();
        HashMap<String, String> headers = mBaseModel.getHeaders();
        // A null context or empty URL is reported with extra -1004 and no throwable. An
        // IOException from setDataSource also uses -1004, while an illegal state uses 4.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                mIjkMediaPlayer.setDataSource(context, Uri.parse(url), headers);
                mIjkMediaPlayer.setLooping(false);
                // Returns immediately. Completion arrives in onPrepared, and failure arrives in
                // onError.
                mIjkMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        4, e);
            } catch (IOException e) {
                handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        -1004, e);
            }
        } else {
            utils.LOGW(TAG, "[preparePlayer] context=" + context + ", url=" + url);
            handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    -1004,
                    null);
        }
    }

    /**
     * 确保只有一个播放实例, 不同时播放
     */
    private static void ensureSingletonPlaying(BesTVrIjkPlayerImpl player) {
        synchronized (BesTVrIjkPlayerImpl.class) {
            // When a different instance is playing, its listener receives an error with extra -110
            // and its player is released. Its prepare status in its model is not changed.
            if (sPlayingInstance != null && sPlayingInstance != player) {
                utils.LOGW(TAG, "[ensureSingletonPlaying] force release duplicate player");

                sPlayingInstance.handleError(
                        android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        -110,
                        null);
                sPlayingInstance.mIjkMediaPlayer.release();
            }
            sPlayingInstance = player;
        }
    }

    /**
     * 释放播放实例
     */
    private static void onReleasePlaying() {
        // Empties the shared slot no matter which instance was recorded in it.
        synchronized (BesTVBaseMediaPlayer.class) {
            sPlayingInstance = null;
        }
    }
}
