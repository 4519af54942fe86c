/*
 * A list view that turns a vertical swipe into a page-up or page-down callback while still passing
 * touches to the base list. A gesture is tracked from ACTION_DOWN through the moves of one active
 * pointer, summing the absolute distance moved. On release or cancel, if that sum exceeds the
 * scaled touch slop, the sign of the net displacement from the down point picks the callback.
 * Over-scroll and fading edges are turned off at construction.
 */
package com.lanvezo.online.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lanvezo.ott.ui.view.BestvListView;
import com.lanvezo.ott.utils.LogUtils;

public class NewsListView extends BestvListView {
    //上翻下翻接口
    public interface PullToLoadListener {
        void onPageUp();

        void onPageDown();
    }

    private int mScaleTouchSlop;
    private float mLastMotionY;
    private float mDownMotionY;
    private int mActivePointerId;
    private float mDeltaMotionY;
    private PullToLoadListener mPullToLoadListener;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Movement under the scaled touch slop is treated as a tap rather than a swipe; -1 marks
        // that no pointer is tracked.
        mScaleTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mActivePointerId = -1;
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        disableScollOverMode();
    }

    public void setPullToLoadListener(PullToLoadListener pullToLoadListener) {
        if (mPullToLoadListener != pullToLoadListener) {
            mPullToLoadListener = pullToLoadListener;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void disableScollOverMode() {
        // setOverScrollMode exists from API level 9, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent .ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mDownMotionY = mLastMotionY;
                mActivePointerId = event.getPointerId(0);
                mDeltaMotionY = 0;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_DOWN, mLastMotionY = "
                        + mLastMotionY + ", mDownMotionY = " + mDownMotionY + ", mDownMotionY ");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                mLastMotionY = event.getY();
                // Net displacement from the down point: a positive value means the finger moved
                // down, which maps to onPageUp.
                float dy = mLastMotionY - mDownMotionY;
                mActivePointerId = -1;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP mLastMotionY = "
                        + mLastMotionY);
                // The listener is called without a null check, so one must be set before a swipe
                // is released.
                if (isValidScroll()) {
                    if (dy > 0) {
                        LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP, pull down, mDeltaMotionY = "
                                + mDeltaMotionY);
                        mPullToLoadListener.onPageUp();
                    } else {
                        LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP, pull up, mDeltaMotionY = "
                                + mDeltaMotionY);
                        mPullToLoadListener.onPageDown();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                // If the tracked pointer is gone, findPointerIndex returns -1 and the move is skipped.
                if (pointerIndex == -1) {
                    break;
                }
                float y = event.getY(pointerIndex);
                // Path length, not displacement: moving down 30 then back up 30 gives 60, which
                // can pass the slop test while dy is 0 and so reports onPageDown.
                mDeltaMotionY += Math.abs(y - mLastMotionY);
                mLastMotionY = y;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_MOVE y = "
                        + y + ", mDeltaMotionY = " + mDeltaMotionY + ", mLastMotionY = " + mLastMotionY);
                break;
            // Lifting a secondary finger may remove the tracked pointer, so tracking is handed
            // over before the next move.
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }
            default:
                break;
        }
        // While the list is scrolled above its top, the event is claimed here and, through
        // short-circuit evaluation, never reaches the base list.
        return getScrollY() < 0 || super.onTouchEvent(event);
    }

    private boolean isValidScroll() {
        return Math.abs(mDeltaMotionY) > mScaleTouchSlop;
    }

    /**
     * Resetting the last Y to the new pointer's position keeps its first move from counting the
     * distance between the two fingers.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;//取到index,一般情况下pointerIndex==pointerId
        final int pointerId = ev.getPointerId(pointerIndex);//获取id
        if (pointerId == mActivePointerId) {//如果当前手指操作有效->重新对其赋值
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;//如果为第1根手指按下,则获取2点Index,否则为第1根手指的Index
            mLastMotionY = ev.getY(newPointerIndex);//获取Y
            mActivePointerId = ev.getPointerId(newPointerIndex);//获取ID
        }
    }
}
