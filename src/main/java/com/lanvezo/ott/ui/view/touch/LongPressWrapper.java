/*
 * Detects a long press from a raw touch stream and reports it to a LongPressible. A press counts
 * when the finger stays within the touch slop of its down point for at least 800 ms. This is
 * checked by a runnable posted on the attached view at ACTION_DOWN and by each later ACTION_MOVE.
 * mLongClicked makes a gesture report at most once, until ACTION_UP or ACTION_CANCEL resets it.
 * onTouchEvent always returns false, so the caller keeps handling the events.
 */
package com.lanvezo.ott.ui.view.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanvezo.ott.utils.LogUtils;

public class LongPressWrapper {

    private boolean mClicking;
    /**
     * Default slop in pixels, replaced by the system's scaled touch slop once a view is attached.
     */
    private int mTouchSlot = 15;
    private View mView;
    private LongPressible mLongPress;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mLongClicked;
    private LongClickRunnable mRunnable = new LongClickRunnable();

    public void setLongPressible(LongPressible longPress) {
        this.mLongPress = longPress;
    }

    /**
     * Must be called before touches arrive; without a view no delayed check is posted, and only
     * move events can trigger a long press.
     */
    public void setAttachedView(View view) {
        this.mView = view;
        ViewConfiguration vc = ViewConfiguration.get(mView.getContext());
        this.mTouchSlot = vc.getScaledTouchSlop();
    }

    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mDownY = event.getY();
            mLastX = mDownX;
            mLastY = mDownY;
            mClicking = true;
            if (mView != null) {
                mRunnable.setMotionEvent(event);
                mView.postDelayed(mRunnable, 800);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            mLastX = event.getX();
            mLastY = event.getY();
            if (!mLongClicked) {
                mLongClicked = checkLongPress(event.getX(), event.getY(), event.getDownTime(), event.getEventTime());
                if (mLongClicked) {
                    notifyLongPressed(event.getX(), event.getY());
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mClicking = false;
            mLongClicked = false;
            // Without an attached view no runnable was posted, so there is nothing to remove.
            if (mView != null) {
                mView.removeCallbacks(mRunnable);
            }
            break;
        }
        return false;
    }

    private void notifyLongPressed(float x, float y) {
        if (mLongPress != null) {
            mLongPress.onLongPressed(x,y);
        }
    }

    /**
     * Distance is measured from the down point, not from the previous move. With a down at
     * (100,100) and slop 15, a move to (110,105) 900 ms later gives diffs 10 and 5 and duration
     * 900, so it returns true.
     */
    private boolean checkLongPress(float x, float y , long downTime, long eventTime) {
        LogUtils.info("LongPressWrapper", "x=" + x + ",y" + y + ",mDownX=" + mDownX + ",mDownY=" + mDownY);
        boolean result = false;
        float xDiff = Math.abs(x - mDownX);
        float yDiff = Math.abs(y - mDownY);
        long pressDuartion = eventTime - downTime;
        if (xDiff <= mTouchSlot && yDiff <= mTouchSlot && pressDuartion >= 800) {
            result = true;
        }
        return result;
    }

    private class LongClickRunnable implements Runnable {
        private MotionEvent event;
        public void setMotionEvent(MotionEvent event) {
            this.event = event;
        }
        @Override
        public void run() {

            LogUtils.info("LongPressWrapper", "mLongClicked=" + mLongClicked + ",mclicking=" + mClicking);
            // The runnable checks the last recorded position, so a finger that has drifted outside
            // the slop at 800 ms produces no report from this path.
            if (!mLongClicked) {
                if (mClicking) {
                    if (event != null) {
                        // Times 0 and 800 force the duration test to pass, so only the latest
                        // finger position is tested here.
                        mLongClicked = checkLongPress(mLastX, mLastY, 0, 800);
                        if (mLongClicked) {
                            notifyLongPressed(mLastX, mLastY);
                        }
                    }
                }
            }
        }
    }
}
