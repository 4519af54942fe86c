/*
 * A WebView that ties its page and timer activity to window visibility and lets an attached
 * BesTVWebActivity handle keys first. When its window becomes visible it resumes the page and
 * timers. When the window goes GONE it pauses both and records that, so a later detach from the
 * window destroys the view. INVISIBLE changes nothing. isPause is a static flag set whenever
 * onPause runs.
 */
package com.lanvezo.rn.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.vod.BesTVWebActivity;

import java.lang.reflect.Method;

public class BesTVWebView extends WebView {

    private final static String TAG = "BesTVWebView";
    /**
     * True when the last visibility change was GONE; onDetachedFromWindow reads it to decide
     * whether to destroy.
     */
    private boolean is_gone = false;
    /**
     * Static, so it is shared by every instance; this class sets it to true and never back to
     * false.
     */
    public static boolean isPause = false;
    BesTVWebActivity mWebActivity = null;

    public BesTVWebView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        isPause = true;
        Logger.d(TAG, "BesTVWebView onPause");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case View.VISIBLE:
                try {
                    Method f_onResume = WebView.class
                            .getMethod("onResume");
                    // Reflection looks up the public onResume, and invoke dispatches virtually;
                    // any failure is ignored.
                    f_onResume.invoke(this);
                } catch (Exception e) {
                    // Nothing
                }
                try {
                    Logger.d(TAG, "resume webview timers.");
                    this.resumeTimers();
                    is_gone = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case View.INVISIBLE:
                break;
            case View.GONE:
                try {
                    Method f_onPause = WebView.class
                            .getMethod("onPause");
                    // Because invoke dispatches virtually, this call reaches the overridden
                    // onPause above, which also sets isPause.
                    f_onPause.invoke(this);
                } catch (Exception e) {
                    // Nothing
                }
                try {
                    Logger.d(TAG, "pause webview timers.");
                    // pauseTimers and resumeTimers act on all WebViews in the process, not only
                    // this one.
                    this.pauseTimers();
                    is_gone = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view detached while its window is still visible is not destroyed here.
        if (is_gone) {
            try {
                Logger.d(TAG, "destroy webview...");
                this.destroy();
            } catch (Exception e) {
                // Nothing
            }
        }
    }

    public void setWebActivity(BesTVWebActivity webActivity) {
        mWebActivity = webActivity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = false;

        // The activity gets the key first; default WebView handling runs only when it returns
        // false or no activity is set.
        if (mWebActivity != null) {
            ret = mWebActivity.webviewHandleKey(event.getKeyCode(), event);
        }

        if (ret == false) {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }
}
