/*
 * Hosts a full-size SurfaceView and drives an IOTVMediaPlayer by posting numeric command codes to
 * a MediaThread that each constructor starts. The player work itself happens in the public *Imp
 * methods. Callers first set one source (a URI, a URL list or M3U elements) and then call
 * openVideo. If the surface does not exist yet, the play request is held in toPlay until
 * surfaceCreated arrives. Player events are split: ad-finish events go to the ad report, and all
 * others go to the registered listener. A screen wake lock follows the window's visibility.
 */
package com.valvonia.module;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer.IOTVMediaPlayerEventL;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer.VideoPlayLogItemInfo;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

public class CustomVideoView extends FrameLayout {
    private String TAG = "CustomVideoView";
    /**
     * Created on the first visible window and reused after that; only acquired or released from
     * then on.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * 0 means no size has been set; start applies the window only when both dimensions are
     * positive.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Only the isLive overloads change this, so the two-argument setVideoURI keeps the previous
     * live flag.
     */
    private boolean mIsLive = false;
    private Map<String, String> mHeaders;
    private IBesTVMPEventListener mListener = null;
    private Uri mUri = null;

    private Context mContext = null;

    /**
     * Records an openVideo call made before the surface existed; surfaceCreated reads it once and
     * clears it.
     */
    private boolean toPlay = false;
    private MediaThread mediaTask = null;
    /**
     * Volatile because seekTo writes it while setSeekTimeImp reads it later, possibly on a
     * different thread.
     */
    private volatile int mSeek = 0;

    private IOTVMediaPlayer mPlayer = null;
    /**
     * True only after a play message was posted; surfaceDestroyed checks it to decide whether to
     * post a stop.
     */
    private boolean isPlaying = false;
    private VideoPlayLogItemInfo mVideoPlayLogItemInfo = null;
    private IOTVMediaPlayerEventL mIOTVMediaPlayerEventL = null;
    /**
     * In start this list wins over mM3UElements, which wins over mUri.
     */
    private ArrayList<String> mUrls = null;
    ArrayList<M3UElement> mM3UElements = null;

    /**
     * The thread starts before initVideoView runs, so the create message (0) posted there has a
     * running receiver.
     */
    public CustomVideoView(Context context) {
        super(context);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mediaTask = new MediaThread();
        mediaTask.setCustomViewVideo(this);
        mediaTask.start();
        initVideoView(context.getApplicationContext());
    }

    // message codes are handled by MediaThread:
    // 0 create, 1 play, 2 pause, 3 unpause, 4 seek, 5 stop, 6 release, 7 change window
    private void sendVideoMessage(int msgid) {
        if (mediaTask != null) {
            mediaTask.sendVideoMessage(msgid);
        }
    }

    /**
     * The holder callback is registered before the view is added, so the surfaceCreated that may
     * trigger deferred playback is not missed. Index 0 keeps the surface behind any other
     * children.
     */
    public void initVideoView(Context context) {
        LogUtils.showLog(TAG, "initVideoView start");
        mContext = context.getApplicationContext();
        mVideoWidth = 0;
        mVideoHeight = 0;

        mSurfaceHolder = null;
        mSurfaceView = null;

        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(mSHCallback);
        mSurfaceView.setLayoutParams(videoParams);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setBackgroundColor(0x00000000);
        addView(mSurfaceView, 0);

        sendVideoMessage(0);

        LogUtils.showLog(TAG, "initVideoView end");
    }

    /**
     * A command is posted only when the size actually changes: calling (1280, 720) twice posts
     * code 7 once.
     */
    public void changeVideoWindow(int w, int h) {
        if (mVideoWidth != w || mVideoHeight != h) {
            mVideoWidth = w;
            mVideoHeight = h;

            sendVideoMessage(7);
        }
    }

    public void setEventListener(IBesTVMPEventListener listener) {
        mListener = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        // A list source set earlier would take priority over this URI in start.
        mUrls = null;
        mM3UElements = null;
    }

    public void setVideoURI(Uri uri, Map<String, String> headers, boolean isLive) {
        LogUtils.showLog(TAG, "setVideoURI function uri=" + uri.toString() + "isLive=" + isLive);
        mUri = uri;
        mHeaders = headers;
        mIsLive = isLive;
        mUrls = null;
        mM3UElements = null;
    }

