/*
 * Stacks child floors vertically and shows one at a time by shifting all of them up by offset, the
 * summed heights of the floors before it. A gap of secondFloorPadding follows the first floor and
 * shrinks to nothing as paddingPercentage goes to 1. scrollToIndex animates offset and gap
 * together through one Scroller, with x carrying the offset and y the gap percent 0-100;
 * computeScroll copies both back and re-lays out every frame, and the listener hears state 2 at
 * the start and 0 at the end. addView(View, int) sets a floor's height, and isFirstFloorCouldOpen
 * gates jumps to floor 0.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lanvezo.ott.utils.LogUtils;

public class MultiFloorView extends ViewGroup {

    /**
     * Quintic ease-out f(t) = (t - 1)^5 + 1: f(0) = 0, f(0.5) ≈ 0.969, f(1) = 1, so most of the
     * motion happens early.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * 0 stacks vertically; 1 selects the width-based branches in measureChild, addView and
     * calculateFinalOffset.
     */
    private int orientation = 0;

    /**
     * Target floor, set when a move begins rather than when it ends.
     */
    private int index = 0;
    /**
     * Gap in pixels after floor 0 at full size; paddingPercentage 0 shows all of it, 1 none.
     */
    private int secondFloorPadding;
    /**
     * Pixels by which every floor is shifted up.
     */
    private int offset = 0;
    private float paddingPercentage = 0;
    private Scroller mScroller;
    private int duration = 500;
    private ScrolledFinishLisener mScrollListener;
    /**
     * 2 once an animated scroll has been announced, reset to 0 when its end is reported.
     */
    private int mScrollState;
    private boolean isFirstFloorCouldOpen;


    public MultiFloorView(Context context) {
        this(context, null);
    }

    public MultiFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setInterpolator builds a new Scroller, so calling it mid-scroll drops the running
        // animation.
        setInterpolator(DEFAULT_INTERPOLATOR);
        isFirstFloorCouldOpen = true;
    }

    public void setInterpolator(Interpolator interpolator) {
        mScroller = new Scroller(getContext(), interpolator);
    }

    public void setFirstFloorCouldOpen(boolean isFirstFloorCouldOpen) {
        LogUtils.debug("MultiFloorView", "setFirstFloorCouldOpen " + isFirstFloorCouldOpen);
        this.isFirstFloorCouldOpen = isFirstFloorCouldOpen;
        // Disabling while on floor 0 jumps to floor 1 without animation;
        // setFirstFloorCouldOpenOnly stores the flag and never moves.
        if (index == 0 && !isFirstFloorCouldOpen) {
            scrollToIndexImmediately(1);
        }
    }

    public void setFirstFloorCouldOpenOnly(boolean isFirstFloorCouldOpen) {
        LogUtils.debug("MultiFloorView", "setFirstFloorCouldOpen " + isFirstFloorCouldOpen);
        this.isFirstFloorCouldOpen = isFirstFloorCouldOpen;
    }

    public void setScrollIndexChangeLisener(ScrolledFinishLisener lisener) {
        mScrollListener = lisener;
    }

    public boolean isFirstFloorCouldOpen() {
        return isFirstFloorCouldOpen;
    }

    public int getScrollIndex() {
        return index;
    }

    /**
     * Receives state 2 when an animated scroll starts and 0 when it finishes, with the target
     * index.
     */
    public interface ScrolledFinishLisener {
        void onScrollIndexChange(int state, int index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        // Starting at -offset puts the floor whose offset this is at the top edge.
        int top = -offset;
        LogUtils.debug("MultiFloorView", secondFloorPadding + " * (1 - " + paddingPercentage + ")");
        // Gap shrinks linearly: padding 100 with percentage 0.4 gives 60 px.
        int secondFloorPaddingPercentage = (int) (secondFloorPadding * (1 - paddingPercentage));
        switch (orientation) {
            case 1:
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    child.layout(left, top, left + width, top + height);
                }
                break;
            default:
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Hidden children are skipped and take no space; the gap follows child 0 only
                    // when it is visible.
                    if (child.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    Log.d("MultiFloorView", "onLayout: " + left + " , " + top + " , " + (left + width) + " , " + (top + height));
                    child.layout(left, top, left + width, top + height);
                    top += height;
                    if (i == 0) {
                        top += secondFloorPaddingPercentage;
                    }
                }
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the spec offers, or the suggested minimum when unspecified.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.getSize(width), MeasureSpec.getSize(height));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Parent arguments are pixel lengths here; the child is measured EXACTLY at its declared
        // height (width in orientation 1), or this view's length for MATCH_PARENT, and at the full
        // other dimension.
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int widthMeasureSpec;
        int heightMeasureSpec;
        switch (orientation) {
            case 1:
                widthMeasureSpec = calculateLength(parentWidthMeasureSpec, layoutParams.width);
                heightMeasureSpec = parentHeightMeasureSpec;
                break;
            default:
                widthMeasureSpec = parentWidthMeasureSpec;
                heightMeasureSpec = calculateLength(parentHeightMeasureSpec, layoutParams.height);
                break;
        }
        child.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
    }

    /**
     * Any value other than MATCH_PARENT is returned unchanged, including WRAP_CONTENT.
     */
    private int calculateLength(int parentHeightMeasureSpec, int childHeight) {
        if (childHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
            return childHeight;
        }
        return parentHeightMeasureSpec;
    }

    /**
     * The int is not a child position: it becomes the floor height (width in orientation 1) and
     * the child is appended. ViewGroup.addView(View) passes -1 here, which equals MATCH_PARENT, so
     * such a child fills the view's height.
     */
    @Override
    public void addView(View child, int powerCode) {
        MultiFloorView.LayoutParams params;
        switch (orientation) {
            case 1:
                params = new MultiFloorView.LayoutParams(powerCode, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            default:
                params = new MultiFloorView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, powerCode);
                break;
        }
        addView(child, params);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }

    public void setSecondFloorPadding(int secondFloorPadding) {

        // Takes effect on the next layout pass.
        this.secondFloorPadding = secondFloorPadding;
        requestLayout();

    }

    private void scrollToIndexImmediately(int index) {
        // Floor 0 is reachable only when the first floor may open. Layout is requested once the offset is set.
        if (isFirstFloorCouldOpen || index != 0) {
            if (this.index == index) {
                return;
            }
            this.index = index;
            // The index is stored even when no such child exists, in which case offset and gap
            // stay as they were.
            if (index < getChildCount()) {
                mScroller.abortAnimation();
                offset = calculateFinalOffset(index);
                // Gap snaps to none away from floor 0 and to full size at floor 0.
                paddingPercentage = index != 0 ? 1 : 0;
                Log.d("MultiFloorView", "scrollToIndexImmediately: " + offset + " " + paddingPercentage);
                requestLayout();
            }
        }
    }

    public void scrollToIndex(int index) {
        LogUtils.debug("MultiFloorView","scrollToIndex index = " + this.index + " toIndex = "
                + index + " isFirstFloorCouldOpen = " + isFirstFloorCouldOpen);
        // Unlike scrollToIndexImmediately, isFirstFloorCouldOpen is only logged here; animated
        // moves to floor 0 go ahead.
        if (this.index == index) {
            return;
        }
        this.index = index;
        if (index < getChildCount()) {
            int finalY = calculateFinalOffset(index);
            // Gap fraction scaled to 0-100 so the Scroller's integer y can carry it.
            int startY = (int) (paddingPercentage * 100);//0-100
            int finalPadding = index != 0 ? 100 : 0;
            Log.d("MultiFloorView", "scrollToIndex: " + offset + " " + startY + " " + (finalY - offset) + " " + finalPadding);
            // The new move starts from the offset and padding fields, i.e. wherever the last
            // computeScroll left them.
            mScroller.abortAnimation();
            if (mScrollListener != null) {
                mScrollState = 2;
                mScrollListener.onScrollIndexChange(mScrollState, index);
            }
            // E.g. floor 0 of height 1080 to floor 1: x runs 0 to 1080 and y 0 to 100 over 500 ms.
            mScroller.startScroll(offset, startY, finalY - offset, finalPadding - startY, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each animation frame copies both scroller values and requests layout so onLayout
        // repositions the floors; once finished, a pending state 2 is reported exactly once as 0.
        if (mScroller.computeScrollOffset()) {
            setCurrentOffset(mScroller.getCurrX());
            setCurrentPadding(mScroller.getCurrY());
            invalidate();
            requestLayout();
        } else {
            if (null != mScrollListener && mScrollState == 2) {
                mScrollState = 0;
                mScrollListener.onScrollIndexChange(mScrollState, index);
            }
        }
    }

    private void setCurrentPadding(int currPadding) {
        // Maps 0-100 back to 0-1, so 50 gives 0.5.
        this.paddingPercentage = currPadding / 100.f;
        Log.d("MultiFloorView", "setCurrentPadding: paddingPercentage = " + paddingPercentage + " currPadding = " + currPadding);
    }

    private void setCurrentOffset(int currOffest) {
        this.offset = currOffest;
    }

    /**
     * Offset of a floor is the sum of declared lengths of the floors before it; MATCH_PARENT (-1)
     * entries count this view's own measured length.
     */
    private int calculateFinalOffset(int index) {
        int finalOffset = 0;
        for (int i = 0; i < index; i++) {
            ViewGroup.LayoutParams layoutParams = getChildAt(i).getLayoutParams();
            // E.g. floors of MATCH_PARENT on a 1080-pixel view and 300 give index 2 an offset of
            // 1380; hidden children are counted too.
            int length = (orientation == 1) ? layoutParams.width : layoutParams.height;
            if (length == ViewGroup.LayoutParams.MATCH_PARENT) {
                length = (orientation == 1) ? getMeasuredWidth() : getMeasuredHeight();
            }
            finalOffset += length;
        }
        return finalOffset;
    }

}
