/*
 * Adapts BesTVBaseMediaPlayer to VR playback by pairing it with a BesTVrPlayerModel that renders
 * through a BesTVrGLSurfaceView. Playback state and the play, pause and release lifecycle come
 * from the base class. This subclass forwards the context, surface view and surfaces to the VR
 * model, and tells the VR library when the player is prepared and when the video size changes. The
 * VR library's Surface arrives through onMDVRSurfaceReady and is set on the base player.
 */
package com.lanvezo.ott.mediaplayer.vr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaplayer.v3.BesTVBaseMediaPlayer;
import com.lanvezo.ott.mediaplayer.v3.OnEventListenerMP;
import com.lanvezo.ott.mediaplayer.vr.lib.view.BesTVrGLSurfaceView;

public class BesTVrMediaPlayerImpl
        extends BesTVBaseMediaPlayer
        implements BesTVrPlayerModel.BesTVrPlayerModelLis, IBesTVrMediaPlayer{
    private static final String TAG = BesTVrMediaPlayerImpl.class.getSimpleName();

    private BesTVrPlayerModel mBesTVrPlayerModel;

    /**
     * The VR model is created before setContext and setSurfaceViewMP, because their overrides
     * forward to it. c must be an Activity and surfaceView must be a BesTVrGLSurfaceView, because
     * both are cast.
     */
    public BesTVrMediaPlayerImpl(Context c, SurfaceView surfaceView, OnEventListenerMP onEventListenerMP) {
        utils.LOGD(TAG, "into [BesTVrMediaPlayerImpl]");

        setOnEventListenerMP(onEventListenerMP);
        mBesTVrPlayerModel = new BesTVrPlayerModel(c, surfaceView, this);
        setContext(c);
        setSurfaceViewMP(surfaceView);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);

        // Runs after the base class has handled prepared, so the VR library is told once the
        // player is ready.
        if (mBesTVrPlayerModel != null && mBesTVrPlayerModel.getVRLibrary() != null){
            mBesTVrPlayerModel.getVRLibrary().notifyPlayerChanged();
        }
    }

    @Override
    protected boolean ensureSurface() throws IllegalStateException {
        boolean isEnsureOK = false;
        // Overrides the base check so that starting depends on the VR model's GL view having a
        // surface.
        if (mBesTVrPlayerModel != null && mBesTVrPlayerModel.getGLSurfaceView() != null
                && mBesTVrPlayerModel.getGLSurfaceView().getHolder() != null
                && mBesTVrPlayerModel.getGLSurfaceView().getHolder().getSurface() != null){
            isEnsureOK = true;
        }else{
            utils.LOGW(TAG, "[ensureSurface] setDisplay error");
            isEnsureOK = false;
        }
        return isEnsureOK;
    }

    @Override
    public void setContext(Context c) {
        utils.LOGD(TAG, "[setContext] c = " + c);
        super.setContext(c);
        if (mBesTVrPlayerModel != null){
            // Throws ClassCastException if c is not an Activity.
            mBesTVrPlayerModel.setActivity((Activity) c);
        }
    }

    @Override
    public void setDisplayRectMP(Rect rt) {
        // Reported to the listener as an error with extra 4 instead of throwing.
        handleError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                4,
                new UnsupportedOperationException("vr not support setDisplayRectMP operation"));
    }

    /**
     * VR 版本不支持，空实现
     */
    @Override
    public void cacheMP() {
    }

    /**
     * VR 版本不支持，空实现
     */
    @Override
    public void preLoadMP() {
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        super.setSurfaceViewMP(view);
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.setGLSurfaceView((BesTVrGLSurfaceView) view);

            // The surface is passed on only if it is already valid. Otherwise the VR model gets it
            // later through onMDVRSurfaceReady.
            if (view.getHolder() != null && view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()){
                mBesTVrPlayerModel.setSurface(view.getHolder().getSurface());
            }
        }
    }

    /**
     * VR 版本不支持，空实现
     */
    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {

    }

    @Override
    public void vrTurnHead(int operation) {
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.vrTurnHead(operation);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        super.onVideoSizeChanged(mp, width, height);

        if (mBesTVrPlayerModel != null && mBesTVrPlayerModel.getVRLibrary() != null){
            // Runs after the base handling, so the VR texture follows the video's new width and
            // height.
            mBesTVrPlayerModel.getVRLibrary().onTextureResize(width, height);
        }
    }

    @Override
    public void onMDVRSurfaceReady(Surface surface) {
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.setSurface(surface);
        }

        // Hands the VR library's Surface to the base player, which decodes into it.
        this.setSurface(surface);
    }

    @Override
    public void onMDVRError(int what, int extra, Throwable e) {
        handleError(what, extra, e);
    }

    @Override
    public void releaseMP() {
        super.releaseMP();
        // The model is released after the base player and set to null, so later overrides skip it
        // and ensureSurface returns false.
        if (mBesTVrPlayerModel != null){
            mBesTVrPlayerModel.release();
            mBesTVrPlayerModel = null;
        }
    }
}
