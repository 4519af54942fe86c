/*
 * Keeps one selected adapter position and reports each change to OnChildSelectedListener. Code
 * changes it through setSelectedPosition or setSelectedPositionSmooth, which scroll and then call
 * changeSelection; focus changes it through requestChildFocus. When the selected item is not laid
 * out yet, the report is deferred through mSelectionPending and sent from onLayout once the holder
 * exists.
 */
package com.lanvezo.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical list for the remote control that keeps a selected position: the child that takes
 * focus becomes the selected one, and the selection can be set (and scrolled to) from code. Each
 * change of the selection is reported to the OnChildSelectedListener.
 */
public class VerticalGridView extends RecyclerView {

    /**
     * NO_POSITION means nothing is selected yet, so the first child to take focus always counts as
     * a change.
     */
    private int mSelectedPosition = NO_POSITION;
    /**
     * Set when a changed selection had no holder to report with. It is cleared once onLayout or a
     * focus change sends a report.
     */
    private boolean mSelectionPending;
    private OnChildSelectedListener mOnChildSelectedListener;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout manager is fixed here: a vertical LinearLayoutManager without reverse layout.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Tells RecyclerView that adapter content changes do not change this view's own size.
        setHasFixedSize(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        mOnChildSelectedListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Selects the position at once: scrolls it into view and gives it focus if this view has focus.
     */
    public void setSelectedPosition(int position) {
        if (position < 0) {
            return;
        }
        // scrollToPosition only requests a layout, so the holder is usually still missing right
        // afterwards; changeSelection handles that case.
        scrollToPosition(position);
        changeSelection(position, true);
    }

    /**
     * Selects the position with a smooth scroll to it.
     */
    public void setSelectedPositionSmooth(int position) {
        if (position < 0) {
            return;
        }
        smoothScrollToPosition(position);
        changeSelection(position, true);
    }

    private void changeSelection(final int position, boolean focusChild) {
        // changed is computed before the overwrite, so selecting the same position again neither
        // reports nor sets the pending flag.
        boolean changed = position != mSelectedPosition;
        mSelectedPosition = position;
        final ViewHolder holder = findViewHolderForAdapterPosition(position);
        // Focus is only moved when the list already holds it, so a selection made from code never
        // pulls focus in from elsewhere.
        if (focusChild && hasFocus()) {
            if (holder != null) {
                holder.itemView.requestFocus();
            } else {
                // The retry runs after layout. The checks skip it if another selection came in
                // meanwhile or the list lost focus.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHolder h = findViewHolderForAdapterPosition(position);
                        if (h != null && position == mSelectedPosition && hasFocus()) {
                            h.itemView.requestFocus();
                        }
                    }
                });
            }
        }
        if (changed) {
            if (holder != null) {
                fireChildSelected(holder);
            } else {
                // not laid out yet (a new adapter): reported with its child after the next layout
                mSelectionPending = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only looks up a holder when a report is pending. If the item is still not laid out, the
        // flag stays set for the next layout.
        ViewHolder holder = mSelectionPending ? findViewHolderForAdapterPosition(mSelectedPosition) : null;
        if (holder != null) {
            mSelectionPending = false;
            fireChildSelected(holder);
        }
    }

    private void fireChildSelected(ViewHolder holder) {
        if (mOnChildSelectedListener == null) {
            return;
        }
        if (holder == null) {
            mOnChildSelectedListener.onChildSelected(this, null, mSelectedPosition, NO_ID);
        } else {
            mOnChildSelectedListener.onChildSelected(this, holder.itemView, mSelectedPosition, holder.getItemId());
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Focus arriving at a different item makes it the selection and reports it at once, which
        // also replaces any pending report.
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION && position != mSelectedPosition) {
            mSelectedPosition = position;
            mSelectionPending = false;
            fireChildSelected(getChildViewHolder(child));
        }
    }

    /**
     * Focus coming into the list goes to the selected child when it is on screen.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        // With nothing selected, or with the selected item off screen or refusing focus, the
        // default search chooses the child.
        ViewHolder holder = mSelectedPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * The selected child is drawn last, so its focus enlargement is not covered by its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: 4 children with focus at index 2 are drawn in the order 0, 1, 3, 2. With no
        // focused child the natural order is kept.
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i < focusIndex ? i : i + 1;
    }
}
