/*
 * A TextView that offers each key down and key up event to an optional OnKeyInterceptor before its
 * normal handling.
 */
package com.lanvezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * TextView whose key events can be intercepted by an {@link OnKeyInterceptor}
 */
@SuppressLint("AppCompatCustomView")
public class KeyEventTextView extends TextView {


    /**
     * Null means no interception.
     */
    private OnKeyInterceptor onKeyInterceptor;

    public KeyEventTextView(Context context) {
        super(context);
    }

    public KeyEventTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the interceptor returns true, the TextView's own handling is skipped and the event
        // counts as consumed; false or no interceptor falls through to TextView.
        return (null != onKeyInterceptor && onKeyInterceptor.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (null != onKeyInterceptor && onKeyInterceptor.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    /**
     * Replaces any earlier interceptor; null restores plain TextView key handling.
     */
    public void setOnKeyInterceptor(OnKeyInterceptor onKeyInterceptor) {
        this.onKeyInterceptor = onKeyInterceptor;
    }
}
