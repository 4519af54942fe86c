/*
 * Arranges adapter-made children in rows left to right, starting a new row when the next child
 * would pass the width. Any data change rebuilds every child, and setLeftNextFocus makes each
 * row-leading child send Left focus to one chosen view. onMeasure sums row heights and keeps the
 * widest row; onLayout repeats the same wrapping against the final width and assigns focus links,
 * so the two wrapping rules must stay in step when either is changed.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays its children out left to right and wraps to a new row when a child does not fit (director
 * and actor name buttons of the detail page). The children come from a ListAdapter; a null view
 * from the adapter is skipped.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Kept so the observer can be detached when another adapter replaces it.
     */
    private ListAdapter mAdapter;
    private View mLeftNextFocus;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change and an invalidation are handled the same way: every child is dropped and
            // recreated.
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching first stops the old adapter from rebuilding this view after it has been
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Runs for a null adapter too, which just empties the layout.
        populate();
    }

    /** The view that Left from the first child of each row moves to. */
    public void setLeftNextFocus(View view) {
        mLeftNextFocus = view;
        // setNextFocusLeftId needs a real id, so a view without one gets a generated id.
        if (view != null && view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        // Focus links are set in onLayout, so a new layout pass is what applies the new target.
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void populate() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No view is offered for reuse, so the adapter has to build a new child on every
            // rebuild.
            View child = mAdapter.getView(i, null, this);
            if (child != null) {
                addView(child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width means an unlimited row, so all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the row already holds something, so a child wider than the
            // limit still gets a row of its own. Example: limit 200 with children 120 and 100 wide
            // gives 120 + 100 = 220 > 200, so the second child starts row two.
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // Closes the last row, which the loop itself never flushes.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize keeps the wanted size within an AT_MOST bound and takes an EXACTLY size as
        // given.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the right limit is the width
        // minus right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure, but against the width actually given in layout.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // A child placed at the left padding starts a row, so only row starters get the Left
            // focus link.
            if (mLeftNextFocus != null && x == getPaddingLeft()) {
                child.setNextFocusLeftId(mLeftNextFocus.getId());
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // x advances by the child's full margin box, so the margins of neighbours add up
            // rather than overlap.
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for other params makes addView convert them through generateLayoutParams,
     * which the MarginLayoutParams casts in measure and layout rely on.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
