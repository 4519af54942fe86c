/*
 * Adds pause and buffering tracking to the session statistics, all measured on the server clock.
 * The pause hooks count pauses and add up paused time. The buffering hooks add up buffering time
 * and count buffering events. When a report is sent during a pause or buffering, the ongoing
 * interval is split: the part before the report goes into it, and the rest carries into the next
 * span.
 */
package com.lanvezo.ott.smart.log;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

public class NormalVideoPlayLogStats extends GuideVideoPlayLogStats {

    public static final String TAG = NormalVideoPlayLogStats.class.getSimpleName();

    /**
     * Server-clock bounds of the current pause; onDoUnpause adds their difference to the total.
     */
    protected long mPauseStartTime;
    protected long mPauseEndTime;
    /**
     * True between onBufferingStart and onBufferingEnd; resetPost uses it to restart the buffering
     * interval at the report's end.
     */
    protected boolean mBufferFlag;
    protected boolean mPauseFlag;

    protected void clearFlags() {
        super.clearFlags();
        mPauseEndTime = 0;
        mPauseStartTime = 0;
        mPauseFlag = false;
    }

    public void onDoPause() {
        LogUtils.debug(TAG, "onDoPause", new Object[0]);

        mPauseFlag = true;
        //记录暂停次数
        mPlayLogStatsBean.setPauseCount(mPlayLogStatsBean.getPauseCount() + 1);
        //记录暂停开始时间点（Date）
        mPauseStartTime = AuthenProxy.getInstance().getServerTime();
    }

    /**
     * An unpause without an earlier pause does nothing. For example, a pause at server time 100000
     * and an unpause at 104000 add 4000 ms.
     */
    public void onDoUnpause() {
        LogUtils.debug(TAG, "onDoUnpause", new Object[0]);

        if (mPauseFlag) {
            mPauseFlag = false;
            mPauseEndTime = AuthenProxy.getInstance().getServerTime();

            //记录总暂停播放过程时长
            long duration = mPauseEndTime - mPauseStartTime;
            mPlayLogStatsBean.setPauseSumTimeMsec(mPlayLogStatsBean.getPauseSumTimeMsec() + duration);
        }
    }

    public void onBufferingStart() {
        mBufferFlag = true;
        //记录播放缓冲开始时间（Date）
        mPlayLogStatsBean.setBufferingStartTime(AuthenProxy.getInstance().getServerTime());
    }

    /**
     * For example, buffering from 50000 to 51500 adds 1500 ms and one buffering event.
     */
    public void onBufferingEnd() {
        mBufferFlag = false;
        //记录播放缓冲结束时间（Date）
        mPlayLogStatsBean.setBufferingEndTime(AuthenProxy.getInstance().getServerTime());
        //记录总缓冲时长
        long duration = mPlayLogStatsBean.getBufferingEndTime() -  mPlayLogStatsBean.getBufferingStartTime();
        mPlayLogStatsBean.setTotalBufferingTime(mPlayLogStatsBean.getTotalBufferingTime() + duration);
        //记录缓冲次数
        mPlayLogStatsBean.setBufferingCount(mPlayLogStatsBean.getBufferingCount() + 1);
    }

    /**
     * Closes the open pause up to now before the report, so its time is included.
     */
    public void sendPlayLog(int playExitAction) {
        if (mPauseFlag) {
            onDoUnpause();
            // Still paused: keep the flag so resetPost carries the pause over.
            mPauseFlag = true;
            // Restarts the pause at the point already counted, so if the report is skipped, a
            // later unpause adds only the remainder.
            mPauseStartTime = mPauseEndTime;
        }
        super.sendPlayLog(playExitAction);
    }

    /**
     * A pause that continues restarts at the report's end with a pause count of 1, and ongoing
     * buffering restarts at the same point.
     */
    protected void resetPost() {
        super.resetPost();
        if (mPauseFlag) {
            mPauseStartTime = mPlayLogStatsBean.getPlayEndTime();
            mPlayLogStatsBean.setPauseCount(1);
        }
        if (mBufferFlag) {
            mPlayLogStatsBean.setBufferingStartTime(mPlayLogStatsBean.getPlayEndTime());
        }
    }
}
