/*
 * Wraps one android.media.MediaPlayer at a time behind a process-wide instance and turns its
 * callbacks into Handler messages. open() always discards the previous player, builds a new one,
 * wires all its listeners and prepares it asynchronously; start, resume and seekTo calls made
 * before preparation are kept in fields and replayed by onPrepared. A self-rescheduling runnable
 * on the main looper posts position reports while playing and is removed on pause, stop,
 * completion, error and release. The usual call order is setHandler, optionally setSurfaceHolder
 * and setDisplay, then open and start.
 */
package com.lanvezo.ott.online.main;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Process-wide OTT player (the BSD / hardware player path of BSDPlayerAdapter), here on top of
 * android.media.MediaPlayer. Events go to the handler set with setHandler:
 * <ul>
 * <li>MSG_STATE (1001): arg1 = state (STATE_INITING 0, STATE_PLAYING 3, STATE_PAUSE 4, STATE_STOPPED 5,
 * STATE_PLAYEND 6, STATE_ERROR 9 with arg2 = error, STATE_SEARCHOK 10 after a seek)</li>
 * <li>MSG_TIME (1000): arg1 = position, arg2 = duration, both in seconds, once a second while
 * playing</li>
 * <li>MSG_BUFFER (2): arg2 = buffered percent</li>
 * </ul>
 * setDisplay gives the video window; seekTo and the times are in seconds. A seek asked before
 * open() is applied when the stream is prepared.
 */
public class OttMediaPlayer {

    private static final String TAG = "OttMediaPlayer";

    public static final int MSG_BUFFER = 2;
    public static final int MSG_TIME = 1000;
    public static final int MSG_STATE = 1001;

    public static final int STATE_INITING = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYEND = 6;
    public static final int STATE_ERROR = 9;
    public static final int STATE_SEARCHOK = 10;

    private static final int TIME_REPORT_INTERVAL_MS = 1000;

    /**
     * Created by getInstance and cleared by destroyInstance, so a getInstance after destroy gives
     * a fresh player with no handler.
     */
    private static OttMediaPlayer sInstance = null;

    /** Values of the last stream info query; -1 while the player gives none. */
    private static int sDownStreamInfo = -1;
    private static long sDownStreamSpeed = 0;
    private static int sDownStreamBitrate = 0;

    private MediaPlayer mPlayer;
    private Handler mHandler;
    /**
     * Bound to the main looper, so time reports run on the main thread whichever thread starts
     * playback.
     */
    private final Handler mTimer = new Handler(Looper.getMainLooper());
    private final Rect mDisplayRect = new Rect();
    private SurfaceHolder mSurfaceHolder;

    private boolean mPrepared = false;
    private boolean mStartWhenPrepared = false;
    /**
     * -1 means no pending seek; onPrepared applies only values above 0, so a pending seek to 0 is
     * dropped.
     */
    private int mPendingSeekSec = -1;

