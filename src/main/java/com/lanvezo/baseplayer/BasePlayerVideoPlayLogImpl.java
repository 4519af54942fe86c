/*
 * Feeds playback events from one BesTVMediaPlayer into a NormalVideoPlayLogStats object that this
 * class creates and keeps. The constructor registers this object as the player's prepared,
 * seek-complete and buffering listener, while the owning screen calls onDoPlay, onDoPause,
 * onDoUnpause and sendPlayLog directly. onDoPlay forwards the play details and also caches them in
 * fields, because a later M3U change event re-sends onDoPlay from that cache with a new URL and
 * possibly a new item code. Each event reaching onBesTVMediaPlayerEvent is then dispatched on its
 * third parameter to buffering, log sending, completion, error or progress reporting.
 */
package com.lanvezo.baseplayer;

import android.text.TextUtils;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.smart.log.NormalVideoPlayLogStats;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BasePlayerVideoPlayLogImpl implements IBesTVMPEventListener, IBufferingListener, IPreparedListener, ISeekCompleteListener {

    private static final String TAG = BasePlayerVideoPlayLogImpl.class.getSimpleName();

    /**
     * Copies of the latest onDoPlay arguments, except the play URL. The M3U change branch reuses
     * them, and it is the only other place that rewrites mItemCode, mChannelName and mStartAction.
     */
    private int mStartAction;
    private String mItemCode;
    private String mCategoryCode;
    private int mPlayType;
    private int mVideoType;
    private int mOrderType;
    private String mPayType;
    private String mChannelName;
    private String mPackageName;
    private String mVideoClipCode;
    private String mProductCode;
    private String mRecommendId;
    private String mChannelPackagesCode;
    private String mChannelCode;

    private String mProgrammeName;
    private String mProgrammId;
    private String mStartDuration;
    private String mEndDuration;
    private String mRecInfo;

    private NormalVideoPlayLogStats mPlayLogStats;

    private BesTVMediaPlayer mMediaPlayer;

    /**
     * The player must be non-null, since it is dereferenced at once to register the three
     * listeners.
     */
    public BasePlayerVideoPlayLogImpl(BesTVMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingListener(this);
        mPlayLogStats = new NormalVideoPlayLogStats();
    }

    @Override
    public void onPrepared() {
        mPlayLogStats.onPrepared();
    }

    /**
     * Seek completions are received here, but nothing is forwarded to the stats object.
     */
    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onBufferingStart() {
        mPlayLogStats.onBufferingStart();
    }

    @Override
    public void onBufferingEnd() {
        mPlayLogStats.onBufferingEnd();
    }

    public void onDoPlay(int startAction, String itemCode, String categoryCode, String playUrl,
                               int playType, int videoType, int orderType, String payType,
                               String packageCode, String channelName, String videoClipCode,
                               String productCode, String recommendId,
                               String channelPackagesCode, String channelCode,
                               String programmeName, String programmId,
                               String startDuration, String endDuration,
                               String recommendInfo
    ) {
        LogUtils.debug(TAG, "[onDoPlay] " + startAction + " | " + itemCode + "|" + videoClipCode);
        // Stats get the call first, and then the fields below are overwritten, so a later M3U
        // change reports against this play's details. Note that packageCode is stored in
        // mPackageName.
        mPlayLogStats.onDoPlay(startAction, itemCode, categoryCode, playUrl,
                playType, videoType, orderType, payType,
                packageCode, channelName, videoClipCode,
                productCode, recommendId,
                channelPackagesCode,  channelCode,
                programmeName,  programmId,
                startDuration,  endDuration,
                recommendInfo);

        mStartAction = startAction;
        mItemCode = itemCode;
        mCategoryCode = categoryCode;
        mPlayType = playType;
        mVideoType = videoType;
        mOrderType = orderType;
        mPayType = payType;
        mChannelName = channelName;
        mPackageName = packageCode;
        mVideoClipCode = videoClipCode;
        mProductCode = productCode;
        mRecommendId = recommendId;
        mChannelPackagesCode = channelPackagesCode;
        mChannelCode = channelCode;

        mProgrammeName = programmeName;
        mProgrammId = programmId;
        mStartDuration = startDuration;
        mEndDuration = endDuration;
        mRecInfo = recommendInfo;
    }

    private void onPlayCompletion() {
        mPlayLogStats.onPlayCompletion();
    }

    private void onPlayError(int errCode, int errParam) {
        mPlayLogStats.onPlayError(errCode, errParam);
    }

    private void onPlayInfoTrack(int playRate, int downloadRate, int playCurrentProgress, int playTotalProgress,
                                 boolean isAd, int cdCountDownSec, ArrayList adList) {
        mPlayLogStats.onPlayInfoTrack(playRate, downloadRate, playCurrentProgress, playTotalProgress, isAd, cdCountDownSec, adList);
    }

    @Override
    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent bestvEvent) {

        LogUtils.verbose(TAG, "[onBesTVMediaPlayerEvent] \n(1: " + bestvEvent.getParam1() +", " +
                " 2: " + bestvEvent.getParam2() +", " + " 3: " + bestvEvent.getParam3() +", " +
                " 4: " + bestvEvent.getParam4() +", " + " 5: " + bestvEvent.getParam5() +", " +
                " 6: " + bestvEvent.getParam6() +", " + " 7: " + bestvEvent.getParam7() +", " +
                " 8: " + bestvEvent.getParam8() +", " + " 9: " + bestvEvent.getParam9() +")");

        // 9: the playing M3U item changed
        if (bestvEvent.getParam2() == 9) {
            LogUtils.debug(TAG, "onBesTVMediaPlayerEvent MPLAYER_M3U_CHANGED");


            // When param5 is 0 the whole event is dropped here, and the status dispatch below is
            // skipped as well.
            if(bestvEvent.getParam5() == 0){
                return;
            }

            // Only the pair param5 == 1 and param3 == 1 re-reports the play; other values go
            // straight to the status switch. After a re-report the switch still runs with status
            // 1, which matches no case.
            if(bestvEvent.getParam5() ==1 && bestvEvent.getParam3() == 1){
            // A param6 of 0 leaves the cached item code and start action unchanged. For example, a
            // cached item "1001" and a param6 of 2002 give item "2002", an empty channel name and
            // start action 4, while a param6 of 1001 keeps the item and gives start action 3.
            if (bestvEvent.getParam6() != 0) {
                String newItemCode = String.valueOf(bestvEvent.getParam6());
                // a different item: the stored channel name no longer applies
                if(!TextUtils.equals(newItemCode, mItemCode)){
                    mChannelName = "";
                    mStartAction = 4;
                } else {
                    mStartAction = 3;
                }
                mItemCode = String.valueOf(bestvEvent.getParam6());
            }
            // The URL comes from the event and not from the cache, because onDoPlay never stores
            // the play URL.
            String playUrl = bestvEvent.getParam9();
            LogUtils.debug(TAG, "[onDoPlay] m3u " + mItemCode + "|" + mVideoClipCode);
            mPlayLogStats.onDoPlay(mStartAction, mItemCode, mCategoryCode, playUrl,
                    mPlayType, mVideoType, mOrderType, mPayType,
                    mPackageName, mChannelName, mVideoClipCode,
                    mProductCode, mRecommendId,
                    mChannelPackagesCode,  mChannelCode,
                    mProgrammeName,  mProgrammId,
                    mStartDuration,  mEndDuration,
                    mRecInfo);
        }
        }

        int status = bestvEvent.getParam3();
        LogUtils.debug(TAG, "onBesTVMediaPlayerEvent, status: " + status);
        // Every event not dropped above passes through this switch, including one that was just
        // re-reported as an M3U change.
        switch (status) {

            case 2:
                onBufferingStart();
                break;

            case 8:
                onBufferingEnd();
                break;

            case 5:
                // Status 5 sends the play log with quit type 0 through delaySendPlayLog, so it
                // runs off the event thread.
                delaySendPlayLog(0);
                break;

            case 6:
                onPlayCompletion();
                break;

            case 9:
                // The error code comes from param4 and its parameter from param5.
                onPlayError(bestvEvent.getParam4(), bestvEvent.getParam5());
                break;

            // play rate and progress report
            case 3:
                int playRate = bestvEvent.getParam7();
                int downloadRate = bestvEvent.getParam8();
                // The order is reversed relative to the names: current progress is param5 and
                // total progress is param4.
                int playCurrentProgress = bestvEvent.getParam5();
                int playTotalProgress = bestvEvent.getParam4();
                // The countdown and the ad list are read only while an ad is playing. Otherwise
                // they stay 0 and null.
                boolean isAd = mMediaPlayer != null ? mMediaPlayer.ifAD() : false;
                int cdCountDownSec = 0;
                if (isAd) {
                    cdCountDownSec = bestvEvent.getParam6();
                }
                ArrayList adList = null;
                if (isAd && mMediaPlayer != null) {
                    adList = mMediaPlayer.getAdList();
                }
                onPlayInfoTrack(playRate, downloadRate, playCurrentProgress, playTotalProgress, isAd, cdCountDownSec, adList);
                break;

            default:
                break;
        }
    }

    /**
     * Each call creates a new Timer and schedules the task with no delay, so sendPlayLog runs on
     * that timer's own thread rather than the caller's. The task cancels itself after its single
     * run.
     */
    private void delaySendPlayLog(final int quitType) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                sendPlayLog(quitType);
                this.cancel();
            }
        };
        timer.schedule(task, 0L);
    }

    public void onDoPause() {
        LogUtils.debug(TAG, "[onDoPause]");
        mPlayLogStats.onDoPause();
    }

    public void onDoUnpause() {
        mPlayLogStats.onDoUnpause();
    }


    /**
     * The owner can also call this directly with its own quitType, in which case it runs on the
     * calling thread.
     */
    public void sendPlayLog(int quitType) {
        LogUtils.debug(TAG, "[sendPlayLog] " + quitType);
        mPlayLogStats.sendPlayLog(quitType);
    }
}
