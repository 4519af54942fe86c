/*
 * Tracks a selected adapter position that follows focus, unless setFocusUnChange freezes it. That
 * position is used when focus re-enters the list and when setSelection or scrollToPosition moves
 * it from code. Optional centring replaces the default scroll-into-view with a scroll that puts
 * the child's centre on the list's centre. A D-pad key that the RecyclerView does not consume, and
 * for which FocusFinder finds no next view inside the list, is reported to the ToBorderListener.
 */
package com.lanvezo.widget.smart;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * RecyclerView for remote-control menus: it remembers the selected item, can keep the focused item
 * centred, gives focus back to the selected item when focus enters, and reports a key that would
 * move the focus out over an edge to its ToBorderListener.
 */
public class TvRecyclerView extends RecyclerView {

    /**
     * Starts at 0, so before any focus or selection the first item is the default target.
     */
    private int mSelectedPosition = 0;
    private boolean mSelectedItemCentered;
    private boolean mFocusUnChange;
    private ToBorderListener mToBorderListener;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FOCUS_AFTER_DESCENDANTS offers focus to the children first, while the focusable list can
        // still take focus itself when it has no children.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this call getChildDrawingOrder below is never used.
        setChildrenDrawingOrderEnabled(true);
    }

    public interface ToBorderListener {
        void toBorder(int direction);
    }

    public void setToBorderListener(ToBorderListener toBorderListener) {
        mToBorderListener = toBorderListener;
    }

    public void setSelectedItemAtCentered(boolean centered) {
        mSelectedItemCentered = centered;
    }

    /**
     * While true, focus moving between children does not change the selected position.
     */
    public void setFocusUnChange(boolean unchange) {
        mFocusUnChange = unchange;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Selects the position, scrolls to it and gives it focus.
     */
    public void setSelection(int position) {
        scrollToPosition(position, true);
    }

    /**
     * Scrolls so that position is shown; with shouldFocus the item also takes focus once laid out.
     */
    public void scrollToPosition(final int position, final boolean shouldFocus) {
        // An out-of-range position or a missing adapter leaves both the selection and the scroll
        // position unchanged.
        if (position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        mSelectedPosition = position;
        scrollToPosition(position);
        if (shouldFocus) {
            // The item at this position may not exist until the scroll's layout pass has run, so
            // the focus request is posted. If the holder is still missing when the post runs,
            // focus is not moved.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHolder holder = findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Gives focus to the selected item, or to the first one shown.
     */
    public void requestDefaultFocus() {
        // When the selected item is not laid out, focus falls back to the first attached child,
        // then to the list itself.
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        } else {
            requestFocus();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // While frozen, focus can pass through items and the remembered selection stays the same.
        if (!mFocusUnChange) {
            // child is the direct child of the list that contains the focused view, so its adapter
            // position is the one recorded.
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION) {
                mSelectedPosition = position;
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (!mSelectedItemCentered || getLayoutManager() == null) {
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        }
        // Only one axis is centred: the horizontal one if the layout manager scrolls that way,
        // otherwise the vertical one.
        int dx = 0;
        int dy = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            // rect is in the child's coordinates, hence child.getLeft() + rect.left. Example:
            // width 1000 with no padding, child left 600 and rect width 200 give a centre of 700
            // against a list centre of 500, so dx = 200.
            int childCenter = child.getLeft() + rect.left + rect.width() / 2;
            dx = childCenter - (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2);
        } else if (getLayoutManager().canScrollVertically()) {
            int childCenter = child.getTop() + rect.top + rect.height() / 2;
            dy = childCenter - (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2);
        }
        // Returns false without scrolling when the child is already centred.
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(dx, dy);
        } else {
            smoothScrollBy(dx, dy);
        }
        return true;
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering the list goes to the remembered item first. If that item is not laid out
        // or refuses focus, the default search picks a child.
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only keys that the normal dispatch left unhandled reach the border check.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && mToBorderListener != null) {
            int direction = -1;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = FOCUS_DOWN;
                    break;
                default:
                    break;
            }
            View focused = getFocusedChild();
            // findNextFocus with this list as root searches only within the list, so a null result
            // means the focused item is at the edge in that direction.
            if (direction != -1 && focused != null) {
                View next = FocusFinder.getInstance().findNextFocus(this, findFocus(), direction);
                if (next == null) {
                    mToBorderListener.toBorder(direction);
                }
            }
        }
        // Always returns false, so the key still goes up to the parents after the listener has
        // been told.
        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        // indexOfChild returns -1 when focused is not a direct child, and the natural order is
        // then kept.
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        // Example: 5 children with focus at index 1 map i = 0..4 to 0, 2, 3, 4, 1, so the focused
        // child is drawn last and the others keep their order.
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i < focusIndex ? i : i + 1;
    }
}
