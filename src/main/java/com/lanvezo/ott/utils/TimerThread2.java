/*
 * Runs one background thread that checks typed timers about once per second and runs each timer's
 * action after its reach time passes. addTask stores or updates one TimerTask per type, starts the
 * thread on first use and marks the task active. pauseTask, resetTask and shutdown change a task's
 * idle flag through setTimerIdle, which also notifies the thread. When every task is idle, the
 * thread waits on its own monitor until it is notified or interrupted. Each action fires once, and
 * its task then stays idle until something activates it again.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

public class TimerThread2 extends Thread {

    private static final String TAG = TimerThread2.class.getSimpleName();

    /* 下面定义定时器类型ID */

    /* 定义屏保定时器 */
    public static final int SCREEN_SAVER = 1;

    /* 定义节流定时器 */
    public static final int THROTTE_SAVER = 2;

    /* 定义播放器定时器 */
    public static final int CHANNEL_LIVE = 3;

    /**
     * Key is the timer type, so there is at most one task per type. addTask puts into this map
     * while holding its lock.
     */
    protected SparseArray<TimerTask> mTimerTasks = new SparseArray<TimerTask>();

    /**
     * 定时器唤醒间隔 一秒
     */
    protected static final int SLEEP_ONE_SECOND_IN_MILLIS = 1000;

    /**
     * 控制定时器休眠与唤醒
     */
    protected volatile boolean mStop;

    /* 默认定时时间 180 秒 */
    private static final int DEFAULT_DURATION_IN_MILLIS = 180 * 1000;
    /* 默认节流时间 60 分钟 */
    private static final int DEFAULT_DURATION_THROTTLE_IN_MILLIS = 60 * 60 * 1000;

    /**
     * 定时器任务线程，该线程开启后会一直处于运行状态，只能停止不能暂停
     * 若此定时器线程停止后再要开启只能再新建
     */
    public TimerThread2() {
        super("bestv-timer");
    }

    /**
     * 增加任务，若已存在相同类型的任务进行添加会导致上一次的定时任务被重置
     * 执行完action后定时就停止
     *
     * @param type
     *            定时器类型
     * @param duration
     *            超时时间
     * @param action
     *            定时任务处理方法
     */
    public void addTask(int type, long duration, Runnable action) {
        // A null action makes the call do nothing.
        if (action != null) {
            TimerTask timerTask = mTimerTasks.get(type);
            if (timerTask == null) {
                // A non-positive duration for a new task picks a default: 3,600,000 ms (60
                // minutes) for THROTTE_SAVER and 180,000 ms (3 minutes) for every other type.
                TimerTask task = new TimerTask(
                        duration > 0 ? duration : type == THROTTE_SAVER
                                ? DEFAULT_DURATION_THROTTLE_IN_MILLIS
                                : DEFAULT_DURATION_IN_MILLIS, action);
                synchronized (mTimerTasks) {
                    mTimerTasks.put(type, task);
                }
            } else {
                // An existing task takes duration as given, with no default, so 0 makes it due at
                // the next check. The reset after setDuration computes the same reach time again.
                timerTask.setDuration(duration);
                timerTask.setAction(action);
                timerTask.reset();
            }
            // A Thread can be started only once. If this thread has already finished, start throws
            // and the exception is ignored here.
            if (!isAlive()) {
                try {
                    start();
                } catch (Exception e) {
                }
            }
            // Marking the task active also notifies the thread, which may be waiting because every
            // task was idle.
            setTimerIdle(type, false);
        }
    }

    /**
     * pause时重置时间，并设置该action的状态为休眠状态 启动后唤醒定时器
     *
     */
    public void pauseTask(int type) {
        // The reach time is recomputed before the task goes idle. A later setTimerIdle(type,
        // false) on its own therefore counts the duration from the pause, not from the resume.
        resetTime(type);
        setTimerIdle(type, true);
    }

    /**
     * reset时重置时间，并设置该action的状态为激活状态 启动后唤醒定时器
     *
     */
    public void resetTask(int type) {
        resetTime(type);
        setTimerIdle(type, false);
    }

    /**
     * 设置状态
     *
     * @param type
     *            action执行的类型
     * @param isIdle
     *            是否休眠 控制是否对该action进行计时
     */
    public void setTimerIdle(int type, boolean isIdle) {
        Log.d(TAG, "[setTimerIdle] isIdle=" + isIdle+",type="+type);
        // An unknown type changes nothing, but the thread is still notified.
        if (mTimerTasks.get(type) != null) {
            mTimerTasks.get(type).setIdle(isIdle);
        }
        synchronized (this) {
            notify();
        }
    }

    /**
     * 定时器停止
     */
    public void shutdown(int type) {
        Log.d(TAG, "[shutdown]");
        setTimerIdle(type, true);
        // The thread stops only when every task is idle; otherwise this call just idles the one
        // type.
        if (allIdle()) { // 如果全部任务都休眠了，就停止
            mStop = true;
            interrupt(); // 如果线程正在休眠则打断
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "[run] timer started");
        // Tasks must exist before the thread starts. addTask ensures this by storing the task
        // before it calls start.
        if (mTimerTasks.size() == 0) {
            Log.w(TAG, "[run] timer action not set, exit");
            return;
        }
        // Reach times are recomputed from the moment the thread starts, which replaces the ones
        // set in the TimerTask constructors.
        resetTimeAll();
        long currTime;
        while (!mStop) {
            boolean allIdle = allIdle();
            if (!allIdle) {
                currTime = SystemClock.elapsedRealtime();
                synchronized (mTimerTasks) {
                    for (int i = 0; i < mTimerTasks.size(); i++) {
                        int key = mTimerTasks.keyAt(i);
                        TimerTask timerTask = mTimerTasks.get(key);
                        if (!timerTask.isIdle()) {// task
                            // The check is strict and runs about once per second, so an action
                            // fires up to about a second after its reach time. Example: a 180,000
                            // ms task added at elapsed time 0 runs on the first pass after
                            // 180,000.
                            if (currTime > timerTask.getReachTime()) {// 当前事件大于到达时间则执行action
                                Log.d(TAG,
                                        "[run] start action, currTime=" + currTime
                                                + ", mReachTime=" + timerTask.getReachTime()+",action="+timerTask.getAction());
                                // 将时间重置,并设置休眠状态
                                timerTask.reset();
                                // The task is idled before its action runs, so an action that
                                // calls addTask or resetTask for its own type activates it again.
                                // Actions run on this thread while mTimerTasks is locked, so a
                                // slow action delays every other timer.
                                setTimerIdle(key, true);
                                timerTask.getAction().run();
                            }
                        }
                    }
                }
            }
            try {
                if (allIdle) {// 已经设置全部休眠，并且没有处于执行action，则进入等待
                              // 若其中一个线程激活了则唤醒
                    synchronized (this) {
                        // checked again under the monitor that setTimerIdle notifies with, so no notify is lost
                        if (allIdle()) {
                            Log.d(TAG, "[run] timer into wait status");
                            // The thread leaves wait through the notify in setTimerIdle or through
                            // the interrupt from shutdown. An interrupt jumps to the catch, and
                            // the loop then checks mStop again.
                            wait();
                        }
                    }
                }
                // This sleep sets the polling interval, including after a wake-up, so a task
                // activated during the wait is first checked about a second later.
                sleep(SLEEP_ONE_SECOND_IN_MILLIS);
            } catch (InterruptedException e) {
                // 若被打断则停止当前等待，判断是否应该终止。
                continue;
            }
        }
        Log.d(TAG, "[run] timer stoped");
    }

    /**
     * 判断所有定时器是否都处于休眠状态 若其中存在一个未休眠则返回false
     *
     */
    protected boolean allIdle() {
        synchronized (mTimerTasks) {
            for (int i = 0; i < mTimerTasks.size(); i++) {
                int key = mTimerTasks.keyAt(i);
                TimerTask timerTask = mTimerTasks.get(key);
                if (timerTask != null) {
                    if (!timerTask.isIdle()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 重置定时
     *
     */
    public void resetTime(int type) {
        // Does nothing for a type that was never added.
        TimerTask timerTask = mTimerTasks.get(type);
        if (timerTask != null) {
            timerTask.reset();
        }
    }

    /**
     * 重置所有定时任务
     */
    protected void resetTimeAll() {
        synchronized (mTimerTasks) {
            for (int i = 0; i < mTimerTasks.size(); i++) {
                int key = mTimerTasks.keyAt(i);
                TimerTask timerTask = mTimerTasks.get(key);
                if (timerTask != null) {
                    timerTask.reset();
                }
            }
        }
    }

    /**
     * 设置指定类型定时器的时间
     */
    public void setDuration(int type, long time) {
        // Unlike addTask, this changes only the time and leaves the task's idle flag as it was.
        TimerTask timerTask = mTimerTasks.get(type);
        if (timerTask != null) {
            timerTask.setDuration(time);
        }
    }

}