    /**
     * mUri is kept but ignored while M3U elements are set, because start checks them first; a
     * later setVideoURI clears them.
     */
    public void setVideoM3UElements(ArrayList<M3UElement> m3uElements, Map<String, String> headers) {
        mM3UElements = m3uElements;
        mHeaders = headers;
        mUrls = null;
    }

    public void setVideoParam(VideoPlayLogItemInfo videoPlayLogItemInfo) {
        mVideoPlayLogItemInfo = videoPlayLogItemInfo;
    }

    /**
     * mM3UElements is left as is, but start uses the URL list first anyway.
     */
    public void setVideoURIs(ArrayList<String> urls, Map<String, String> headers, boolean isLive) {
        mUrls = urls;
        mHeaders = headers;
        mIsLive = isLive;
    }

    public void stopVideo() {
        LogUtils.showLog(TAG, "stopVideo function");
        sendVideoMessage(5);
        isPlaying = false;
    }

    /**
     * Drops the thread reference after posting code 6, so later commands are silently ignored. The
     * player is then released directly on the calling thread.
     */
    public void releaseVideo() {
        LogUtils.showLog(TAG, "releaseVideo function");
        sendVideoMessage(6);
        if (mediaTask != null) {
            mediaTask = null;
        }
        releaseVideoImp();
    }

    /**
     * Posts play only if a source and a surface both exist. With no surface the request is
     * deferred through toPlay. With a surface but no source nothing happens.
     */
    public void openVideo() {
        LogUtils.showLog(TAG, "openVideo function");
        if ((mUri != null || mM3UElements != null || mUrls != null)
                && mSurfaceHolder != null) {
            sendVideoMessage(1);

            isPlaying = true;
        } else if (mSurfaceHolder == null) {
            toPlay = true;
        }
    }

    public void pause() {
        sendVideoMessage(2);
    }

    public void resume() {
        sendVideoMessage(3);
    }

    public int getDuration() {
        // Returns 0 before a player is created or after release.
        return mPlayer == null ? 0 : mPlayer.getTotalTime();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentTime();
    }

    /**
     * simulated the API for Videoview
     * 
     * @param msec time in ms
     */
    public void seekTo(int msec) {
        mSeek = msec;
        sendVideoMessage(4);
    }

    public int getBufferPercentage() {
        return mPlayer == null ? 0 : mPlayer.getBufferPercent();
    }

    /**
     * Only builds the player and its listener; playImp calls this lazily the first time play runs.
     */
    public void createMediaPlayerImp() {
        mPlayer = new IOTVMediaPlayer();
        mPlayer.setContext(mContext);

        mIOTVMediaPlayerEventL = new IOTVMediaPlayerEventL() {

            @Override
            public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
                // Events with param2 == 9 and log info set go only to the ad report, and only when
                // param5 is 0. With no log info they reach mListener like any other event.
                LogUtils.debug(
                        TAG,
                        "enter onBesTVMediaPlayerEvent : param1 = " + event.getParam1() + ", param2 = "
                                + event.getParam2() + ", param3 = " + event.getParam3()
                                + ", param4 = " + event.getParam4());
                // 9: ad play event
                if (event.getParam2() == 9
                        && mVideoPlayLogItemInfo != null) {
                    LogUtils.showLog("pinyou", "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_AD_PLAY");
                    if (event.getParam5() == 0) {
                        // The ad time is param4 turned into a decimal string, e.g. 15 becomes
                        // "15".
                        String adTime = event.getParam4() + "";
                        String contentCode = event.getParam9();
                        onAdPlayFinished(adTime, contentCode, mVideoPlayLogItemInfo);
                    }
                } else if (mListener != null) {
                    mListener.onBesTVMediaPlayerEvent(event);
                }
            }
        };

