/*
 * Abstract base that ties a SurfaceView's lifecycle to an IOTVMediaPlayer and passes player events
 * on to the views of an IPlayContainer. When the surface is created, it builds the player: the
 * shared one from PlayEngine when preLoad is set, otherwise a new instance. It then wires the
 * play-log object, the event hook and the surface, and initialises the state machine. When the
 * surface is destroyed, it sends the exit play log, tears the player down and may finish the
 * container. executePlayWithLog sets the bookmark and source, reports the play start and starts
 * playback. Many IPlayService callbacks are empty here, while the overlay callbacks drive the
 * pre-ad, bit-rate and try-see views.
 */
package com.lanvezo.baseplayer.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.baseplayer.BasePlayerVideoPlayLogImpl;
import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;
import com.milavia.crash.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public abstract class BasePlayController implements SurfaceHolder.Callback, IPlayService{

    private static final String TAG = BasePlayController.class.getSimpleName();

    protected Context mContext;
    /**
     * Supplies the views and receives the finish, onEnd and onShowOrder calls; most methods use it
     * without a null check, so it must be non-null after construction.
     */
    protected IPlayContainer mPlayContainer;
    /**
     * Set only when the container returns a media view; otherwise it stays null, which
     * destroyPlayer checks.
     */
    protected SurfaceHolder mSurfaceHolder;
    protected SurfaceView mMediaView;
    /**
     * Null means no player exists; createPlayer fills it and destroyPlayer clears it, so the pair
     * can run again for each new surface.
     */
    protected IOTVMediaPlayer mMediaPlayer;
    /**
     * When true, the player comes from PlayEngine and executePlayWithLog skips setting the
     * bookmark and play URL.
     */
    protected boolean preLoad = false;

    /**
     * Built only when the container and context are non-null; createPlayer calls init on it and
     * executePlayWithLog calls resetEnd.
     */
    protected PlayerStateMachine mStateMachine;
    protected IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL;
    protected boolean fullScreen = true;
    /**
     * -1 is the unset value; onShowTrySeeTime shows the try-see view only when this is above zero.
     */
    protected int trySeeTime = -1; //记录试看时间
    /**
     * Multiplied by 1000 before setBookMark, and ignored unless it is above zero.
     */
    protected int recordTime = 0; //记录播放时间
    /**
     * When true, destroying the surface removes this callback from the holder and finishes the
     * container; when false, the callback stays registered.
     */
    protected boolean needFinish = true;
    /**
     * Created in createPlayer and nulled by sendPlayLogWhenExit, so the exit log is sent at most
     * once per player.
     */
    BasePlayerVideoPlayLogImpl mVideoPlayLogImpl;

    protected ArrayList<String> playUrls = new ArrayList<>();
    /**
     * A non-empty list takes precedence over the single playUrl in executePlayWithLog.
     */
    protected ArrayList<M3UElement> m3uElements = new ArrayList<>();

    public BasePlayController(IPlayContainer container, Context ct) {
        mPlayContainer = container;
        mContext = ct;
        // On a missing container or context, the overridable onError is called with (1, 5) and
        // construction returns, so mStateMachine stays null.
        if (null == mPlayContainer || null == mContext) {
            LogUtil.e(TAG, "[BasePlayController] null == mPlayContainer || null == mContext");
            onError(1, 5);
            return;
        }

        mStateMachine = new PlayerStateMachine(this);
    }

    /*初始化播放器*/
    public void createPlayer() {
        LogUtils.debug(TAG, "initBesTVPlayer enter" + " mMediaPlayer = " + mMediaPlayer
                + " |getPreLoad() " + preLoad, new Object[0]);

        // Returns early if a player already exists, so repeated surfaceCreated calls keep the
        // current player.
        if (null != mMediaPlayer) {
            return ;
        }

        mMediaView = mPlayContainer.getMediaView();
        if (mMediaView != null) {
            mSurfaceHolder = mMediaView.getHolder();
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Registering this controller lets surfaceCreated and surfaceDestroyed drive
            // createPlayer and destroyPlayer.
            mSurfaceHolder.addCallback(this);
        }

        if (preLoad) {
            mMediaPlayer = PlayEngine.getInstance(mContext).getMediaPlayer();
        } else {
            mMediaPlayer = new IOTVMediaPlayer();
        }
        mMediaPlayer.setContext(mContext.getApplicationContext());

        // Kept if already present; after destroyPlayer it is null, so a new one wraps the newly
        // built player.
        if (mVideoPlayLogImpl == null) {
            mVideoPlayLogImpl = new BasePlayerVideoPlayLogImpl(mMediaPlayer);
        }
        // Overridable hook, empty here; it runs once the player and log object exist and before
        // the surface is attached.
        initPlayerEvent();

        if (mMediaPlayer != null && mMediaView != null) {
            mMediaPlayer.setSurfaceView(mMediaView);
        }

        // The state machine is initialised last, after the player is fully wired.
        mStateMachine.init();
    }

    /*初始化播放器事件,通过回调更新播放器状态等*/
    protected void initPlayerEvent(){}


    public void destroyPlayer() {
        LogUtils.debug(TAG, "onDestroyPlayer---" + " mMediaPlayer = " + mMediaPlayer , new Object[0]);

        // The exit log goes out first, before the player is stopped and released.
        sendPlayLogWhenExit();

        if (null != mMediaPlayer) {
            // Teardown runs stop, release, close, listener removal and reset, in this order, on
            // the same instance.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer.close();
            mMediaPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            mMediaPlayer.setVideoLogEventListener(null);
            mMediaPlayer.reset();
            // Cleared before the surface is touched, so a later createPlayer builds a fresh
            // player. The holder is only touched when a player existed; a player without a media
            // view leaves mSurfaceHolder null, so it is skipped. The callback stays registered
            // when needFinish is false so that a new surface creates a new player.
            mMediaPlayer = null;
            if (mSurfaceHolder != null) {
                if (needFinish) {
                    mSurfaceHolder.removeCallback(this);
                }
                if (mSurfaceHolder.getSurface() != null) {
                    mSurfaceHolder.getSurface().release();
                }
            }
        }
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.trySeeTime = trySeeTime;
    }

    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        createPlayer();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyPlayer();

        // With needFinish false, the container stays open, so a later surfaceCreated can rebuild
        // the player.
        if (needFinish) {
            mPlayContainer.finish();
        }
    }

    public IOTVMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }


    /**
     * Always reports success at this level.
     */
    public boolean onInitData() {
        return true;
    }


    public void onStartPlay() {
        // Hides the pre-ad overlay once playback starts, but only if it is currently shown.
        if (null != mPlayContainer.getPreAdView() && mPlayContainer.getPreAdView().isShow()) {
            mPlayContainer.getPreAdView().hide();
        }
    }


    public void onSeekBy(boolean isBack) {

    }


    public void onSeekEnd() {

    }


    public void onPlayerPause() {

    }


    public void onPlayerUnPause() {

    }


    public void onEnd() {
        // Stops the player if one exists, then tells the container playback has ended in every
        // case.
        if (null != getMediaPlayer()) {
            getMediaPlayer().stop();
        }
        mPlayContainer.onEnd();
    }


    public void loadingShow() {
    }


    public void loadingHide() {
    }


    public void updateProgress(int curtime, int total) {

    }


    public void updateBitRate(int downloadRate, int playRate) {
        LogUtils.debug(TAG, "updateBitRate downloadRate = " + downloadRate + ",playRate=" + playRate, new Object[0]);
        // The bit-rate view is optional; with none, the rates are only logged.
        if (null != mPlayContainer.getBitRateView()) {
            mPlayContainer.getBitRateView().updateBitRate(downloadRate, playRate);
        }
    }


    public void updatePreAD(int elapse, int total) {
        LogUtils.debug(TAG, "updatePreAD" + " elapse = " + elapse + ", total = " + total, new Object[0]);
        if (null == mPlayContainer.getPreAdView()) {
            return ;
        }

        // Zero or negative elapse hides the overlay; otherwise the value is shown as text, e.g.
        // elapse 5 shows "5"; total is only logged.
        if (elapse <= 0) {
            mPlayContainer.getPreAdView().hide();
        }else {
            mPlayContainer.getPreAdView().updateElapseTime(String.valueOf(elapse));
            mPlayContainer.getPreAdView().show();
        }
    }


    public IPreAd getPreAD() {
        // Unlike the other view calls, this one guards against a null container.
        return (null == mPlayContainer) ? null : mPlayContainer.getPreAdView();
    }


    public int getTrySeeTime() {
        return trySeeTime;
    }

    public void onShowTrySeeTime() {
        LogUtils.debug(TAG, "onShowTrySeeTime mTrySeeTime = " + trySeeTime, new Object[0]);
        // Shows the view only if it exists, is not already visible and a positive try-see time was
        // set.
        if (mPlayContainer.getTrySeeView() != null && !mPlayContainer.getTrySeeView().isShow() && trySeeTime > 0) {
            mPlayContainer.getTrySeeView().show();
        }
    }


    public void onShowOrder(boolean isTrySeeEnd) {
        // isTrySeeEnd is not used; the call always goes to the container.
        mPlayContainer.onShowOrder();
    }


    public int getRecordTime() {
        return recordTime;
    }


    public void onShowRecordSeek(boolean needResetTime) {
    }


    /**
     * Empty here; the constructor calls it with (1, 5) when its arguments are missing.
     */
    public void onError(int what, int extra) {

    }

    /**
     * 通过在调用Player的错误上上报的错误信息判断播放错误码
     */
    protected int getMediaErrorCode() {
        // Takes the text before the first comma of the player's error report, e.g. "1001,x" gives
        // 1001; any exception, such as no player, no report or non-numeric text, falls back to
        // 50299.
        int errCode;
        try {
            LogReport lr = mMediaPlayer.getLogReport();
            LogUtils.debug(TAG, "getMediaErrorCode" + " lr.errorCode = " + lr.errorCode, new Object[0]);

            errCode = Integer.parseInt(lr.errorCode.split(",")[0]);
            LogUtils.debug(TAG, "getMediaErrorCode" + " errCode = " + errCode, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            errCode = 50299;
        }
        return errCode;
    }

    protected void sendPlayLogWhenExit(){
        if (null != mVideoPlayLogImpl) {
            LogUtils.info(TAG, "sendPlayLogWhenExit", new Object[0]);

            // Sends the log with 2, then nulls the object, so a second call does nothing.
            mVideoPlayLogImpl.sendPlayLog(2);
            mVideoPlayLogImpl = null;
        }
    }

    protected void executePlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo,
                                      Map<String, String> headers,
                                      boolean isLive,
                                      boolean auto) {

        // Without a player, nothing is set, reported or played.
        if (mMediaPlayer == null) {
            LogUtils.error(TAG, "startPlayWithLog mMediaPlayer == null", new Object[0]);
            return ;
        }


        //Parse taskId from the play url
        String taskID = null;
        // A _taskId query parameter, when present, replaces taskID, e.g. a URL ending
        // "?_taskId=42" sets "42"; when it is absent, the existing value is kept.
        Uri oUri = Uri.parse(videoPlayLogItemInfo.playUrl);
        if(oUri != null) {
            taskID = oUri.getQueryParameter("_taskId");
            if(taskID != null)
                videoPlayLogItemInfo.taskID = taskID;
        }

        LogUtils.debug(TAG, "startPlayWithLog" + " playType = " + videoPlayLogItemInfo.playType + ", playUrl = " + videoPlayLogItemInfo.playUrl
                + ", itemCode = " + videoPlayLogItemInfo.itemCode + ", videoClipCode = " + videoPlayLogItemInfo.videoClipCode
                + ", categroyCode = " + videoPlayLogItemInfo.categroyCode + ", recommendID = " + videoPlayLogItemInfo.recommendID + ", taskID = " + videoPlayLogItemInfo.taskID, new Object[0]);


        // recordTime 90 gives setBookMark(90000); this is skipped when recordTime is zero or the
        // player was preloaded.
        if (recordTime > 0 && !isPreLoad()) {
            mMediaPlayer.setBookMark(recordTime * 1000);
        }

        if (!isPreLoad()) {
            LogUtils.debug(TAG, "startPlayWithLog isPreLoad = false, headers = " + headers + ", isLive = " + isLive, new Object[0]);

            // A non-empty M3U list is played instead of the single playUrl.
            if(m3uElements != null && !m3uElements.isEmpty()){
                mMediaPlayer.setPlayUrl(m3uElements, headers);
            }else{
                mMediaPlayer.setPlayUrl(videoPlayLogItemInfo.playUrl, headers, isLive);
            }
        }

        // The play start is reported only while a log object exists; the first argument is 4 for
        // auto and 3 otherwise.
        if (mVideoPlayLogImpl != null) {
            int orderType = 0;
            if (!TextUtils.isEmpty(videoPlayLogItemInfo.isOrder)) {
                // A non-empty isOrder must hold an integer string, since Integer.valueOf parses
                // it; payType is filled only when orderType is 1.
                orderType = Integer.valueOf(videoPlayLogItemInfo.isOrder);
            }

            String payType = "";
            if(orderType == 1) {
                payType = String.valueOf(videoPlayLogItemInfo.isPay);
            }

            /*
            * 用户点击播放，播放上报：doPlay(...)
            * */

            mVideoPlayLogImpl.onDoPlay(
                    auto ? 4 : 3,
                    videoPlayLogItemInfo.itemCode,
                    videoPlayLogItemInfo.categroyCode,
                    videoPlayLogItemInfo.playUrl,
                    videoPlayLogItemInfo.playType,
                    videoPlayLogItemInfo.itemType,
                    orderType, payType,
                    BasePlayController.class.getCanonicalName(),
                    videoPlayLogItemInfo.channelName,
                    videoPlayLogItemInfo.videoClipCode,
                    videoPlayLogItemInfo.productCode,
                    videoPlayLogItemInfo.recommendID,
                    "",
                    videoPlayLogItemInfo.channelCode,
                    videoPlayLogItemInfo.programmName,
                    videoPlayLogItemInfo.programmId,
                    videoPlayLogItemInfo.startDuration,
                    videoPlayLogItemInfo.endDuration,
                    videoPlayLogItemInfo.recInfo
            );
        }
        // The surface is set again just before play, and resetEnd runs on the state machine after
        // play is called.
        mMediaPlayer.setSurfaceView(mMediaView);
        mMediaPlayer.play(videoPlayLogItemInfo);
        mStateMachine.resetEnd();
    }
}
