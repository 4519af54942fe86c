/*
 * Runs a background countdown that fires a Runnable once the timer has been active (not idle) for
 * a set duration, measured on the elapsedRealtime clock. setAction must be called before start, or
 * run exits at once. setTimerIdle(false) starts the countdown from the current time and wakes the
 * waiting loop, while setTimerIdle(true) parks the loop in wait until it is started again. The
 * loop checks about once a second, so the action fires up to roughly a second after the deadline.
 * shutdown sets the stop flag and interrupts any wait or sleep.
 */
package com.lanvezo.ott.screensaver;

import android.os.SystemClock;

import com.lanvezo.ott.utils.LogUtils;

class TimerThread extends Thread {
    private static final String TAG = TimerThread.class.getSimpleName();
    /**
     * Milliseconds of activity before the action fires; 3 * 60 * 1000 = 180000.
     */
    private long mDuration = 3 * 60 * 1000;    // default 3min

    private Runnable mAction;
    private volatile boolean mStop;            // whether or not stop the thread
    private volatile boolean mIdle = true;     // whether or not stop the time calculate
    private long mReachTime;                   // the time when the action should be started

    public TimerThread() {
        super("screensaver-timer");
    }

    public void setDuration(long duration) {
        // Zero or negative input falls back to 180000 ms.
        mDuration = (duration > 0) ? duration : 3 * 60 * 1000;
        LogUtils.debug(TAG, "[setDuration] set mDuration=" + mDuration + ", duration=" + duration);
    }

    public void setAction(Runnable action) {
        mAction = action;
    }

    public void resetTime() {
        final long currTime = SystemClock.elapsedRealtime();
        // E.g. a reset at elapsed 1000 with the default gives a deadline of 181000.
        mReachTime = currTime + mDuration;
        LogUtils.debug(TAG, "[resetTime] currTime=" + currTime + ", mReachTime=" + mReachTime);
    }

    public void setTimerIdle(boolean isIdle) {
        LogUtils.debug(TAG, "[setTimerIdle] isIdle=" + isIdle);
        mIdle = isIdle;
        resetTime();
        synchronized (this) {
            notify();
        }
    }

    public void shutdown() {
        LogUtils.debug(TAG, "[shutdown]");
        mStop = true;
        interrupt();
    }

    @Override
    public void run() {
        LogUtils.debug(TAG, "[run] timer started");
        if (mAction == null) {
            LogUtils.warn(TAG, "[run] timer action not set, exit");
            return;
        }

        resetTime();
        while (!mStop) {
            if (!mIdle) {
                long currTime = SystemClock.elapsedRealtime();
                if (currTime > mReachTime) {
                    LogUtils.debug(TAG, "[run] start action, currTime=" + currTime + ", mReachTime=" + mReachTime);
                    // Idle is set before the action runs, so afterwards the loop waits instead of
                    // firing again; the action runs on this timer thread.
                    setTimerIdle(true);
                    mAction.run();
                }
            }

            try {
                if (mIdle) {
                    synchronized (this) {
                        LogUtils.debug(TAG, "[run] timer into wait status");
                        this.wait();
                    }
                }

                this.sleep(1000);
            } catch (InterruptedException ex) {
            }

        }

        LogUtils.debug(TAG, "[run] timer stoped");
    }
}
