/*
 * Shows a six-digit HH:MM:SS clock measured from a start time given as yyyyMMddHHmmss text. It
 * counts down before the start and counts up after it. Once inflated, a background thread posts a
 * tick every second to a handler. Each tick reads the shared server clock from
 * ServerSystemTimeUtil, splits the gap into digits and writes them as drawable levels on the digit
 * images. Focus, click, tag and focusable calls are forwarded to the inner focus frame. A
 * registered listener hears phase changes, and stopPreview or detaching from the window ends the
 * ticks for good.
 */
package com.lanvezo.online.topic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.TimerStatus;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeView extends FrameLayout {

    //常量
    private final String TAG = "TimeView";

    private FocusView mCenterFrame = null;

    private ImageView mTime1 = null;
    private ImageView mTime2 = null;
    private ImageView mTime3 = null;
    private ImageView mTime4 = null;

    private ImageView mSecTime1 = null;
    private ImageView mSecTime2 = null;

    /**
     * Once set by stopPreview it is never cleared, so any later tick is ignored even if one is
     * still queued.
     */
    private boolean stop = false;

    private NoLeakHandler mHandler;
    private LooperThread mClockThread;

    /**
     * Epoch milliseconds from setEndTime; only used to tell counting up apart from stopped.
     */
    private long mEndTime = 0;
    private long mStartTime = 0;
    private boolean mIsShowEnd = false;
    /**
     * Last phase reported to the listener. praseLastTime never returns TIMER_STATUS_INIT, so the
     * first tick with a listener registered always reports a change.
     */
    private TimerStatus mCurStatus = TimerStatus.TIMER_STATUS_INIT;
    private TimerStatusChangeListener mTimerStatusChangeListener;

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeView(Context context) {
        this(context, null, 0);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called from onFinishInflate, so the no-argument Handler is bound to the inflating thread's
     * looper and ticks start as soon as the children are found.
     */
    private void init() {
        mHandler = new NoLeakHandler(this);
        mClockThread = new LooperThread();
        mClockThread.start();
    }

    public void stopPreview() {
        LogUtils.debug(TAG, "stopPreview", new Object[0]);
        // Drops ticks already queued; the thread itself stops posting after its current one-second
        // sleep.
        mHandler.removeCallbacksAndMessages(null);
        if (mClockThread != null) {
            mClockThread.stopLooper();
        }

        stop = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopPreview();
    }

    @Override
    protected void onFinishInflate() {
        mCenterFrame = (FocusView) findViewById(R.id.time_focus);

        mTime1 = (ImageView) findViewById(R.id.time_1);
        mTime2 = (ImageView) findViewById(R.id.time_2);
        mTime3 = (ImageView) findViewById(R.id.time_3);
        mTime4 = (ImageView) findViewById(R.id.time_4);

        mSecTime1 = (ImageView) findViewById(R.id.sec_time_1);
        mSecTime2 = (ImageView) findViewById(R.id.sec_time_2);

        // init must follow the lookups above, because the first tick writes to mTime1 and the
        // other digit views.
        init();
    }

    /**
     * The tag lives on the focus frame rather than this layout; before inflation setTag does
     * nothing and getTag returns null.
     */
    @Override
    public void setTag(Object tag) {
        if (mCenterFrame != null) {
            mCenterFrame.setTag(tag);
        }
    }

    @Override
    public Object getTag() {
        Object tag = null;
        if (mCenterFrame != null) {
            tag = mCenterFrame.getTag();
        }
        return tag;
    }

    @Override
    public void setFocusable(boolean focus) {
        if (mCenterFrame != null) {
            mCenterFrame.setFocusable(focus);
        }
    }

    public void setOnFocusChangeListener(CusFocusView.OnFocusChangeListener l) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnFocusChangeListener(l);
        }
    }

    public void setOnFocusedActionListener(CusFocusView.OnFocusedActionListener l) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnFocusedActionListener(l);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnLongClickListener(l);
        }
    }

    /**
     * Only the focus frame is offered, and only while shown, so a hidden timer takes no focus;
     * focusableMode is not passed on.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (mCenterFrame != null && mCenterFrame.isShown()) {
            mCenterFrame.addFocusables(views, direction);
        }
    }

    /**
     * Expects the yyyyMMddHHmmss form parsed by strToDateLong.
     */
    public void setEndTime(String endStrdate) {
        Date date = strToDateLong(endStrdate);
        mEndTime = date.getTime();
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setIsShowEndTime(boolean isShowEnd) {
        mIsShowEnd = isShowEnd;
    }

    public void setStartTime(String startStrDate) {
        Date date = strToDateLong(startStrDate);
        mStartTime = date.getTime();
    }

    /**
     * Sends a message while run is true, sleeps one second, then exits once run is cleared or the
     * thread is interrupted.
     */
    private class LooperThread extends Thread {
        private boolean run = true;

        public void stopLooper() {
            run = false;
        }

        @Override
        public void run() {
            super.run();
            Message m;
            try {
                while (true) {
                    if (run) {
                        m = new Message();
                        m.what = 0x108;
                        mHandler.sendMessage(m);
                    }
                    Thread.sleep(1000);
                    if (interrupted() || run == false) {
                        break;
                    }
                }
                LogUtils.debug(TAG, "LooperThread run over", new Object[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the view weakly so queued ticks do not keep a detached view alive; once the view is
     * collected, ticks do nothing. msg.what is never checked.
     */
    private static class NoLeakHandler extends Handler {
        private final WeakReference<TimeView> mTarget;

        NoLeakHandler(TimeView timerView) {
            mTarget = new WeakReference<TimeView>(timerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || mTarget == null) {
                return;
            }

            TimeView targetView = mTarget.get();
            if (targetView != null) {
                targetView.updateTime(msg);
            }
        }
    }

    private void updateTime(Message msg) {
        if (stop == true) {
            return;
        }

        int timerUnit1 = 0;
        int timerUnit2 = 0;
        int timerUnit3 = 0;
        int timerUnit4 = 0;
        int timerUnit5 = 0;
        int timerUnit6 = 0;
        LastTime lastTime = praseLastTime();
        // showTime is in milliseconds; integer division drops the fraction, e.g. 3,725,400 ms
        // becomes 3725 s.
        long displayTime = lastTime.showTime / 1000;
        // More than 99 hours cannot fit in two hour digits, so the display is capped at 99:59:59.
        if ((int) displayTime / 3600 > 99) {
            timerUnit1 = 9;
            timerUnit2 = 9;
            timerUnit3 = 5;
            timerUnit4 = 9;
            timerUnit5 = 5;
            timerUnit6 = 9;
        } else {

            // Continuing 3725 s: hours = 1, giving digits 0,1. 3725 % 3600 = 125 s gives 2
            // minutes, digits 0,2. 125 % 60 = 5 gives digits 0,5, so the clock shows 01:02:05.
            timerUnit1 = ((int) displayTime / 3600) / 10;
            timerUnit2 = ((int) displayTime / 3600) % 10;
            timerUnit3 = ((int) displayTime % 3600 / 60) / 10;
            timerUnit4 = ((int) displayTime % 3600 / 60) % 10;
            timerUnit5 = ((int) displayTime % 3600 % 60) / 10;
            timerUnit6 = ((int) displayTime % 3600 % 60) % 10;

        }

        // Only hours and minutes are logged; the seconds digits are left out.
        LogUtils.debug(TAG, "Time " + timerUnit1 + timerUnit2 + ":"
                + timerUnit3 + timerUnit4, new Object[0]);

        // Each digit becomes the level of its image's background drawable; an image without a
        // background is skipped.
        Drawable d3 = mTime1.getBackground();
        if (d3 != null) {
            d3.setLevel(timerUnit1);
        }
        Drawable d4 = mTime2.getBackground();
        if (d4 != null) {
            d4.setLevel(timerUnit2);
        }
        Drawable d5 = mTime3.getBackground();
        if (d5 != null) {
            d5.setLevel(timerUnit3);
        }
        Drawable d6 = mTime4.getBackground();
        if (d6 != null) {
            d6.setLevel(timerUnit4);
        }

        Drawable d7 = mSecTime1.getBackground();
        if (d7 != null) {
            d7.setLevel(timerUnit5);
        }

        Drawable d8 = mSecTime2.getBackground();
        if (d8 != null) {
            d8.setLevel(timerUnit6);
        }

        // mCurStatus advances only while a listener is set, so a listener registered later first
        // hears the change from the last recorded status.
        if (mCurStatus != lastTime.timerStatus && mTimerStatusChangeListener != null) {
            mTimerStatusChangeListener.onTimerChange(mCurStatus, lastTime.timerStatus);
            mCurStatus = lastTime.timerStatus;
        }
    }

    public interface TimerStatusChangeListener {
        public void onTimerChange(TimerStatus oldStatus, TimerStatus newStatus);
    }

    public void setOnTimerChangeListener(TimerStatusChangeListener l) {
        mTimerStatusChangeListener = l;
    }

    //日期格式字符串转换成Date类型
    @SuppressLint("SimpleDateFormat")
    public static Date strToDateLong(String strDate) {
        // The ParsePosition form of parse does not throw; unparseable text yields null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    protected class LastTime {
        long showTime;
        TimerStatus timerStatus;
    }

    /**
     * The gap is the distance between the start time and the server clock. At or before the start
     * it is time remaining (DOWN). After the start it is time elapsed, reported as UP until the
     * end time passes and then as STOP, while the count keeps growing. E.g. a start 10 s ahead
     * gives showTime 10000 and DOWN.
     */
    private LastTime praseLastTime() {
        LastTime lastTime = new LastTime();
        long nowDate = ServerSystemTimeUtil.getInstance().getServerSystemTime();
        lastTime.showTime = Math.abs(mStartTime - nowDate);

        if (mStartTime >= nowDate) {
            lastTime.timerStatus = TimerStatus.TIMER_STATUS_DOWN;
        } else if (mEndTime > nowDate) {
            lastTime.timerStatus = TimerStatus.TIMER_STATUS_UP;
        } else {
            lastTime.timerStatus = TimerStatus.TIMER_STATUS_STOP;
        }

        return lastTime;
    }
}
