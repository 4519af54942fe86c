// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), whose native FFmpeg player
// is not available here: it hands every call on to an android.media.MediaPlayer (which Robolectric
// shadows) and reports that player's events to the ijk listeners with itself as the source.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike ijkplayer, where IjkMediaPlayer extends AbstractMediaPlayer and offers many more calls
 * such as getVideoWidth and setSpeed, this class implements only the stub's IMediaPlayer subset,
 * so player states and exceptions follow the platform MediaPlayer.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    /** Option categories for setOption. */
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Overlay pixel format 32-bit RGBX, the FourCC "RV32". */
    public static final int SDL_FCC_RV32 = 'R' | ('V' << 8) | ('3' << 16) | ('2' << 24);

    private final MediaPlayer mPlayer = new MediaPlayer();
    /** Options by category, then by name. The platform player has no use for them; they are kept. */
    private final Map<Integer, Map<String, Long>> mOptions = new HashMap<Integer, Map<String, Long>>();
    private boolean mReleased;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    /**
     * Unlike ijkplayer's constructor, this loads no native library; it only wires the platform
     * player's listeners to the ijk ones.
     */
    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The platform player reports no sample aspect ratio: pixels count as square.
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mOnErrorListener != null && mOnErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** Records a player/codec option under its category; a later value for the same name wins. */
    public void setOption(int category, String name, long value) {
        // Options are only stored and never read back; ijkplayer's setOption passes them to the
        // native player.
        Map<String, Long> options = mOptions.get(category);
        if (options == null) {
            options = new HashMap<String, Long>();
            mOptions.put(category, options);
        }
        options.put(name, value);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The platform player takes an int, so a position beyond Integer.MAX_VALUE milliseconds
        // wraps here; ijkplayer's seekTo keeps the long.
        mPlayer.seekTo((int) msec);
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    /** Frees the player; after this only setSurface and setDisplay may still be called (no-ops). */
    @Override
    public void release() {
        // Listeners stay set here; ijkplayer's release also clears them.
        mReleased = true;
        mPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        if (mReleased) {
            return;
        }
        mPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mReleased) {
            return;
        }
        mPlayer.setDisplay(holder);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