    private final Runnable mTimeReporter = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while a prepared player exists, so the chain also ends on its
            // own once the player is gone.
            if (mPlayer != null && mPrepared) {
                try {
                    // Milliseconds are truncated to whole seconds, so 65999 ms reports as 65.
                    int pos = mPlayer.getCurrentPosition() / 1000;
                    int dur = mPlayer.getDuration() / 1000;
                    post(MSG_TIME, pos, dur);
                } catch (IllegalStateException e) {
                    Log.w(TAG, "time report: " + e.getMessage());
                }
                // Rescheduled even after a failed query, so one bad read doesn't end the reports.
                mTimer.postDelayed(this, TIME_REPORT_INTERVAL_MS);
            }
        }
    };

    private OttMediaPlayer() {
    }

    public static synchronized OttMediaPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new OttMediaPlayer();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    /** Zero or more when the speed and bitrate below are known. */
    public static int getDownStreamInfo() {
        return sDownStreamInfo;
    }

    /** Download speed of the stream (bytes per second), valid when getDownStreamInfo() &gt;= 0. */
    public static long getDownStreamSpeed() {
        return sDownStreamSpeed;
    }

    /** Bitrate of the stream (bits per second), valid when getDownStreamInfo() &gt;= 0. */
    public static int getDownStreamBitrate() {
        return sDownStreamBitrate;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Sets the video window; all zero means full screen.
     */
    public void setDisplay(int x, int y, int width, int height) {
        // Stores right and bottom, not the size: setDisplay(100, 50, 640, 360) gives Rect(100, 50,
        // 740, 410). The rectangle is only stored, logged and returned.
        mDisplayRect.set(x, y, x + width, y + height);
        Log.d(TAG, "setDisplay " + mDisplayRect);
    }

    public Rect getDisplayRect() {
        // Returns a copy, so callers can't change the stored rectangle.
        return new Rect(mDisplayRect);
    }

    /**
     * Surface to draw the video on; without one only the sound plays.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            // Takes effect on the current player at once; open() also applies the stored holder to
            // each new player.
            mPlayer.setDisplay(holder);
        }
    }

    public void open(String url) {
        Log.d(TAG, "open " + url);
        // Releasing first also clears any deferred start, so start() must come after open(). A
        // pending seek survives, because releasePlayer leaves mPendingSeekSec alone.
        releasePlayer();
        if (url == null || url.length() == 0) {
            // A null or empty url reports STATE_ERROR with arg2 -1 and leaves no player, so start
            // does nothing until the next open.
            post(MSG_STATE, STATE_ERROR, -1);
            return;
        }
        mPlayer = new MediaPlayer();
        mPrepared = false;
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mPendingSeekSec > 0) {
                    mp.seekTo(mPendingSeekSec * 1000);
                }
                mPendingSeekSec = -1;
                if (mStartWhenPrepared) {
                    startPlayer();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion stops the reports but keeps mPrepared, so resume() can start the
                // stream again.
                mTimer.removeCallbacks(mTimeReporter);
                post(MSG_STATE, STATE_PLAYEND, 0);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mTimer.removeCallbacks(mTimeReporter);
                post(MSG_STATE, STATE_ERROR, what);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and no STATE_PLAYEND follows.
                return true;
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                post(MSG_BUFFER, 0, percent);
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                post(MSG_STATE, STATE_SEARCHOK, 0);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // The end of rebuffering is also reported as STATE_SEARCHOK, so listeners
                    // receive it after both seeks and stalls.
                    post(MSG_STATE, STATE_SEARCHOK, 0);
                }
                return false;
            }
        });
        try {
            mPlayer.setDataSource(url);
            if (mSurfaceHolder != null) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            post(MSG_STATE, STATE_INITING, 0);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "open failed: " + e.getMessage());
            // Any setup failure reports STATE_ERROR with arg2 -1, the same value as an empty url.
            post(MSG_STATE, STATE_ERROR, -1);
        }
    }

    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (mPrepared) {
            startPlayer();
        } else {
            mStartWhenPrepared = true;
        }
    }

    private void startPlayer() {
        mStartWhenPrepared = false;
        mPlayer.start();
        post(MSG_STATE, STATE_PLAYING, 0);
        // Removing before posting keeps a single report chain, even when startPlayer runs while
        // reports are already scheduled.
        mTimer.removeCallbacks(mTimeReporter);
        mTimer.post(mTimeReporter);
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mTimer.removeCallbacks(mTimeReporter);
            post(MSG_STATE, STATE_PAUSE, 0);
        } else {
            // When nothing is playing, pause cancels a start that is still waiting for
            // preparation.
            mStartWhenPrepared = false;
        }
    }

    public void resume() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            startPlayer();
        } else if (mPlayer != null && !mPrepared) {
            mStartWhenPrepared = true;
        }
    }

    public void stop() {
        mTimer.removeCallbacks(mTimeReporter);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            // After stop the player counts as not prepared, so start, resume and seekTo only store
            // requests for onPrepared; open() is needed to play again.
            mPrepared = false;
            mStartWhenPrepared = false;
            post(MSG_STATE, STATE_STOPPED, 0);
        }
    }

    /**
     * @param seconds position in seconds
     */
    public void seekTo(int seconds) {
        if (mPlayer != null && mPrepared) {
            // seconds must stay below 2147484 so that the millisecond product fits in an int.
            mPlayer.seekTo(seconds * 1000);
        } else {
            mPendingSeekSec = seconds;
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPrepared && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void release() {
        releasePlayer();
        // Dropping the handler stops all further messages, because post does nothing without one.
        mHandler = null;
    }

    private void releasePlayer() {
        mTimer.removeCallbacks(mTimeReporter);
        if (mPlayer != null) {
            try {
                mPlayer.reset();
                mPlayer.release();
            } catch (IllegalStateException e) {
                Log.w(TAG, "release: " + e.getMessage());
            }
            mPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
        // Only the info flag is reset; speed and bitrate keep their last values, so check
        // getDownStreamInfo first.
        sDownStreamInfo = -1;
    }

    private void post(int what, int arg1, int arg2) {
        // The handler is read into a local once, so a setHandler(null) between the check and the
        // send can't cause a null dereference.
        Handler handler = mHandler;
        if (handler != null) {
            Message.obtain(handler, what, arg1, arg2).sendToTarget();
        }
    }
}
