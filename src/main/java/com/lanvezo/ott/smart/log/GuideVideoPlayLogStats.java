/*
 * Collects quality-of-service statistics for one playback session into a PlayLogStatsBean and
 * sends them through the QoS manager proxy. onDoPlay clears the flags, reinitializes the bean and
 * records the item, URL and start time. onPlayInfoTrack then feeds in rate, position and duration
 * samples, marks the first frame and drives periodic reports through onPlaying. sendPlayLog sends
 * a report on completion (exit action 0), on error (1) or once per interval (2). After each sent
 * report, resetPost moves the start time forward and zeroes the per-report counters. Report times
 * come from the server clock, while load time and interval timing use the boot clock.
 */
package com.lanvezo.ott.smart.log;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GuideVideoPlayLogStats extends BasePlayLogStats {

    public static final String TAG = GuideVideoPlayLogStats.class.getSimpleName();

    /**
     * Reports covering less than this many milliseconds of server time are dropped unless the exit
     * action is 1.
     */
    private final int PLAY_LOG_SEND_MIN_TIME_MSEC = 1000;
    /**
     * Set in the constructor from a module value in minutes multiplied by 60000, so "5" gives
     * 300000 ms.
     */
    private long TM_TPLAY_POST_INTERVAL = 0;//播放中定时上报日志的间隔,0不上报

    /**
     * Holds whether the latest onPlayInfoTrack sample was an ad; while it is true, sendPlayLog
     * sends nothing.
     */
    protected boolean mIfAd;
    /**
     * Forms the first half of the "start:exit" action string in each report; clearFlags sets it to
     * 3 until onDoPlay supplies a value.
     */
    protected int mStartPlayAction;
    /**
     * Guards onPlayFirstFrame so the first-frame load time is recorded once per session.
     */
    protected boolean mPlayFirstFrame;
    /**
     * Boot-clock milliseconds at onDoPlay, used as the base for the first-frame load time.
     */
    protected long mDoPlayBootTimeMSec;
    /**
     * True from clearFlags until the first non-ad track sample or an error; while it is true,
     * sendPlayLog sends nothing.
     */
    protected boolean mNotStartPlay;
    protected PlayLogStatsBean mPlayLogStatsBean;
    /**
     * Boot-clock window for periodic reports; a start of 0 means onPlaying has not yet opened the
     * window.
     */
    private long mPostStartTime = 0;
    private long mPostEndTime = 0;

    /**
     * Runs at construction and at each onDoPlay to put the session back to "not started";
     * overrides must call super.
     */
    protected void clearFlags() {
        mNotStartPlay = true;
        mStartPlayAction = 3;
        mPlayFirstFrame = false;
        mIfAd = false;
        mPostStartTime = 0;
        mPostEndTime = 0;
    }

    /**
     * The bean is created once and reused; onDoPlay reinitializes it for each session.
     */
    public GuideVideoPlayLogStats() {
        mPlayLogStatsBean = new PlayLogStatsBean();
        clearFlags();

        // The interval is read only here, so a changed module value affects only instances created
        // afterwards.
        String s = AuthenProxy.getInstance().getLocalModuleService("TM_TPLAY_POST_INTERVAL");
        TM_TPLAY_POST_INTERVAL = StringUtils.stringToLong(s) * 60 * 1000;
    }

    private String checkNullToEmptyStr(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Null or empty string arguments are stored as "", so the report never carries null for these
     * fields.
     */
    public void onDoPlay(int startPlayAction, String itemCode, String categoryCode,
                         String playUrl, int playType, int videoType,
                         int orderType, String payType, String packageName,
                         String channelOrPgmName, String videoClipCode, String productCode,
                         String recommendId,String channelPackagesCode,String channelCode,
                         String programmeName,String programmId,String startDuration,String endDuration,
                         String recommendInfo) {
        LogUtils.debug(TAG, "[onDoPlay] " + checkNullToEmptyStr(itemCode) + "|" + checkNullToEmptyStr(videoClipCode), new Object[0]);
        clearFlags();
        // The task ID check below runs after this reset, so a new ID is generated whenever the
        // bean holds none at that point.
        mPlayLogStatsBean.initValue();
        //记录当前开机时间
        mDoPlayBootTimeMSec = SystemClock.elapsedRealtime();
        //记录开始播放时间点（Date）
        mPlayLogStatsBean.setPlayStartTime(AuthenProxy.getInstance().getServerTime());
        //记录开始播放依据的操作
        mStartPlayAction = startPlayAction;
        //记录视频Code
        mPlayLogStatsBean.setItemCode(checkNullToEmptyStr(itemCode));
        mPlayLogStatsBean.setCategoryCode(checkNullToEmptyStr(categoryCode));
        mPlayLogStatsBean.setPlayUrl(checkNullToEmptyStr(playUrl));
        if (TextUtils.isEmpty(mPlayLogStatsBean.getTaskID())) {
            mPlayLogStatsBean.setTaskID(generateTaskId());
        }
        mPlayLogStatsBean.setPlayType(playType);
        mPlayLogStatsBean.setVideoType(videoType);
        mPlayLogStatsBean.setOrderType(orderType);
        mPlayLogStatsBean.setPayType(checkNullToEmptyStr(payType));
        mPlayLogStatsBean.setPackageName(checkNullToEmptyStr(packageName));
        mPlayLogStatsBean.setChannelName(checkNullToEmptyStr(channelOrPgmName));
        mPlayLogStatsBean.setVideoClipCode(checkNullToEmptyStr(videoClipCode));
        mPlayLogStatsBean.setProductCode(checkNullToEmptyStr(productCode));
        mPlayLogStatsBean.setRecommendId(checkNullToEmptyStr(recommendId));
        mPlayLogStatsBean.setChannelCode(checkNullToEmptyStr(channelCode));
        mPlayLogStatsBean.setProgrammeName(checkNullToEmptyStr(programmeName));
        mPlayLogStatsBean.setProgrammId(checkNullToEmptyStr(programmId));
        mPlayLogStatsBean.setStartDuration(checkNullToEmptyStr(startDuration));
        mPlayLogStatsBean.setEndDuration(checkNullToEmptyStr(endDuration));
        mPlayLogStatsBean.setChannelPackagesCode(checkNullToEmptyStr(channelPackagesCode));
        mPlayLogStatsBean.setRecommendInfo(checkNullToEmptyStr(recommendInfo));
    }


    /**
     * Load time is the boot-clock milliseconds since onDoPlay; for example, onDoPlay at 5000 and a
     * first frame at 6200 give 1200. Differences that are not positive are clamped to 0.
     */
    public void onPlayFirstFrame() {
        long curBootElapsedTimeMSec = SystemClock.elapsedRealtime();
        long firstLoadMSec = curBootElapsedTimeMSec - mDoPlayBootTimeMSec;
        if (firstLoadMSec <= 0) {
            firstLoadMSec = 0;
        }
        mPlayLogStatsBean.setFirstPlayBufferingTime(firstLoadMSec);
    }

    public void onPrepared() {
        LogUtils.debug(TAG, ">> onPrepared", new Object[0]);
        mPlayLogStatsBean.setVideoLoadFlag(1);
    }

    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onDoPause() {
    }


    public void onDoUnpause() {
    }

    /**
     * Ad samples only update mIfAd; every statistic and every periodic report comes from non-ad
     * samples.
     */
    public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition,
                                int duration, boolean ifAd, int adCountDownSecond, ArrayList adList) {
        mIfAd = ifAd;
        if (!ifAd) {
            if (playRate > mPlayLogStatsBean.getMaxPlayRate()) {
                mPlayLogStatsBean.setMaxPlayRate(playRate);
            }
            // A stored minimum of 0 means no sample since the last reset, so the first sample is
            // taken as it is; for example, after resetPost a sample of 800 sets 800, and a later
            // 600 lowers it to 600.
            if (mPlayLogStatsBean.getMinPlayRate() == 0 || playRate < mPlayLogStatsBean.getMinPlayRate()) {
                mPlayLogStatsBean.setMinPlayRate(playRate);
            }
            if (downloadRate > mPlayLogStatsBean.getMaxDownloadRate()) {
                mPlayLogStatsBean.setMaxDownloadRate(downloadRate);
            }
            if (mPlayLogStatsBean.getMinDownloadRate() == 0 || downloadRate < mPlayLogStatsBean.getMinDownloadRate()) {
                mPlayLogStatsBean.setMinDownloadRate(downloadRate);
            }

            mPlayLogStatsBean.setCurPosition(curPosition);

            // The first non-ad sample marks the video as loaded, fixes the duration and lets
            // sendPlayLog send.
            if (mNotStartPlay) {
                mPlayLogStatsBean.setVideoLoadFlag(1);
                mPlayLogStatsBean.setDuration(duration);
                mNotStartPlay = false;
            }

            // A position above 0 is taken as the first displayed frame.
            if (!mPlayFirstFrame && curPosition > 0) {
                onPlayFirstFrame();
                mPlayFirstFrame = true;
            }

            // Each non-ad sample also checks whether a periodic report is due.
            onPlaying();
        }
    }

    public void onPlayCompletion() {
        sendPlayLog(0);
    }

    /**
     * Only `what` is stored as the error code; `extra` is not recorded. Exit action 1 also skips
     * the one-second minimum.
     */
    public void onPlayError(int what, int extra) {
        mPlayLogStatsBean.setErrorCode(what);

        // An error before any track sample records a failed load and clears the not-started flag,
        // so this report is still sent.
        if (mNotStartPlay) {
            mPlayLogStatsBean.setVideoLoadFlag(0);
            mNotStartPlay = false;
        }

        sendPlayLog(1);
    }

    /**
     * Also synchronized with the block in onPlaying, so a periodic report and a final report
     * cannot run at the same time.
     */
    public synchronized void sendPlayLog(int playExitAction) {
        if (mIfAd) {
            LogUtils.debug(TAG, "[sendPlayLog] is ad", new Object[0]);
            return;
        }
        // A start time of zero also counts as not started.
        if (mNotStartPlay || mPlayLogStatsBean.getPlayStartTime() == 0) {
            LogUtils.debug(TAG, "[sendPlayLog] 未开始播放过程", new Object[0]);
            return;
        }

        LogUtils.debug(TAG, "[sendPlayLog] " + mStartPlayAction + ":" + playExitAction, new Object[0]);
        //记录播放结束时间
        mPlayLogStatsBean.setPlayEndTime(AuthenProxy.getInstance().getServerTime());
        LogUtils.debug(TAG, "[sendPlayLog] mPlayStartTime: " + mPlayLogStatsBean.getPlayStartTime()
                + " , mPlayEndTime: " + mPlayLogStatsBean.getPlayEndTime(), new Object[0]);

        //播放异常或者播放了1秒及以上才统计
        if (playExitAction != 1
                && mPlayLogStatsBean.getPlayEndTime() -  mPlayLogStatsBean.getPlayStartTime() < PLAY_LOG_SEND_MIN_TIME_MSEC) {
            // Reached when a non-error report spans less than the minimum; for example, start
            // 20000 and end 20600 with exit 0 give 600 ms. Nothing is sent and resetPost is
            // skipped, so the start time stays where it was.
            LogUtils.error(TAG, "[sendPlayLog] playTime < 1 not send", new Object[0]);
            return;
        }

        // For example, onDoPlay with action 1 followed by a periodic report gives "1:2".
        String startPlayAction = String.valueOf(mStartPlayAction) + ":" + String.valueOf(playExitAction);
        VideoPlayQosLog videoPlayQosLog = mPlayLogStatsBean.toVideoPlayQosLog(startPlayAction);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(videoPlayQosLog);

        LogUtils.error(TAG, "[sendPlayLog]  " + videoPlayQosLog.toQosLogString(), new Object[0]);

        //重置
        resetPost();
    }

    /**
     * Opens the window on the first call. On each later call it sends a report with exit action 2
     * once the window reaches TM_TPLAY_POST_INTERVAL; for example, with 300000 ms, a window opened
     * at 10000 triggers at or after 310000.
     */
    public void onPlaying() {
        if (mPostStartTime == 0) {
            mPostStartTime = SystemClock.elapsedRealtime();
        }

        synchronized (this) {
            mPostEndTime = SystemClock.elapsedRealtime();

            // An interval of 0 turns periodic reporting off entirely.
            if (TM_TPLAY_POST_INTERVAL > 0 &&
                    (mPostEndTime - mPostStartTime) >= TM_TPLAY_POST_INTERVAL) {
                LogUtils.debug(TAG, "onPlaying...send ..." + TM_TPLAY_POST_INTERVAL, new Object[0]);

                sendPlayLog(2);
                // The next window starts where this one ended, whether or not sendPlayLog actually
                // sent.
                mPostStartTime = mPostEndTime;
            }
        }
    }

    /**
     * The ID is "EPG", then the auth user ID (or the TV ID when the user ID is empty), then the
     * current local time as 14 digits.
     */
    private String generateTaskId() {
        String userId = ConfigProxy.getInstance().getAuthConfig().getUserID();
        if (TextUtils.isEmpty(userId)) {
            userId = ConfigProxy.getInstance().getSysConfig().getTvID();
        }
        String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String taskId = "EPG" + userId + format;
        LogUtils.debug(TAG, "generateTaskId:" + taskId, new Object[0]);
        return taskId;
    }

    /**
     * The new start time is this report's end time, so each report covers only its own span.
     * Counters, durations and rate extremes go back to 0, and the zeroed minimum rates are
     * refilled by the next sample.
     */
    protected void resetPost() {
        //以本次结束时间作为下次开始时间
        mPlayLogStatsBean.setPlayStartTime(mPlayLogStatsBean.getPlayEndTime());
        //重置缓冲卡次数
        mPlayLogStatsBean.setBufferingCount(0);
        //重置暂停次数
        mPlayLogStatsBean.setPauseCount(0);
        //重置总暂停播放过程时长
        mPlayLogStatsBean.setPauseSumTimeMsec(0);
        //重置首屏时间
        mPlayLogStatsBean.setFirstPlayBufferingTime(0);
        //重置缓冲卡时长
        mPlayLogStatsBean.setTotalBufferingTime(0);
        //重置首屏时间
        mPlayLogStatsBean.setFirstPlayBufferingTime(0);
        //重置最大播放码率
        mPlayLogStatsBean.setMaxPlayRate(0);
        //重置最小播放码率
        mPlayLogStatsBean.setMinPlayRate(0);
        //重置最大下载码率
        mPlayLogStatsBean.setMaxDownloadRate(0);
        //重置最小下载码率
        mPlayLogStatsBean.setMinDownloadRate(0);
    }
}
