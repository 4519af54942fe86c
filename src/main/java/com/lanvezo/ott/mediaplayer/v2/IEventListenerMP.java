package com.lanvezo.ott.mediaplayer.v2;

/**
 * @ingroup MPModule
 * @brief A media player event listener.
 * The outer class can bind the event listener to get media player notifications.
 * Media player event include prepare, seekComplete, completion, error, info, bufferingupdate
 * and videosizechanged.
 */

public interface IEventListenerMP {

    /**
     * @ingroup MPModule
     * @brief The prepare event is notified  by media player has finished preparing.
     */
    public void onPrepared(IBesTVMediaPlayer mp);

    /**
     * @ingroup MPModule
     * @brief The seekcomplete event is notified when seek completes.
     */
    public void onSeekComplete(IBesTVMediaPlayer mp);

    /**
     * @ingroup MPModule
     * @brief The completion event is notified in these conditions:
     * 1, The media source has been fully decoded
     * 2, An error was encountered during playback
     * 3, stop was called while the media player is playing
     */
    public void onCompletion(IBesTVMediaPlayer mp);

    /**
     * @ingroup MPModule
     * @brief The error event is notified when an error occurs during
     * prepareAsync() or setDataSource().
     *
     * @param what the type of error that has occurred:
     * MEDIA_ERROR_UNKNOWN
     * MEDIA_ERROR_SERVER_DIED
     * @param extra an extra code, specific to the error.
     */
    public boolean onError(IBesTVMediaPlayer mp, int category, int what, int extra);


    /**
     * @ingroup MPModule
     * @brief The info event is notified when an info or warning occurs.
     *
     * @param what the type of info or warning.
     * <ul>
     * <li>{@link MediaPlayer#MEDIA_INFO_UNKNOWN}
     * <li>{@link MediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START}
     * <li>{@link MediaPlayer#MEDIA_INFO_VIDEO_TRACK_LAGGING}
     * <li>{@link MediaPlayer#MEDIA_INFO_BUFFERING_START}
     * <li>{@link MediaPlayer#MEDIA_INFO_BUFFERING_END}
     * <li>{@link MediaPlayer#MEDIA_INFO_NETWORK_BANDWIDTH}
     * <li>{@link MediaPlayer#MEDIA_INFO_BAD_INTERLEAVING}
     * <li>{@link MediaPlayer#MEDIA_INFO_NOT_SEEKABLE}
     * <li>{@link MediaPlayer#MEDIA_INFO_METADATA_UPDATE}
     * </ul>
     *
     * @param extra an extra code, specific to the error. Typically
     * implementation dependant.
     */
    public boolean onInfo(IBesTVMediaPlayer mp, int category, int what, int extra);


    /**
     * @ingroup MPModule
     * @brief The bufferingupdate event is notified .
     * @param percent cached data.
     */
    public void onBufferingUpdate(IBesTVMediaPlayer mp, int percent);

    /**
     * @ingroup MPModule
     * @brief The videosizechanged event is notified when the size of the
     * video is first known or has changed.
     *
     * @param width the width of the video
     * @param height the height of the video
     */
    public void onVideoSizeChanged(IBesTVMediaPlayer mp, int width,     int height);

    /**
     * @ingroup MPModule
     * @brief The video play back failed event.
     */

    public void onStartPlayerFailed(IBesTVMediaPlayer mp);


}
