// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player): the player interface and its
// event listeners, as used by the app's IjkPlayer-based video player.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Declares only a subset of ijkplayer's IMediaPlayer: it has no MEDIA_INFO_ or MEDIA_ERROR_
 * constants and no calls such as getVideoWidth or setVolume.
 */
public interface IMediaPlayer {

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    void reset();

    void release();

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /** sarNum/sarDen is the sample aspect ratio of the video's pixels. */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
