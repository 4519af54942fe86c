/*
 * Intercepts the focus search in D-pad lists. A key that would move focus forward from the last
 * item, or backward from the first, returns the focused view itself, so focus stays where it is.
 * Every other case, including views that are not list items, goes to the default search.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Linear layout manager for D-pad lists: a focused item is scrolled fully into view, and focus
 * does not leave the list from its first or last item along the list's direction.
 */
public class TvLinearLayoutManager extends LinearLayoutManager {
    public TvLinearLayoutManager(Context context) {
        super(context);
    }

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TvLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // getPosition gives the adapter position of the focused item, and NO_POSITION falls back
        // to the default search.
        int pos = getPosition(focused);
        if (pos == RecyclerView.NO_POSITION) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int forward = getOrientation() == VERTICAL ? View.FOCUS_DOWN : View.FOCUS_RIGHT;
        int backward = getOrientation() == VERTICAL ? View.FOCUS_UP : View.FOCUS_LEFT;
        // Example: in a vertical list of 10 items, FOCUS_DOWN on position 9 or FOCUS_UP on
        // position 0 keeps focus in place. Keys along the other axis are not affected.
        if ((direction == forward && pos == getItemCount() - 1) || (direction == backward && pos == 0)) {
            // Stay on the end item.
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
