/*
 * Adapts a shared OttMediaPlayer to the IMediaPlayerAdapter interface. Control calls (preload,
 * play, pause, seek, stop, release) go straight to the player, with millisecond positions cut to
 * whole seconds. The player reports back by posting messages to mPlayerHandler on the main looper.
 * That handler turns the messages into listener callbacks and stores the total time, current time
 * and buffer percent, which the getters return without asking the player. The player is taken in
 * the constructor and again in preLoadMP or playMP if the field is null, so playing after
 * releaseMP takes a fresh instance.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.online.main.OttMediaPlayer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class BSDPlayerAdapter
    implements IMediaPlayerAdapter
{
    private static final String TAG = "BSDPlayerAdapter";
    /**
     * Receives the callbacks built in mPlayerHandler; while it is null, messages still update the
     * stored times and buffer percent but raise no events.
     */
    private OnEventListenerMP mOnEventListenerMP = null;
    /**
     * Null when getInstance threw or after releaseMP, so every call on it is guarded by a null
     * check.
     */
    private OttMediaPlayer mAmlPlayer = null;
    private String mUrl = null;
    /**
     * Both times are in milliseconds, filled from time messages (seconds times 1000) and, for the
     * current time, from seekToMP.
     */
    private int mTotalTime = 0;
    private int mCurrentTime = 0;
    /**
     * Set by seekToMP and cleared when state 10 arrives with a listener present, so one seek
     * yields at most one onSeekComplete.
     */
    private boolean mSeeking = false;
    private int mCachePercent = 0;
    /**
     * Applied as whole seconds before open in preLoadMP and playMP; zero or a negative value skips
     * the seek.
     */
    private int mBookMarkMS = 0;
    private boolean mBeginningOfClip = false;
    /**
     * Set by preLoadMP so that the next playMP only calls start instead of opening the URL a
     * second time.
     */
    private boolean preLoaded = false;

    /**
     * Writes the number as decimal text to a sysfs video file; an IOException is swallowed, so
     * callers never see a failure.
     */
    public static void setAml_disable_video(int nDisable)
    {
        String value = String.format("%d", new Object[] { Integer.valueOf(nDisable) });
        try {
            BufferedWriter bfw = new BufferedWriter(new FileWriter("/sys/class/video/disable_video"));
            try {
                bfw.write(value);
            } finally {
                // Closing in finally releases the file even when the write throws.
                bfw.close();
            }
        } catch (IOException e) {
            // write failures are ignored
        }
    }

    @Override
    public void setContext(Context c)
    {
        utils.LOGD("BSDPlayerAdapter", "setContext do not implement");
    }

    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive, boolean isAd)
    {
        utils.LOGD("BSDPlayerAdapter", "enter setPlayUrlMP url = " + url);
        // The URL is kept for preLoadMP and playMP, which open it again; it is opened here only if
        // a player already exists.
        this.mUrl = url;
        if (this.mAmlPlayer != null) {
            this.mAmlPlayer.open(this.mUrl);
        }
        utils.LOGD("BSDPlayerAdapter", "lease setPlayUrlMP.");
    }

    @Override
    public void setDisplayRectMP(Rect rt)
    {
        utils.LOGD("BSDPlayerAdapter", "enter setDisplayRectMP rt = " + rt);
        // Converts the Rect to left, top, width and height, so a Rect of (10, 20, 110, 70) becomes
        // 10, 20, 100, 50.
        if (this.mAmlPlayer != null)
            this.mAmlPlayer.setDisplay(rt.left, rt.top, rt.width(), rt.height());
        else {
            utils.LOGD("BSDPlayerAdapter", "setDisplayRectMP mAmlPlayer is null");
        }
        utils.LOGD("BSDPlayerAdapter", "leave setDisplayRectMP.");
    }

    @Override
    public void setDisplay(SurfaceHolder holder)
    {
        utils.LOGD("BSDPlayerAdapter", "enter setDisplay");
        utils.LOGD("BSDPlayerAdapter", "leave setDisplay.");
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view)
    {
        utils.LOGD("BSDPlayerAdapter", "setSurfaceViewMP do not implement");
    }

    @Override
    public void setBookMark(int bookMarkMS)
    {
        utils.LOGD("BSDPlayerAdapter", "enter setBookMark bookMarkMS = " + bookMarkMS);
        this.mBookMarkMS = bookMarkMS;
        utils.LOGD("BSDPlayerAdapter", "leave setBookMark.");
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh)
    {
        utils.LOGD("BSDPlayerAdapter", "setOnEventListenerMP do not implement");
    }

    @Override
    public void preLoadMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter preLoadMP");
        // getInstance may throw any Throwable; catching it leaves the field null, and the block
        // below then does nothing.
        try {
            if (this.mAmlPlayer == null)
                this.mAmlPlayer = OttMediaPlayer.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (this.mAmlPlayer != null) {
            // The handler is installed before open so that messages raised during opening reach
            // this adapter.
            this.mAmlPlayer.setHandler(this.mPlayerHandler);
            if (this.mBookMarkMS > 0) {
                this.mAmlPlayer.seekTo(this.mBookMarkMS / 1000);
            }
            this.mAmlPlayer.open(this.mUrl);
            this.preLoaded = true;
        }
        utils.LOGD("BSDPlayerAdapter", "leave preLoadMP");
    }

    @Override
    public void playMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter playMP");
        // After a successful preload the URL is already open, so only start is needed; the flag is
        // cleared so a later playMP reopens the URL.
        if ((this.preLoaded) && (this.mAmlPlayer != null)) {
            this.mAmlPlayer.start();
            this.preLoaded = false;
            utils.LOGD("BSDPlayerAdapter", "leave playMP. preLoaded = true");
            return;
        }
        try {
            if (this.mAmlPlayer == null)
                this.mAmlPlayer = OttMediaPlayer.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            utils.LOGD("BSDPlayerAdapter", "leave playMP.");
            return;
        }
        if (this.mAmlPlayer != null) {
            this.mAmlPlayer.setHandler(this.mPlayerHandler);
            // A zero-sized display rect is set on this path; callers that need a visible area set
            // it afterwards through setDisplayRectMP.
            this.mAmlPlayer.setDisplay(0, 0, 0, 0);
            if (this.mBookMarkMS > 0) {
                this.mAmlPlayer.seekTo(this.mBookMarkMS / 1000);
            }
            this.mAmlPlayer.open(this.mUrl);
            this.mAmlPlayer.start();
        }
        utils.LOGD("BSDPlayerAdapter", "leave playMP.");
    }

    @Override
    public void stopMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter stopMP.");
        if (this.mAmlPlayer != null) {
            this.mAmlPlayer.stop();
            // After stopping, the value 2 is written through setAml_disable_video.
            setAml_disable_video(2);
        }
        utils.LOGD("BSDPlayerAdapter", "leave stopMP");
    }

    @Override
    public void pauseMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter pauseMP.");
        if (this.mAmlPlayer != null) {
            this.mAmlPlayer.pause();
        }
        utils.LOGD("BSDPlayerAdapter", "leave pauseMP");
    }

    @Override
    public void unpauseMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter unpauseMP.");
        if (this.mAmlPlayer != null) {
            this.mAmlPlayer.resume();
        }
        utils.LOGD("BSDPlayerAdapter", "leave unpauseMP.");
    }

    @Override
    public void seekToMP(int seekTimeMS)
    {
        utils.LOGD("BSDPlayerAdapter", "enter seekToMP. seekTimeMS = " + seekTimeMS);
        if (this.mAmlPlayer != null) {
            // For example, 90500 ms seeks to second 90, while mCurrentTime keeps 90500 until the
            // next time message replaces it.
            this.mAmlPlayer.seekTo(seekTimeMS / 1000);
            this.mCurrentTime = seekTimeMS;
            this.mSeeking = true;
        }
        utils.LOGD("BSDPlayerAdapter", "leave seekToMP.");
    }

    @Override
    public void resetMP()
    {
    }

    @Override
    public void releaseMP()
    {
        utils.LOGD("BSDPlayerAdapter", "enter releaseMP.");
        if (this.mAmlPlayer != null) {
            // Destroys the shared instance and ignores any error; nulling the field lets the next
            // preLoadMP or playMP take a new one.
            try {
                OttMediaPlayer.destroyInstance();
            } catch (Throwable e) {
            }
            this.mAmlPlayer = null;
        }
        utils.LOGD("BSDPlayerAdapter", "leave releaseMP.");
    }

    @Override
    public void cacheMP()
    {
    }

    @Override
    public int getCurrentTimeMS()
    {
        return this.mCurrentTime;
    }

    @Override
    public int getTotalTimeMS()
    {
        return this.mTotalTime;
    }

    @Override
    public void setOnEventListenerMP(IMediaPlayerAdapter.OnEventListenerMP listener)
    {
        this.mOnEventListenerMP = listener;
    }

    @Override
    public int getBufferPercent()
    {
        return this.mCachePercent;
    }

    @Override
    public boolean isPlayingMP()
    {
        if (this.mAmlPlayer != null) {
            return this.mAmlPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getDownloadSpeed()
    {
        // Always 0; speed is instead sent as onInfo code 703 whenever a time message arrives.
        return 0;
    }

    public BSDPlayerAdapter()
    {
        utils.LOGD("BSDPlayerAdapter", "call BSDPlayerAdapter()");
        try {
            this.mAmlPlayer = OttMediaPlayer.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so every listener callback and field update it makes runs on the
     * main thread.
     */
    public Handler mPlayerHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 20:
                break;
            case 2:
                // Only percentages from 1 to 99 are stored. For example, 14 passes 14 < 99 and 14
                // % 7 == 0 and raises onInfo 701 with 14, while 15 is stored with no event.
                if ((msg.arg2 > 0) && (msg.arg2 < 100)) {
                    Log.d("BSDPlayerAdapter", "###Get buffering " + msg.arg2 + "%.");
                    BSDPlayerAdapter.this.mCachePercent = msg.arg2;
                    if ((BSDPlayerAdapter.this.mCachePercent < 99) && (BSDPlayerAdapter.this.mOnEventListenerMP != null) && (BSDPlayerAdapter.this.mCachePercent % 7 == 0)) {
                        BSDPlayerAdapter.this.mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 0, 701, BSDPlayerAdapter.this.mCachePercent);
                    }
                }
                break;
            case 1001:
                Log.i("BSDPlayerAdapter", "---------msg.what:" + msg.arg1);
                // only states 3 and 10 go on to clear the beginning-of-clip flag
                switch (msg.arg1) {
                case 15:
                    Log.w("BSDPlayerAdapter", "PLAYER_MULIURL_ERROR, Play next");
                    // Every logged state returns early, so only states 3 and 10 reach the flag
                    // reset below the switch.
                    return;
                case 0:
                    Log.d("BSDPlayerAdapter", "PLAYER_INITING");
                    return;
                case 3:
                    break;
                case 4:
                    Log.d("BSDPlayerAdapter", "-------PLAYER_PAUSE");
                    return;
                case 5:
                    Log.d("BSDPlayerAdapter", "-------PLAYER_STOPPED");
                    return;
                case 6:
                    Log.w("BSDPlayerAdapter", "PLAYER_PLAYEND, Play next");
                    if (BSDPlayerAdapter.this.mOnEventListenerMP != null) {
                        BSDPlayerAdapter.this.mOnEventListenerMP.onCompletion(BSDPlayerAdapter.this);
                    }
                    return;
                case 262145:
                    Log.d("BSDPlayerAdapter", "Authorize Error");

                    return;
                case 262146:
                    Log.d("BSDPlayerAdapter", "Authorize Expired");

                    return;
                case 262147:
                    Log.d("BSDPlayerAdapter", "Authorize rental");

                    return;
                case 196612:
                    Log.d("BSDPlayerAdapter", "-------PLAYER_EXIT");
                    return;
                case 10:
                    if (BSDPlayerAdapter.this.mOnEventListenerMP != null) {
                        if (BSDPlayerAdapter.this.mSeeking) {
                            BSDPlayerAdapter.this.mOnEventListenerMP.onSeekComplete(BSDPlayerAdapter.this);
                            BSDPlayerAdapter.this.mSeeking = false;
                        }
                        // Sent on every state 10 whenever a listener is set, with or without a
                        // pending seek.
                        BSDPlayerAdapter.this.mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 0, 702, 100);
                    }
                    break;
                case 11:
                    Log.d("BSDPlayerAdapter", "-------PLAYER_SEARCHING");
                    return;
                case 12:
                    Log.d("BSDPlayerAdapter", "-------PLAYER_SEARCHOK");

                    return;
                case 9:
                    Log.d("BSDPlayerAdapter", "play error!!! ----" + msg.arg2);
                    // The listener always gets this fixed extra code; the player's own code in
                    // arg2 is only logged.
                    int nErrorCode = -5009;
                    if (BSDPlayerAdapter.this.mOnEventListenerMP != null) {
                        BSDPlayerAdapter.this.mOnEventListenerMP.onError(BSDPlayerAdapter.this, 0, 1, nErrorCode);
                    }
                    return;
                default:
                    return;
                }

                if (BSDPlayerAdapter.this.mBeginningOfClip) {
                    BSDPlayerAdapter.this.mBeginningOfClip = false;
                }
                break;
            case 1000:
                Log.d("BSDPlayerAdapter", "get time " + msg.arg1);
                // For example, arg1 = 42 and arg2 = 3600 give a current time of 42000 ms and a
                // total time of 3600000 ms.
                BSDPlayerAdapter.this.mTotalTime = (msg.arg2 * 1000);
                BSDPlayerAdapter.this.mCurrentTime = (msg.arg1 * 1000);
                // Speed and bitrate are reported only when getDownStreamInfo is non-negative; the
                // long speed is cast to int for the onInfo extra.
                if (OttMediaPlayer.getDownStreamInfo() >= 0) {
                    utils.LOGD("BSDPlayerAdapter", "OttMediaPlayer.getDownStreamInfo() >= 0");
                    long speed = OttMediaPlayer.getDownStreamSpeed();
                    int bitrate = OttMediaPlayer.getDownStreamBitrate();
                    if (BSDPlayerAdapter.this.mOnEventListenerMP != null) {
                        BSDPlayerAdapter.this.mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 0, 703, (int)speed);

                        BSDPlayerAdapter.this.mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 0, 705, bitrate);
                    }

                }

                break;
            case 21:
                Log.d("BSDPlayerAdapter", "###AML_OTT_ADS_FINISH!");
                // Set here and cleared by the next state 3 or 10.
                BSDPlayerAdapter.this.mBeginningOfClip = true;
                break;
            case 1003:
                Log.d("BSDPlayerAdapter", "HAS_ERROR_MSG");
                break;
            // Message 1002 and any code not listed fall through to the base Handler.
            case 1002:
            default:
                super.handleMessage(msg);
            }
        }
    };
}