        mIOTVMediaPlayerEventL.setEventName("CustomVideoView");
        mPlayer.setEventListener(mIOTVMediaPlayerEventL);
    }

    /**
     * Reports the ad as a pre-roll video ad, using the item and category codes from the play log
     * info.
     */
    private void onAdPlayFinished(String adTime, String contentCode, VideoPlayLogItemInfo itemInfo) {
        LogUtils.showLog("pinyou", "onAdPlayFinished,contentCode=" + contentCode);
        AdProxy.INSTANCE.reportAdDisplayFinish(
                ADTYPE.VIDEO_PRE,
                contentCode,
                itemInfo.itemCode,
                itemInfo.categroyCode,
                adTime,
                "1");
    }

    /**
     * Headers go through setHeaders only for list sources and only when non-empty; the single-URI
     * path passes mHeaders straight to setPlayUrl. The URI branch needs mUri to be set, which
     * openVideo checks before posting play.
     */
    private void start() {
        if (mPlayer != null) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                mPlayer.setMediaPlayerWin(0, 0, mVideoWidth, mVideoHeight);
            }
            if (mUrls != null) {
                if (mHeaders != null && !mHeaders.isEmpty()) {
                    mPlayer.setHeaders(mHeaders);
                }
                mPlayer.setMultiCDNPlayUrls(mUrls, mIsLive);
            } else if (mM3UElements != null) {
                if (mHeaders != null && !mHeaders.isEmpty()) {
                    mPlayer.setHeaders(mHeaders);
                }
                mPlayer.setPlayUrl(mM3UElements, mHeaders);
            } else {
                mPlayer.setPlayUrl(mUri.toString(), mHeaders, mIsLive);
            }
            if (mVideoPlayLogItemInfo != null) {
                mPlayer.play(mVideoPlayLogItemInfo);
            } else {
                mPlayer.play();
            }
        }
    }

    /**
     * The surface is bound on every play, so a player kept from an earlier play also renders into
     * the current surface.
     */
    public void playImp() {
        if (mPlayer == null) {
            createMediaPlayerImp();
        }

        mPlayer.setSurfaceView(mSurfaceView);
        start();
    }

    public void stopImp() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void pauseImp() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void unpauseImp() {
        if (mPlayer != null) {
            mPlayer.unpause();
        }
    }

    /**
     * The window change happens between pause and unpause, so playback resumes at the new size.
     */
    public void resizeVideoImp() {
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.setMediaPlayerWin(0, 0, mVideoWidth, mVideoHeight);
            mPlayer.unpause();
        }
    }

    /**
     * mSeek is read when this runs, so it applies the latest seekTo value, not the value present
     * when the message was posted.
     */
    public void setSeekTimeImp() {
        if (mPlayer != null) {
            mPlayer.setSeekMSTimeEx(mSeek);
        }
    }

    /**
     * Only stores the size without posting a command; it takes effect at the next start or
     * resizeVideoImp.
     */
    public void setMediaPlayerWin(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * The listener is removed before stop and destroy. Setting mPlayer to null makes the getters
     * return 0, and the next playImp builds a new player.
     */
    public void releaseVideoImp() {
        if (mPlayer != null) {
            if (mIOTVMediaPlayerEventL != null) {
                mPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            }
            mPlayer.stop();

            mPlayer.destroy();
            mPlayer = null;
        }
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceHolder = holder;
            LogUtils.showLog(TAG, "surfaceChanged mSurfaceHolder=" + mSurfaceHolder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            LogUtils.showLog(TAG, "surfaceCreated mSurfaceHolder=" + mSurfaceHolder);
            // Replays a play request made before the surface existed; openVideo now sees a holder
            // and posts code 1.
            if (toPlay) {
                openVideo();
                toPlay = false;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.showLog(TAG, "surfaceDestroyed mSurfaceHolder=" + mSurfaceHolder);
            // Clearing the holder afterwards makes a later openVideo defer again until a new
            // surface is created.
            if (isPlaying) {
                stopVideo();
            }
            mSurfaceHolder = null;
        }
    };

    /**
     * Keeps the screen bright only while the window is visible.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.showLog(TAG, "onWindowVisibilityChanged visibility" + visibility);
        if (visibility == VISIBLE) {
            acquireWakeLock(getContext());
        } else {
            releaseWakeLock();
        }
    }

    /**
     * Keeps the screen bright while the view is visible.
     */
    private void acquireWakeLock(Context mContext) {
        // The parameter hides the field mContext and receives the view's own context. A lock that
        // already exists is acquired again only if it is not held.
        if (mWakeLock == null) {
            if (mContext != null) {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                mWakeLock.acquire();
            }
        } else if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

    }

    private void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which would make
        // WakeLock.release throw.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
