/*
 * Creates every child at once from the Adapter in populate, measures each at its natural width and
 * lays the children out left to right. When a child gains focus, a Scroller animates the scroll.
 * The adapter and the view point at each other: setAdapter sets the adapter's host so
 * notifyDateSetChanged can rebuild the row, and clears that link when the adapter is replaced.
 * Focus entering from outside is offered first to the FocusInterceptor and is limited to the
 * selected child.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of views made by an Adapter, laid out side by side with a divider gap; the focused child is
 * scrolled to the middle of the row when the row is wider than the view. A FocusInterceptor may
 * take over when focus enters the row from outside.
 */
public class CenterFocusScrollView extends ViewGroup {

    private Adapter mAdapter;
    private int mDividerSize;
    private FocusInterceptor mFocusInterceptor;
    private final Scroller mScroller;

    public CenterFocusScrollView(Context context) {
        super(context);
        mScroller = new Scroller(context);
        // Children may draw past this view's bounds and its padding without being cut off.
        setClipChildren(false);
        setClipToPadding(false);
        // With FOCUS_AFTER_DESCENDANTS a focus request tries the children first, which is when
        // onRequestFocusInDescendants and the interceptor get their turn.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Makes the child views of the row and binds them.
     */
    public abstract static class Adapter {
        /**
         * Set by setAdapter; null while the adapter is not attached to a view.
         */
        private CenterFocusScrollView mHost;

        public abstract View onCreateView(int position, ViewGroup parent);

        public abstract void bindView(int position, View childView);

        public abstract int getItemCount();

        /**
         * Rebuilds every child view from scratch and resets the scroll; it does nothing for an
         * adapter that is not attached to a view.
         */
        public void notifyDateSetChanged() {
            if (mHost != null) {
                mHost.populate();
            }
        }
    }

    public interface FocusInterceptor {
        /**
         * Returns true when it has placed the focus itself.
         */
        boolean onInterceptFocus(int direction, Rect previouslyFocusedRect);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Detaching the old adapter stops its notify calls from rebuilding this view.
            mAdapter.mHost = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mHost = this;
        }
        populate();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setDividerSize(int dividerSize) {
        mDividerSize = dividerSize;
        requestLayout();
    }

    public void setFocusInterceptor(FocusInterceptor focusInterceptor) {
        mFocusInterceptor = focusInterceptor;
    }

    private void populate() {
        // All children are removed and remade, so any focus inside the row is lost and the scroll
        // goes back to 0.
        removeAllViews();
        scrollTo(0, 0);
        if (mAdapter != null) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.onCreateView(i, this);
                // bindView runs right after onCreateView for the same position, before the view is
                // added.
                mAdapter.bindView(i, child);
                addView(child);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Children get exactly the inner height, unless this view's height is unspecified, in
        // which case they choose their own.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        // An unspecified width lets each child take its natural width; the total can exceed this
        // view's width, which is what makes the row scroll.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // The gap is added after every child, including the last, but getContentWidth ends at
            // the last child's right edge, so the trailing gap is never scrolled into view.
            left += child.getMeasuredWidth() + mDividerSize;
        }
    }

    private int getContentWidth() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        View last = getChildAt(count - 1);
        // Depends on a finished layout; before one, the children's right edges are 0.
        return last.getRight() + getPaddingRight();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that holds the focused view, so focus on a view nested inside
        // a child still centres that child.
        scrollToCenter(child);
    }

    private void scrollToCenter(View child) {
        int maxScroll = Math.max(0, getContentWidth() - getWidth());
        // With a view width of 1000, a child at left 1500 with width 200 gives a target of 1600 -
        // 500 = 1100, and a content width of 2500 gives a maxScroll of 1500, so 1100 stays. A
        // first child at left 0 gives a negative target, which is clamped to 0. A row that fits
        // the view gives a maxScroll of 0 and never scrolls.
        int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        target = Math.max(0, Math.min(maxScroll, target));
        int dx = target - getScrollX();
        if (dx != 0) {
            // The Scroller only computes positions; computeScroll applies them frame by frame
            // while postInvalidateOnAnimation keeps frames coming.
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Runs while drawing; asking for another frame continues the scroll until the Scroller
            // reports it is finished.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The interceptor goes first; when it returns false, the normal search among the children
        // runs.
        if (mFocusInterceptor != null && mFocusInterceptor.onInterceptFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        // Focus coming from outside lands on the selected child only, so the interceptor decides.
        if (!hasFocus() && mFocusInterceptor != null && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            View selected = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected = getChildAt(i);
                    break;
                }
            }
            // With no selected child, all children are offered as usual.
            if (selected != null) {
                selected.addFocusables(views, direction, focusableMode);
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }
}
