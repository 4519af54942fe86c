/*
 * Shows the current time as 24-hour HH:mm text. The receiver is registered in onAttachedToWindow
 * and unregistered in onDetachedFromWindow. mRegistered keeps it from being registered twice or
 * unregistered when it was never registered. Every broadcast and every attach simply calls
 * updateTime(), which reads the clock afresh.
 */
package com.lanvezo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

/**
 * Clock of the status bar: shows the time as HH:mm and refreshes on every minute tick and on
 * time or time zone changes while attached to a window.
 */
public class TimeView extends TextView {
    /**
     * True exactly between a registerReceiver call and its matching unregisterReceiver.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public TimeView(Context context) {
        super(context);
        init();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Sets the text at construction, so the view shows a time before it is ever attached.
        updateTime();
    }

    public void updateTime() {
        // "HH" gives hours 00 to 23 whatever the system 12/24-hour setting is; for example, five
        // past two in the afternoon shows as 14:05.
        setText(DateFormat.format("HH:mm", new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(mTimeReceiver, filter);
            mRegistered = true;
        }
        // Refreshes on every attach because no ticks were received while the view was detached.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRegistered) {
            getContext().unregisterReceiver(mTimeReceiver);
            mRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
