/*
 * Lays out a menu view and a content view in a frame, shifting each horizontally by an offset kept
 * in this class's own LayoutParams. setCurrentOffset places the menu at a given x and the content
 * to its right, less a padding, never below zero. computeScroll feeds the Scroller's current x
 * into it on each frame. refreshByState snaps both children to the closed or open position for the
 * current state, and runs again when the menu width or content padding changes.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideMenuView extends FrameLayout {

    private static final String TAG = "SmoothScrollViewGroup";
    private Scroller mScroller;
    /**
     * Animation length in milliseconds, 500 unless setDuration changes it.
     */
    private int duration;
    private View menuView;
    private View contentView;
    /**
     * 0 puts the menu fully off to the left and the content at 0, 1 shows the menu; other values
     * make refreshByState do nothing.
     */
    private int state;
    private int menuWidth;
    /**
     * How far the content stays short of the menu's right edge when open: with width 300 and
     * padding 100, open content starts at x 200.
     */
    private int contentPadding;

    public void setmStateChangeListener(StateChangeListener mStateChangeListener) {
        this.mStateChangeListener = mStateChangeListener;
    }

    private StateChangeListener mStateChangeListener;

    public SlideMenuView(Context context) {
        this(context, null);
    }

    public SlideMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scroller is created here; a later setInterpolator replaces it, dropping any scroll
        // in progress.
        setInterpolator(DEFAULT_INTERPOLATOR);
        duration = 500;
        menuWidth = 300;
        contentPadding = 100;
        // Runs before any listener can be set, so no callback fires for the initial state.
        setCurrentState(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed by their margins plus offset only; the gravity in the frame params
        // is not consulted here.
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if (childView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                // Only children carrying this class's params get the horizontal offset; others sit
                // at their margins.
                if (lp instanceof SlideMenuView.LayoutParams) {
                    SlideMenuView.LayoutParams layoutParams = (SlideMenuView.LayoutParams) lp;
                    childView.layout(
                            layoutParams.leftMargin + layoutParams.mCurrentOffset,
                            layoutParams.topMargin,
                            layoutParams.leftMargin + layoutParams.mCurrentOffset + childWidth,
                            layoutParams.topMargin + childHeight);
                } else {
                    childView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + childWidth, lp.topMargin + childHeight);
                }
            }
        }
    }

    private void setCurrentOffset(int currentOffset) {
        if (menuView != null) {
            // The cast requires the menu to carry this class's params.
            LayoutParams layoutParams = (LayoutParams) menuView.getLayoutParams();
            layoutParams.mCurrentOffset = currentOffset;
            Log.d(TAG, "setCurrentOffset: menuView offset = " + layoutParams.mCurrentOffset);
        }
        if (contentView != null) {
            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            // The content follows the menu: with menuWidth 300, padding 100 and the menu at -150,
            // the content goes to 50; while the menu is left of -200 the content stays at 0.
            int offset = currentOffset + menuWidth - contentPadding;
            if (offset <= 0) {
                offset = 0;
            }
            layoutParams.mCurrentOffset = offset;
            Log.d(TAG, "setCurrentOffset: contentView offset = " + layoutParams.mCurrentOffset);
        }
        invalidate();
        // Offsets are only read in onLayout, so a new layout pass is what moves the children.
        requestLayout();
    }

    private void setChildViewOffset(View childView, int offset) {
        if (childView != null && childView.getLayoutParams() != null) {
            LayoutParams menuLayoutParams = (LayoutParams) childView.getLayoutParams();
            menuLayoutParams.mCurrentOffset = offset;
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // True while a scroll is in progress; each frame moves the menu to the scroller's current
        // x, and the invalidate in setCurrentOffset leads to the next frame.
        if (mScroller.computeScrollOffset()) {
            setCurrentOffset(mScroller.getCurrX());
        }

    }

    public void setInterpolator(Interpolator interpolator) {
        mScroller = new Scroller(getContext(), interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Quintic ease-out f(t) = (t-1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, covering
     * most of the distance early.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private void setCurrentState(int stateOpen) {
        this.state = stateOpen;
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChange(state);
        }
    }

    private void refreshByState() {
        switch (state) {
            case 0:
                // Closed: menu shifted left by its full width, content at its margin.
                setChildViewOffset(menuView, -menuWidth);
                setChildViewOffset(contentView, 0);
                break;
            case 1:
                setChildViewOffset(menuView, 0);
                // Open: menu at its margin, content pushed right by the menu width less the
                // padding.
                setChildViewOffset(contentView, menuWidth - contentPadding);
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
        if (menuView != null && menuView.getLayoutParams() != null) {
            // Only changes the param width; the layout request comes from refreshByState when the
            // children exist.
            menuView.getLayoutParams().width = menuWidth;
        }
        refreshByState();
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
        refreshByState();
    }

    public interface StateChangeListener {
        void onStateChange(int state);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * Horizontal shift added to leftMargin in onLayout.
         */
        private volatile int mCurrentOffset;

        protected LayoutParams() {
            super(0, 0);
        }
    }
}
