/*
 * Collects playback quality figures for one play session of a media player and reports them as QoS
 * logs. The constructor subscribes to the player's prepared, seek and buffering callbacks.
 * Buffering callbacks add up the first-buffer time, the total time and a count. Player events
 * update the min and max play and download rates, the ad state and the position. The first playing
 * event sends a start log once. Completion, an error or an outside call to sendPlayLog sends the
 * full play log, at most once per instance. The setters supply the item, category, channel and URL
 * details that both logs read, so they belong before playback.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GuideVideoPlayLog implements IBesTVMPEventListener,
        IBufferingListener, IPreparedListener, ISeekCompleteListener {
    private static final String TAG = "GuideVideoPlayLog";

    private BesTVMediaPlayer mMediaPlayer;

    private String mItemCode = "";
    private String mCategoryCode = "";

    private int mMaxDownloadRate = 0;
    /**
     * Min rates use 0 as "not yet sampled", so the first sample always replaces them while max
     * rates only grow.
     */
    private int mMinDownloadRate = 0;

    private long mPlayStartTime;
    private long mPlayEndTime;

    private String mTaskID = "";
    private String mPlayUrl = "";
    private String mCDN = "";
    private int mMaxPlayRate = 0;
    private int mMinPlayRate = 0;
    private int mErrorCode;
    /**
     * Reported as the loading type. Prepared and the first playing event set it to 1; an error
     * arriving before the first playing event sets it to 0.
     */
    private int mVideoLoadFlag = 1;

    private long mBufferingStartTime;
    private long mBufferingEndTime;
    private long mFirstPlayBufferingTime;
    private long mTotalBufferingTime;
    private int mBufferingCount;
    private int mPlayExitType;
    private int mPlayType;
    private String mSsid = "";

    private int mVideoType;
    private String mChannelCode = "";
    private String mChannelName = "";
    private String mProgrammeName = "";

    /**
     * Stays true until the first completed buffering interval is stored as the first-play
     * buffering time.
     */
    private boolean mFirstBuffering = true;
    private boolean mFirstPlaying = true;
    /**
     * Set once the play log is sent; later sendPlayLog calls return at once, so each instance
     * reports at most one play log.
     */
    private boolean mHasSentPlayLog;

    private boolean mPlayAd;
    private int mAdWatchingTime;
    private int mAdExitType;
    private ArrayList<String> mAdCodeList;
    private int mAdCountDownSecond;
    private int mCurPosition;
    private int mDuration;
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss");

    public GuideVideoPlayLog(BesTVMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingListener(this);
    }

    @Override
    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
        // The third event parameter selects the branch; the playing branch also reads parameters 4
        // to 8, and the error branch reads parameter 4 as its code.
        int mediaPlayerEvent = event.getParam3();
        LogUtils.debug(TAG, "onBesTVMediaPlayerEvent, status: " + mediaPlayerEvent);

        switch (mediaPlayerEvent) {
            /*
             * 起播
             */
            case 3:

                int playRate = event.getParam7();
                int downloadRate = event.getParam8();
                LogUtils.debug(TAG, "onBesTVMediaPlayerEvent, " +
                        " BESTV_PLAYER_PLAYING, playRate: " + playRate +
                        ", downloadRate: " + downloadRate);

                // 播放码率
                if (playRate > mMaxPlayRate) {
                    mMaxPlayRate = playRate;
                }
                // With samples 800 then 500 the min goes 0 to 800 to 500. A sample of 0 sets the
                // min back to 0, so the next sample replaces it again.
                if (mMinPlayRate == 0 || playRate < mMinPlayRate) {
                    mMinPlayRate = playRate;
                }
                // 加载码率
                if (downloadRate > mMaxDownloadRate) {
                    mMaxDownloadRate = downloadRate;
                }
                if (mMinDownloadRate == 0 || downloadRate < mMinDownloadRate) {
                    mMinDownloadRate = downloadRate;
                }
                // ad
                mPlayAd = mMediaPlayer.ifAD();
                if (mPlayAd) {
                    // 片头广告倒计时
                    mAdCountDownSecond = event.getParam6();
                    // 广告播放列表
                    mAdCodeList = mMediaPlayer.getAdList();
                }
                // 当前播放位置
                mCurPosition = event.getParam5();
                // Only the first playing event captures the duration and sends the start log;
                // clearing the flag keeps later playing events from resending it.
                if (mFirstPlaying) {
                    mVideoLoadFlag = 1;
                    // 视频播放总时长
                    mDuration = event.getParam4();
                    sendStartPlayLog();
                    mFirstPlaying = false;
                }
                break;
            /*
             * MP发送的播放完成消息
             */
            case 6:
                mPlayEndTime = AuthenProxy.getInstance().getServerTime();
                if (mPlayAd) {
                    // A countdown of 0 counts the ad as watched in full. Otherwise, with duration
                    // 15 and countdown 5, the watching time is 10 and the exit type is 0.
                    if (mAdCountDownSecond == 0) {
                        mAdWatchingTime = mDuration;
                        mAdExitType = 1;
                    } else {
                        mAdWatchingTime = mDuration - mAdCountDownSecond;
                        mAdExitType = 0;
                    }
                }
                mPlayExitType = 4;
                sendPlayLog();
                break;
            /*
             * 播放时，发生错误
             */
            case 9:
                mErrorCode = event.getParam4();
                // On an error before any playing event, the load flag becomes 0 and the start time
                // is stamped now. Clearing mFirstPlaying stops a later playing event from sending
                // a start log.
                if (mFirstPlaying) {
                    mVideoLoadFlag = 0;
                }
                mPlayExitType = 1;

                if (mFirstPlaying) {
                    mPlayStartTime = System.currentTimeMillis();
                    mFirstPlaying = false;
                }
                mPlayEndTime = AuthenProxy.getInstance().getServerTime();
                sendPlayLog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared() {
        LogUtils.debug(TAG, ">> onPrepared");
        // The start time comes from the server clock; sendPlayLog stamps the device time only if
        // this never ran.
        mPlayStartTime = AuthenProxy.getInstance().getServerTime();
        mVideoLoadFlag = 1;
    }

    @Override
    public void onSeekComplete() {
        LogUtils.debug(TAG, ">> onSeekComplete");
    }

    @Override
    public void onBufferingStart() {
        LogUtils.debug(TAG, ">> onBufferingStart");
        mBufferingStartTime = System.currentTimeMillis();
    }

    @Override
    public void onBufferingEnd() {
        LogUtils.debug(TAG, ">> onBufferingEnd");
        // An end without a recorded start is ignored. Both stamps are reset so a repeated end
        // can't count twice. For example, a start at 1000 and an end at 1600 add 600 to the total
        // and 1 to the count, and the first such interval also becomes the first-play buffering
        // time.
        if (mBufferingStartTime > 0) {
            mBufferingEndTime = System.currentTimeMillis();

            long bufferingDuration = mBufferingEndTime - mBufferingStartTime;
            if (mFirstBuffering) {
                mFirstPlayBufferingTime = bufferingDuration;
                mFirstBuffering = false;
            }
            mTotalBufferingTime += bufferingDuration;
            ++mBufferingCount;
        }
        mBufferingStartTime = 0;
        mBufferingEndTime = 0;
    }

    private void sendStartPlayLog() {
        // Fills the same counters as the play log but fixes the action to "9" and sends no begin
        // or end time. Averages are the midpoint of max and min: max 2000 and min 1000 give 1500,
        // with integer division.
        VideoPlayQosLog log = new VideoPlayQosLog(5);

        // 1
        log.setItemCode(getItemCode());
        // 2
        log.setVideoClipCode("");
        // 3
        log.setPauseSumTime(0);
        // 4
        log.setPauseCount(0);
        // 5
        log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
        // 6
        log.setLoadingTime((int) mTotalBufferingTime);
        // 7
        log.setLoadingCount(mBufferingCount);
        // 8
        log.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate) / 2);
        // 9
        log.setDownMaxRate(mMaxDownloadRate);
        // 10
        log.setDownMinRate(mMinDownloadRate);
        // 11
        log.setDownMaxShake(0);
        // 12
        log.setAction(String.valueOf(9));
        // 13
        log.setErrorCode(String.valueOf(mErrorCode));
        // 14
        log.setTaskId(mTaskID);
        // 15
        log.setPlayAvgRate((mMaxPlayRate + mMinPlayRate) / 2);
        // 16
        log.setPlayMaxRate(mMaxPlayRate);
        // 17
        log.setPlayMinRate(mMinPlayRate);
        // 18
        log.setPlayRateShake(0);
        // 19
        log.setPlayRateShakeCount(0);
        // 20
        log.setLoadingType(mVideoLoadFlag);
        // 21
        log.setCdnSource(mCDN);
        // 22
        log.setAppCode("");
        // 23
        log.setPlayType(mPlayType);
        // 24
        log.setChannelCode(mChannelCode);
        // 25
        log.setStartDuration("");
        // 26
        log.setPlaySource("");
        // 27
        log.setChannelName(getChannelName());
        // 28
        log.setProgramme("");
        // 29
        log.setProgrammeName(getProgrammeName());
        // 30
        log.setRecId("");

        // init is called before every send, from this method and from sendPlayLog alike.
        QosManagerProxy qos = QosManagerProxy.getInstance();
        qos.init();
        qos.send(log);
    }

    /**
     * Public so the owner can report an exit itself; setPlayExitType and setPlayEndTime should
     * come first, or the last exit type and end time set by events are used.
     */
    public void sendPlayLog() {
        if (mHasSentPlayLog) {
            return;
        }

        LogUtils.debug(TAG, ">> sendPlayLog");
        VideoPlayQosLog log = new VideoPlayQosLog(4);

        // 1
        log.setItemCode(getItemCode());
        // 2
        log.setVideoClipCode("");
        LogUtils.debug(TAG, ">> sendPlayLog, mPlayStartTime: " + mPlayStartTime
                + " , mPlayEndTime: " + mPlayEndTime);
        // 开始时间
        if (mPlayStartTime == 0) {
            mPlayStartTime = System.currentTimeMillis();
        }
        log.setBeginTime(mPlayStartTime);

        // 结束时间
        if (mPlayEndTime == 0) {
            mPlayEndTime = System.currentTimeMillis();
        }
        log.setEndTime(mPlayEndTime);
        // 3
        log.setPauseSumTime(0);
        // 4
        log.setPauseCount(0);
        // 5
        log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
        // 6
        log.setLoadingTime((int) mTotalBufferingTime);
        // 7
        log.setLoadingCount(mBufferingCount);
        // 8
        log.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate) / 2);
        // 9
        log.setDownMaxRate(mMaxDownloadRate);
        // 10
        log.setDownMinRate(mMinDownloadRate);
        // 11
        log.setDownMaxShake(0);
        // 12
        log.setAction(String.valueOf(mPlayExitType));
        // 13
        log.setErrorCode(String.valueOf(mErrorCode));
        // 14
        log.setTaskId(mTaskID);
        // 15
        log.setPlayAvgRate((mMaxPlayRate + mMinPlayRate) / 2);
        // 16
        log.setPlayMaxRate(mMaxPlayRate);
        // 17
        log.setPlayMinRate(mMinPlayRate);
        // 18
        log.setPlayRateShake(0);
        // 19
        log.setPlayRateShakeCount(0);
        // 20
        log.setLoadingType(mVideoLoadFlag);
        // 21
        log.setCdnSource(mCDN);
        // 22
        log.setPackageName("");
        // 23
        log.setPlayType(mPlayType);
        // 24
        log.setChannelCode(mChannelCode);
        // 25
        log.setStartDuration("");
        // 26
        log.setCategoryCode(getCategoryCode());
        // 27
        log.setRecId("");
        // 28
        log.setPlaySource("");
        // 29
        log.setChannelName(getChannelName());
        // 30
        log.setProgrammeId("");
        // 31
        log.setProgrammeName(getProgrammeName());
        // 32
        log.setAppCode("");
        // 33
        log.setOrderType(0);
        // 34
        log.setProductCode("");
        // 35
        log.setPayType("");
        // 36
        log.setItemType(getVideoType());

        // 片头广告条数
        // 片头广告id
        int adCount = 0;
        // With no ad list the count is 0 and getAdCodes returns an empty string.
        if (mAdCodeList != null) {
            adCount = mAdCodeList.size();
        }
        log.setAdCount(adCount);
        String adCodes = getAdCodes();
        log.setAdContentCode(adCodes);
        log.setAdPlayTime(mAdWatchingTime);
        // 片头广告退出类型
        if (mPlayAd) {
            log.setAdBackType(mAdExitType);
        }

        QosManagerProxy qos = QosManagerProxy.getInstance();
        qos.init();
        qos.send(log);
        // The flag is set only after send returns, so an exception in building or sending leaves a
        // retry possible.
        mHasSentPlayLog = true;
    }

    private String getAdCodes() {
        String codes = "";

        // Joins the codes with a trailing ';' after each one, so ["a", "b"] gives "a;b;", and a
        // null or empty list gives "".
        if(mAdCodeList!=null && mAdCodeList.size()!=0) {
            int adCount = mAdCodeList.size();

            StringBuilder codesBuilder = new StringBuilder();
            for (String adCode : mAdCodeList) {
                codesBuilder.append(adCode).append(';');
            }
            codes = codesBuilder.toString();
        }

        return codes;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemCode) {
        mItemCode = itemCode;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        mCategoryCode = categoryCode;
    }

    public void setPlayExitType(int playExitType) {
        mPlayExitType = playExitType;
    }

    public void setPlayEndTime(long playEndTime) {
        mPlayEndTime = playEndTime;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }

    public void setChannelCode(String channelCode) {
        mChannelCode = channelCode;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getProgrammeName() {
        return mProgrammeName;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;

        if (!TextUtils.isEmpty(mPlayUrl)) {
            String taskId = Uri.parse(mPlayUrl).getQueryParameter("_taskId");
            if (taskId != null) {
                mTaskID = taskId;
            }

            String cdn = Uri.parse(playUrl).getAuthority();
            if (cdn != null) {
                mCDN = cdn;
            }
        }
    }
}
