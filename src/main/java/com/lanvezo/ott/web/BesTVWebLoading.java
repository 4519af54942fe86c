/*
 * Overlay that shows a spinner with the load percentage on top of it while a page loads. It
 * implements the chrome client's progress listener, so it can be passed to setProgListener
 * directly. Each progress value is posted to the view's message queue and applied by showProgress
 * on the UI thread.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Loading indicator over the web view: shown with the percentage while a page loads, hidden when
 * the page reports 100.
 */
public class BesTVWebLoading extends FrameLayout implements BesTVWebChromeClient.BesTVWebChromeClientProgListener {
    private static final String TAG = "BesTVWebLoading";

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    public BesTVWebLoading(Context context) {
        this(context, null);
    }

    public BesTVWebLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BesTVWebLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // The spinner and the percentage text are both centred in the frame, so the text sits over
        // the spinner.
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressText = new TextView(context);
        mProgressText.setTextColor(Color.WHITE);
        // A size without a unit is in sp.
        mProgressText.setTextSize(12);
        addView(mProgressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onWebChromeClientProg(final int progress) {
        LogUtils.debug(TAG, "load page " + progress + "%...", new Object[0]);
        // Posting rather than calling showProgress directly keeps the view changes on the UI
        // thread whatever thread reports the progress. Updates still apply in the order they were
        // posted.
        post(new Runnable() {
            @Override
            public void run() {
                showProgress(progress);
            }
        });
    }

    public void showProgress(int progress) {
        // 100 or more hides the overlay. Any lower value shows it again with the text, for example
        // 45 shows "45%", so a new page load brings the overlay back.
        if (progress >= 100) {
            setVisibility(View.GONE);
        } else {
            mProgressText.setText(progress + "%");
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
    }
}
