/*
 * Callbacks a media player delivers to its listener, each passing the player itself; onInfo and
 * onError return a boolean, and M3UPreloadNext acts only on onPrepared.
 */
package com.lanvezo.ott.mediaplayer.v3;

public interface OnEventListenerMP {
    void onPrepared(IBesTVMediaPlayer mp);

    void onCompletion(IBesTVMediaPlayer mp);

    boolean onInfo(IBesTVMediaPlayer mp, int source, int what, int extra);

    boolean onError(IBesTVMediaPlayer mp, int source, int what, int extra);

    void onBufferingUpdate(IBesTVMediaPlayer mp, int percent);

    void onSeekComplete(IBesTVMediaPlayer mp);

    void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height);
}
