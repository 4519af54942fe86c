/*
 * Draws the current 12-hour time as an AM/PM image and four digit images, refreshed by a
 * background thread that wakes once a second, reads Calendar and posts a Time message with what 16
 * to mHandler. The handler keeps the last drawn time in curTime and redraws only when the hour or
 * minute changes. The two-argument constructor inflates the layout and finds the images,
 * onFinishInflate starts the thread, and stopPreview ends the loop and blocks further redraws.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Calendar;

public class TimeView extends LinearLayout {
    private ImageView mTimehAMPM = null;
    private ImageView mTimeh1 = null;
    private ImageView mTimeh2 = null;
    private ImageView mTimem1 = null;
    private ImageView mTimem2 = null;
    private ImageView mTimeColon = null;

    /**
     * Last time drawn; each tick is compared with it to skip redraws within the same minute.
     */
    private Time curTime;
    private LooperThread mClockThread;
    /**
     * Once set by stopPreview, the handler keeps updating curTime but no longer changes any image.
     */
    private boolean stop = false;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.time_time_layout, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();

    }

    private void init() {

        curTime = new Time();
        mClockThread = new LooperThread();
        mClockThread.start();
    }

    private void initView() {
        mTimehAMPM = (ImageView) findViewById(R.id.time_h_ampm);
        mTimeh1 = (ImageView) findViewById(R.id.time_h1);
        mTimeh2 = (ImageView) findViewById(R.id.time_h2);

        mTimem1 = (ImageView) findViewById(R.id.time_m1);
        mTimem2 = (ImageView) findViewById(R.id.time_m2);
        mTimeColon = (ImageView) findViewById(R.id.time_colon);
    }

    public void stopPreview() {

        LogUtils.debug("TimeView", "stopPreview");
        if (mClockThread != null) {
            // The loop checks its flag only after each one-second sleep, so one more tick can
            // still be posted.
            mClockThread.stopLooper();
        }

        // 停止刷新界面
        stop = true;
    }

    private class LooperThread extends Thread {
        private boolean run = true;

        public void stopLooper() {
            run = false;
        }

        @Override
        public void run() {
            super.run();

            do {
                try {
                    // Sleeping before the first read means the first message goes out about one
                    // second after start.
                    Thread.sleep(1000);
                    long now = System.currentTimeMillis();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(now);

                    int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = mCalendar.get(Calendar.MINUTE);
                    int second = mCalendar.get(Calendar.SECOND);
                    int am_pm = mCalendar.get(Calendar.AM_PM);
                    // HOUR is the 12-hour field, 0 to 11, so both noon and midnight give 0.
                    int hour12_h = mCalendar.get(Calendar.HOUR);
                    Message m = new Message();
                    m.what = 16;
                    // Seconds and the 24-hour hour travel in the message too, though only hour and
                    // minute decide a redraw.
                    m.obj = new Time(hour,
                            minute,
                            second,
                            am_pm,
                            hour12_h);
                    mHandler.sendMessage(m);

                    // interrupted() clears the flag as it tests it; an interrupt during sleep
                    // leaves through the catch instead.
                    if ( interrupted()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } while (run);
        }
    }


    /**
     * Built in the field initializer, so handleMessage runs on the looper of the thread that
     * constructed the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 时间更新消息
                case 16:
                    if (msg.obj instanceof Time) {
                        Time upTime = (Time) msg.obj;
                        if (upTime.getHour() != curTime.getHour()
                                || upTime.getMinute() != curTime.getMinute()) {
                            curTime.setTime(upTime.getHour(),
                                    upTime.getMinute(),
                                    upTime.getSecond(),
                                    upTime.getAm_pm(),
                                    upTime.getHour12_h());

                            if (!stop) {
                                int amPm = curTime.getAm_pm();
                                int hour12h = curTime.getHour12_h();
                                int minute = curTime.getMinute();
                                // Splits into tens and units: 3:07 PM gives hour12h 3, so levels 0
                                // and 3, and minute 7 gives levels 0 and 7.
                                int hour_1 = hour12h / 10;
                                int hour_2 = hour12h % 10;
                                int minute_1 = minute / 10;
                                int minute_2 = minute % 10;
                                // Calendar.AM_PM is 0 for AM and 1 for PM; this branch pairs 0
                                // with time_am.
                                if (amPm == Calendar.AM) {
                                    mTimehAMPM.setImageResource(R.drawable.time_am);
                                } else {
                                    mTimehAMPM.setImageResource(R.drawable.time_pm);
                                }
                                // Each digit is shown by setting its background drawable's level
                                // to 0 to 9; with a level-list drawable this picks the matching
                                // image, and a missing background is skipped.
                                Drawable d1 = mTimeh1.getBackground();
                                if (d1 != null) {
                                    d1.setLevel(hour_1);
                                }
                                Drawable d2 = mTimeh2.getBackground();
                                if (d2 != null) {
                                    d2.setLevel(hour_2);
                                }
                                Drawable d3 = mTimem1.getBackground();
                                if (d3 != null) {
                                    d3.setLevel(minute_1);
                                }
                                Drawable d4 = mTimem2.getBackground();
                                if (d4 != null) {
                                    d4.setLevel(minute_2);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
