/*
 * Declares what a player back end offers its caller: loading a URL with headers and live and ad
 * flags, transport control, position and duration in milliseconds, display setup, download speed,
 * buffer percent and release. Events flow back the other way through OnEventListenerMP, which is
 * registered with setOnEventListenerMP.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

public interface IMediaPlayerAdapter {
    /**
     * seek
     * @param position
     */
    void seekToMP(int position);

    /**
     * play
     */
    void playMP();

    /**
     * stop
     */
    void stopMP();

    /**
     * pause
     */
    void pauseMP();
    
    /**
     * unpause
     */
    void unpauseMP();

    /**
     * get current time
     */
    int getCurrentTimeMS();

    /**
     * get total time
     */
    int getTotalTimeMS();

    /**
     * is play
     */
    boolean isPlayingMP();

    /**
     * release player
     */
    void releaseMP();

    /**
     * set the display rect
     */
    void setDisplayRectMP(Rect rect);  

    /**
     * set the surfaceview 
     */
    void setSurfaceViewMP(SurfaceView surfaceview) ;
    
    /**
     * onPrepared
     * in OnEventListener distribute the eventListener info
     */
    interface OnEventListenerMP {    	
        /**
         * Each callback passes the adapter that raised it, so one listener can tell several
         * adapters apart.
         */
        void onPrepared(IMediaPlayerAdapter mediaPlayer);
        void onCompletion(IMediaPlayerAdapter mediaPlayer);
        /**
         * onError and onInfo carry an errid in addition to the what and extra pair that Android's
         * MediaPlayer listeners use.
         */
        boolean onError(IMediaPlayerAdapter mediaPlayer, int what, int extra, int errid);
        boolean onInfo(IMediaPlayerAdapter mediaPlayer, int what, int extra, int errid);
        void onSeekComplete(IMediaPlayerAdapter mediaPlayer);
        void onBufferingUpdate(IMediaPlayerAdapter mediaPlayer, int percent);
        void onVideoSizeChanged(IMediaPlayerAdapter mediaPlayer, int width, int height);
        /**
         * A catch-all event that carries playback position, a buffer value and a source value in a
         * single call.
         */
        void notifyEvent(IMediaPlayerAdapter mediaPlayer, int what,int arg1, int event, int playposition, int mBufferint, int source, int station, int freqerror);
    }
    
    /*
     * preload
     */
    void preLoadMP();

    /*
     * cache
     */
    void cacheMP();

    void setSurfaceHolderMP(SurfaceHolder surfaceHolder);
    void setOnEventListenerMP(OnEventListenerMP eventListenerMP);

    void setContext(Context context);
    /**
     * 设置书签
     * @param bookMark
     */
    void setBookMark(int bookMark);

    /**
     * 设置显示的SurfaceHolder
     */
    void setDisplay(SurfaceHolder holder);

    /**
     * setDataSource
     */
    void setPlayUrlMP(String url, HashMap<String, String> headers, boolean live, boolean isAd);

    /**
     * reset
     */
    void resetMP();

    /**
     *
     * @return download speed
     */
    int getDownloadSpeed();

    /**
     *
     * @return buffer percent
     */
    int getBufferPercent();
}
