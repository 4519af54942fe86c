/*
 * Holds one timed job for TimerThread2: a duration, the Runnable to run, an idle flag, and the
 * reach time when the job is due, on the SystemClock.elapsedRealtime clock. reset and setDuration
 * set the reach time to a base plus the duration. The base is the time last passed to
 * setSystemTime, or the current elapsed time if none was set.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;

/**
 * 定时器类:
 */
public class TimerTask {

    /* 定时器时间 */
    private long mDuration;
    /* 终止时间 */
    private long mReachTime;
    /* 执行操作 */
    private Runnable mAction;
    /**
     * New tasks start idle and are not timed until something marks them active.
     */
    private boolean mIdle = true;
    private Long systemClock ;

    /**
     * Leaves the action null and the reach time 0 until setDuration or reset is called.
     */
    public TimerTask(long duration) {
        mDuration = duration;
    }

    public TimerTask(long duration, Runnable action) {
        mDuration = duration;
        mAction = action;
        LogUtils.debug("TimerThread2", "setAction0");
        mReachTime = SystemClock.elapsedRealtime() + mDuration;
    }

    /**
     * 重算结束时间
     */
    public void reset() {
        // Once setSystemTime has been called, its stored time stays the base and does not advance.
        // Repeated resets then give the same reach time until a new time is set.
        if(systemClock != null){
            mReachTime= systemClock+mDuration;
        }else {
            mReachTime = SystemClock.elapsedRealtime() + mDuration;
        }
    }

    public long getReachTime() {
        return mReachTime;
    }

    public Runnable getAction() {
        return mAction;
    }

    /**
     * 设置等待时间，默认以当前时间开始计算
     *
     * @param duration
     *            等待时间(毫秒)
     */
    public void setDuration(long duration) {
        mDuration = duration;
        if(systemClock != null){
            mReachTime= systemClock+mDuration;
        }else {
            mReachTime = SystemClock.elapsedRealtime() + mDuration;
        }
    }

    public void setAction(Runnable action) {
        mAction = action;
        LogUtils.debug("TimerThread2", "setAction");
    }

    public boolean isIdle() {
        return mIdle;
    }

    public void setIdle(boolean idle) {
        mIdle = idle;
    }

    public void setSystemTime(long time) {
        systemClock = time;
    }
}
