package com.lanvezo.ott.proxy.qos;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Root of the app's activities. It records when the screen is entered and left, and reports a page
 * visit log for screens that fill mPageVisitedLog in setPageVisitedLogParam. Every key press first
 * goes to ProcessGlobalKey, where subclasses handle the global number and shortcut keys.
 */
public class QosBaseActivity extends Activity {
    private static final String TAG = "QosBaseActivity";

    /**
     * Set at each onStart, before a subclass's onStart code runs after super.onStart().
     */
    protected long mEnterCurScreenTime;
    protected long mLeaveCurScreenTime;

    /**
     * Left null here; a screen that wants its visits reported creates it in setPageVisitedLogParam.
     */
    protected PageVisitedLog mPageVisitedLog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QosProxy.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mEnterCurScreenTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        mLeaveCurScreenTime = System.currentTimeMillis();
        sendPageVisitedLog();
        super.onStop();
    }

    /**
     * Hook: subclasses create and name mPageVisitedLog here. The default leaves it as it is.
     */
    protected void setPageVisitedLogParam() {
    }

    /**
     * Sends the visit of the period that ends now, when the subclass supplied a log. Failures are
     * only logged so that stopping the screen never fails because of the log.
     */
    private void sendPageVisitedLog() {
        try {
            setPageVisitedLogParam();
            if (mPageVisitedLog != null) {
                mPageVisitedLog.setEnterTime(mEnterCurScreenTime);
                mPageVisitedLog.setLeaveTime(mLeaveCurScreenTime);
                QosProxy.getInstance().reportPageVisitedLog(mPageVisitedLog);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "sendPageVisitedLog failed: " + e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                ProcessGlobalKey(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook for keys that act on every screen (called on key down, before normal dispatch). The
     * default does nothing.
     */
    protected void ProcessGlobalKey(KeyEvent event) {
    }
}
