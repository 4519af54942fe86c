/*
 * Shows the current time as hours and minutes in an inflated text view and refreshes it about once
 * a second while the timer runs. The first show() starts a background thread that sends an empty
 * message to TimeHandler every second. The handler delivers that message on the looper of the
 * thread that built the view, and updateTime() sets the text there. clearMessageTask() sets a
 * shared cancel flag that ends the loop. hide() changes visibility only and leaves the thread
 * ticking.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;

import java.lang.ref.WeakReference;

/**
 * 显示系统时间的视图
 */

public class TimeView extends RelativeLayout implements ITimeView {
    private IBaseControl mIBaseControl = null;
    private TextView timeTextView = null;

    /**
     * Created and started by the first show(); because it then stays non-null, later show() calls
     * start no second thread.
     */
    private Thread timerTask = null;

    /**
     * Made during construction with the no-argument Handler constructor, so it is bound to that
     * thread's looper and updateTime() runs there rather than on the timer thread.
     */
    private TimeHandler timeHanler;
    private Handler mHandler;
    private boolean mCancel;

    public TimeView(Context context) {
        super(context);
        initView();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.time_layout, this, true);
        if (timeTextView == null) {
            timeTextView = (TextView) findViewById(R.id.timeTextView);
        }

        timeHanler = new TimeHandler(this);
    }

    private void updateTime() {
        if (timeTextView != null) {
            long sysTime = System.currentTimeMillis();
            CharSequence sysTimeStr = DateFormat.format("kk:mm", sysTime);
            timeTextView.setText(sysTimeStr.toString());
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        if (timerTask == null) {
            timerTask = getTimerTaskInstance();
            timerTask.start();
        }
        // Refreshes at once so the text is current before the first message from the thread is
        // handled.
        updateTime();
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        this.mIBaseControl = ctrl;
    }

    private Thread getTimerTaskInstance() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isCancelled()) {
                    try {
                        if (timeHanler == null) {
                            cancel();
                        } else {
                            timeHanler.sendEmptyMessage(0);
                        }
                        // Sleeping after the send means the first tick goes out immediately; an
                        // interrupt during the sleep sets the cancel flag, so the loop exits on
                        // its next check.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        cancel();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void clearMessageTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The loop checks the flag only once per pass, so the thread can stay alive for up to
        // about one more second after this call.
        cancel();
    }

    /**
     * Both flag accessors are synchronized on this view, so a flag set from the caller's thread is
     * seen by the timer thread.
     */
    private synchronized void cancel() {
        mCancel = true;
    }

    private synchronized boolean isCancelled() {
        return mCancel;
    }

    /**
     * Holds the view only weakly, so queued messages don't keep a discarded view in memory; a
     * message that arrives after the view is collected is ignored.
     */
    static class TimeHandler extends Handler {
        private final WeakReference<TimeView> timerViewRef;

        TimeHandler(TimeView timerView) {
            timerViewRef = new WeakReference<>(timerView);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeView timerView = timerViewRef.get();
            if (timerView == null) {
                return;
            }

            timerView.updateTime();
        }
    }
}
