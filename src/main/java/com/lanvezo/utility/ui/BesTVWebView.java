/*
 * A WebView that pauses itself and the WebView timers when its window becomes GONE, resumes them
 * when it becomes VISIBLE, and destroys itself if it is detached while GONE. The is_gone flag
 * carries that state from the visibility callback to onDetachedFromWindow. Key events go to an
 * attached BesTVWebActivity before normal WebView dispatch, and a static isPause flag records that
 * onPause has run.
 */
package com.lanvezo.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.vod.BesTVWebActivity;

import java.lang.reflect.Method;

public class BesTVWebView extends WebView {

    private static final String TAG = "BesTVWebView";
    /**
     * Shared by every instance and set true in onPause; nothing in this class sets it back to
     * false.
     */
    public static boolean isPause = false;
    private boolean is_gone = false;

    BesTVWebActivity mWebActivity = null;

    public BesTVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVWebView(Context context) {
        super(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        BesTVWebView.isPause = true;

        Logger.d(TAG, "BesTVWebView onPause");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE matches neither branch, so is_gone keeps its previous value and the timers are
        // left as they are.
        if (visibility == View.GONE) {
            try {
                // A reflective invoke still dispatches virtually, so the onPause override above
                // runs and sets isPause. Lookup or call failures are ignored.
                Method method = WebView.class.getMethod("onPause");
                method.invoke(this);
            } catch (Exception e) {

            }
            try {
                Logger.d(TAG, "pause webview timers.");
                // pauseTimers acts on all WebViews in the process, not only this one, and
                // resumeTimers below undoes it for all of them.
                pauseTimers();
                is_gone = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (visibility == View.VISIBLE) {
            try {
                Method method = WebView.class.getMethod("onResume");
                method.invoke(this);
            } catch (Exception e) {

            }
            try {
                Logger.d(TAG, "resume webview timers.");
                resumeTimers();
                is_gone = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view is destroyed only when the last visibility it handled was GONE; any failure from
        // destroy is swallowed.
        if (is_gone) {
            try {
                Logger.d(TAG, "destroy webview...");
                destroy();
            } catch (Exception e) {

            }
        }
    }

    public void setWebActivity(BesTVWebActivity webActivity) {
        this.mWebActivity = webActivity;
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {// let the web activity handle keys first
        boolean handled = false;
        // If the activity returns true, the WebView never sees the key.
        if (mWebActivity != null) {
            handled = mWebActivity.webviewHandleKey(event.getKeyCode(), event);
        }
        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
