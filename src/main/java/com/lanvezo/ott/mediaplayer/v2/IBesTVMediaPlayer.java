package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

/**
 * @ingroup MPModule
 * @brief media player application interface
 * A new media player interface
 */
public interface IBesTVMediaPlayer {


    /**
     * @ingroup MPModule
     * @brief pass the application context to the media player.
     */
    public void setContext(Context context);
    /**
     * @ingroup MPModule
     * @brief Set url for video
     * @param src local source(eg:arib://001:10:4146:3ef4:2), http url etc
     * @param headers extra headers for video, eg:  HTTP_HEADER_USER_AGENT
     * @param isLive if true, source is live
     * @param isAd if true, this is ad
     */
    public void setPlayUrlMP(String src,HashMap<String, String> headers, boolean isLive, boolean isAd);

    /**
     * @ingroup MPModule
     * @brief Set the surface to be used as the sink for the video portion of the
     * media for clipping.
     * @param rt video rect.set video display in the special rect coordinates.
     */
    public void setDisplayRectMP(Rect rt);

    /**
     * @ingroup MPModule
     * @brief Sets the SurfaceView to be used as the sink for the video portion of
     * the media.
     * @param sv video surface view.
     */
    public void setSurfaceViewMP(SurfaceView sv);

    /**
     * @ingroup MPModule
     * @brief Sets the SurfaceHolder to be used as the sink for the video portion of
     * the media.
     * @param sh holder of surfaceview
     */
    public void setSurfaceHolderMP(SurfaceHolder sh);

    /**
     * @ingroup MPModule
     * @brief set bookmark for media
     * @param ms set bookmark, will seek to this bookmark when video play.
     */
    public void setBookMark(int ms);

    /**
     * @ingroup MPModule
     * @brief A preloading video operation. Trigger this action, media player
     * will do create, setPlayUrlMP, prepare.
     */
    public void preLoadMP();

    /**
     * @ingroup MPModule
     * @brief Start playing video operation. Trigger this action, media player
     * will enter start playing stage.
     */
    public void playMP();

    /**
     * @ingroup MPModule
     * @brief A stopping video operation. Trigger this action, media player
     * will stop playing video.
     */
    public void stopMP();

    /**
     * @ingroup MPModule
     * @brief A pause playing video operation. Trigger this action, media player
     * will pause playing video .
     */
    public void pauseMP();

    /**
     * @ingroup MPModule
     * @brief A unpause playing video operation. Trigger this action, media player
     * will unpause playing video.
     */
    public void unpauseMP();

     /**
     * @ingroup MPModule
     * @brief A video back/forward operation. Trigger this action, media player
     * will do a seek operation.
     * @param ms  Desired seek time
     */
    public void seekToMP(int ms);

    /**
     * @ingroup MPModule
     * @brief A video releasing  operation which is optional. Trigger this action,
     * media player will do some release operation.
     */
    public void releaseMP();

    /**
     * @ingroup MPModule
     * @brief A video resetting  operation. Trigger this action,
     * media player will reset the current player.
     */
    public void resetMP();

    /**
     * @ingroup MPModule
     * @brief A video caching  operation. Trigger this action,
     * media player will enter cache stage.
     */
    public void cacheMP();

    /**
     * @ingroup MPModule
     * @brief A video query operation. Check current video playing state.
     */
    public boolean isPlayingMP();

    /**
     * @ingroup MPModule
     * @brief A video query operation. Get total time of current video.
     */
    public int getTotalTimeMS();

    /**
     * @ingroup MPModule
     * @brief A video query operation. Get current time of video.
     */
    public int getCurrentTimeMS();

    /**
     * @ingroup MPModule
     * @brief Get cached data benefit of progress bar of UI.
     */
    public int getBufferPercent();

    /**
     * @ingroup MPModule
     * @brief Binding a media player event listener.
     */
    public void setOnEventListenerMP(IEventListenerMP listener);

}
