/*
 * Wraps a java.util.Timer around one abstract job. start creates the timer and schedules doRun,
 * and stop cancels it and clears the field so a later start can build a fresh timer, since a
 * cancelled Timer cannot be scheduled again. start, stop and isStarted share the timer under the
 * object's lock. Every run, scheduled or triggered, passes through runSafely.
 */
package com.lanvezo.ott.service;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A periodic background job run by a DaemonService: doRun is called after getFirstInterval ms and
 * then every getTaskInterval ms, on the task's own timer thread. Subclasses set mFirstInterval and
 * mTaskInterval (ms) in their constructors. Trigger runs the job once at once, outside the schedule.
 */
public abstract class DaemonTask {
    private static final String TAG = "DaemonTask";

    protected Context mContext = null;
    protected long mFirstInterval = 0;
    protected long mTaskInterval = 0;

    private Timer mTimer = null;

    public abstract void doRun();

    public long getFirstInterval() {
        return mFirstInterval;
    }

    public long getTaskInterval() {
        return mTaskInterval;
    }

    public boolean isNullContext() {
        return mContext == null;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs doRun once; a failure is logged and does not stop the schedule.
     */
    private void runSafely() {
        try {
            doRun();
        } catch (Throwable t) {
            LogUtils.error(TAG, getClass().getSimpleName() + " run failed: " + t);
            t.printStackTrace();
        }
    }

    /**
     * Starts the schedule; a task that is already scheduled is left as it is. A task interval that
     * is not positive runs the job once only.
     */
    public synchronized void start() {
        if (mTimer != null) {
            return;
        }
        // A negative delay would make Timer.schedule throw, so it is clamped to 0; for example,
        // -500 starts the job at once.
        long first = Math.max(0, getFirstInterval());
        long period = getTaskInterval();
        LogUtils.debug(TAG, getClass().getSimpleName() + " start, first-interval : " + first
                + ", task-interval : " + period);
        // A daemon thread, so a pending schedule does not keep the VM from exiting.
        mTimer = new Timer(getClass().getSimpleName(), true);
        TimerTask job = new TimerTask() {
            @Override
            public void run() {
                runSafely();
            }
        };
        // Timer rejects a period of 0 or less, hence the one-shot branch; a period of 60000 runs
        // the job every minute after the first delay.
        if (period > 0) {
            mTimer.schedule(job, first, period);
        } else {
            mTimer.schedule(job, first);
        }
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public synchronized boolean isStarted() {
        return mTimer != null;
    }

    /**
     * Runs the job now on a new thread, without touching the schedule.
     */
    public void Trigger() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSafely();
            }
        }, getClass().getSimpleName() + "-trigger").start();
    }
}
