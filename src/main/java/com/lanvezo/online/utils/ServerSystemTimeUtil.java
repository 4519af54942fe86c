/*
 * Keeps an estimate of server time in milliseconds. A caller sets the last reported server time,
 * and a Timer then adds 500 ms every 500 ms. One lazily created instance holds the state, and
 * reads, writes and timer increments all share one lock.
 */
package com.lanvezo.online.utils;

import android.annotation.SuppressLint;

import com.lanvezo.ott.utils.LogUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ServerSystemTimeUtil {

    private static ServerSystemTimeUtil mInstance = null;

    /**
     * Double-checked creation: only the first caller that gets past the class lock constructs the
     * instance.
     */
    public static ServerSystemTimeUtil getInstance() {
        if (mInstance == null) {
            synchronized (ServerSystemTimeUtil.class) {
                if (mInstance == null) {
                    mInstance = new ServerSystemTimeUtil();
                }
            }
        }

        return mInstance;
    }

    private Timer mIncreaseTimer = null;
    Object mLock = new Object();

    /**
     * Zero until set, so readers such as TimeView compare against 0 before the first sync.
     */
    long mServerSystemTime = 0;

    public long getServerSystemTime() {
        synchronized (mLock) {
            return mServerSystemTime;
        }
    }

    public void setServerSystemTime(long time) {
        synchronized (mLock) {
            mServerSystemTime = time;
            LogUtils.debug("SystemTimeUtil", ",setServerSystemTime mServerSystemTime：" + mServerSystemTime);
        }
    }

    //日期格式字符串转换成Date类型
    @SuppressLint("SimpleDateFormat")
    public Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        // Unlike TimeView.strToDateLong, a failed parse falls back to new Date(1, 1, 1) instead of
        // null, so callers always get a Date.
        if (strtodate == null) {
            strtodate = new Date(1, 1, 1);
        }

        return strtodate;
    }

    public void startIncreaseTimer() {
        LogUtils.debug("SystemTimeUtil", "startIncreaseTimer()");

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                synchronized (mLock) {
                    mServerSystemTime += 500;
                }
            }
        };

        mIncreaseTimer = new Timer();
        // The first increment comes after 500 ms and then every 500 ms. This method does not
        // cancel an earlier timer, so two running timers would advance the clock twice as fast.
        mIncreaseTimer.schedule(task, 500, 500);
    }

    public void cancelIncreaseTimer() {
        LogUtils.debug("SystemTimeUtil", "cancelIncreaseTimer() ");

        if (mIncreaseTimer != null) {
            mIncreaseTimer.cancel();
            mIncreaseTimer = null;
        }
    }

    //获取报时时间进行处理
    public void initIncreaseTimerAndStart(long time) {
        // Cancelling first leaves a single timer incrementing once the clock is reset to the new
        // value.
        cancelIncreaseTimer();

        setServerSystemTime(time);
        startIncreaseTimer();
    }
}
