/*
 * Shows the current month number, day number and a localized weekday name, refreshed by a
 * background thread that wakes once a second, reads the system clock through Calendar and posts a
 * Date message with what 16 to mHandler. The handler keeps the last shown values in curDate and
 * sets the text views only when the month or day changes. The two-argument constructor inflates
 * the layout and finds the text views, onFinishInflate starts the thread, and stopPreview ends the
 * loop and stops further text updates.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Calendar;

public class DateView extends LinearLayout {

    private TextView mTxtMonth = null;
    private TextView mTxtDay = null;
    private TextView mTxtWeek = null;
    /**
     * Last date pushed to the text views; each tick is compared with it so the views are rewritten
     * only when the date moves on.
     */
    private Date curDate;
    /**
     * Set by stopPreview; once true the handler still updates curDate but leaves the text views
     * untouched.
     */
    private boolean stop = false;
    private LooperThread mClockThread;

    public DateView(Context context) {
        super(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation and lookup happen here, before onFinishInflate starts the clock thread,
        // because the handler writes to the three text views.
        inflate(context, R.layout.time_date_layout, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {

        curDate = new Date();
        // The thread runs until stopPreview clears its flag or it is interrupted; nothing else
        // ends the loop.
        mClockThread = new LooperThread();
        mClockThread.start();
    }

    private void initView() {
        mTxtMonth = (TextView) findViewById(R.id.txt_month);
        mTxtDay = (TextView) findViewById(R.id.txt_day);
        mTxtWeek = (TextView) findViewById(R.id.txt_week);
    }

    public void stopPreview() {
        LogUtils.debug("DateView", "stopPreview");
        if (mClockThread != null) {
            // The loop tests its flag only after each one-second sleep, so one more message may
            // still arrive after this call.
            mClockThread.stopLooper();
        }

        // 停止刷新界面
        stop = true;
    }

    private class LooperThread extends Thread {
        /**
         * Cleared by stopLooper and read at the end of each pass through the loop.
         */
        private boolean run = true;

        public void stopLooper() {
            run = false;
        }

        @Override
        public void run() {
            super.run();
            do {
                try {
                    // Sleeping first means the first reading is posted about one second after the
                    // thread starts.
                    Thread.sleep(1000);

                    long now = System.currentTimeMillis();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(now);

                    int year = mCalendar.get(Calendar.YEAR);
                    int month = mCalendar.get(Calendar.MONTH);
                    int day = mCalendar.get(Calendar.DATE);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the handler maps it to
                    // a string resource.
                    int week = mCalendar.get(Calendar.DAY_OF_WEEK);
                    Message m = new Message();
                    m.what = 16;
                    // A fresh Date per tick, so the handler never shares a message object with
                    // this thread.
                    m.obj = new Date(year, month, day, week);
                    mHandler.sendMessage(m);
                    // interrupted() clears the interrupt flag as it tests it; an interrupt during
                    // sleep leaves through the catch instead.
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
     * Created in the field initializer, so it binds to the looper of the thread constructing the
     * view and runs handleMessage there, which lets it set text on the views.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 日期更新消息
                case 16:
                    if (msg.obj instanceof Date)
                    {
                        Date upDate = (Date) msg.obj;

                        // Only a month or day change leads to a redraw; ticks within the same day
                        // are dropped.
                        if (upDate.getMonth() != curDate.getMonth()
                            || upDate.getDay() != curDate.getDay())
                        {
                            curDate.setDate(upDate.getYear(),
                                        upDate.getMonth(),
                                        upDate.getDay(),
                                        upDate.getWeek());

                            if (!stop)
                            {
                                int year = curDate.getYear();
                                // Calendar months start at 0, so January (0) is shown as 1.
                                int month = curDate.getMonth() + 1;
                                int day = curDate.getDay();
                                int week = curDate.getWeek();
                                String strWeek = getContext().getString(R.string.settings_time_week1);
                                Context context = getContext();
                                if (context != null)
                                {
                                    // Maps Calendar's Sunday-first numbering onto week1 to week7:
                                    // Monday (2) gives week1, Saturday (7) gives week6, Sunday (1)
                                    // gives week7, and any other value falls back to week1.
                                    switch (week)
                                    {
                                        case 1:
                                            strWeek = context.getString(R.string.settings_time_week7);
                                            break;
                                        case 2:
                                            strWeek = context.getString(R.string.settings_time_week1);
                                            break;
                                        case 3:
                                            strWeek = context.getString(R.string.settings_time_week2);
                                            break;
                                        case 4:
                                            strWeek = context.getString(R.string.settings_time_week3);
                                            break;
                                        case 5:
                                            strWeek = context.getString(R.string.settings_time_week4);
                                            break;
                                        case 6:
                                            strWeek = context.getString(R.string.settings_time_week5);
                                            break;
                                        case 7:
                                            strWeek = context.getString(R.string.settings_time_week6);
                                            break;
                                        default:
                                            strWeek = context.getString(R.string.settings_time_week1);
                                            break;
                                    }
                                }
                                mTxtMonth.setText(String.valueOf(month));
                                mTxtDay.setText(String.valueOf(day));
                                mTxtWeek.setText(strWeek);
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
