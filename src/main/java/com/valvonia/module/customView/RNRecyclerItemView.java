/*
 * Holds the row number the list assigns, which is -1 until set, and a focus flag. setFocus copies
 * the flag into the view's selected and activated states and redraws, so state-list drawables pick
 * up the change.
 */
package com.valvonia.module.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One item of an RNRecyclerView. The list tells it its row and mirrors its wrapper's focus onto
 * it, so the item can draw its own focused state (selected/activated drawables).
 */
public class RNRecyclerItemView extends FrameLayout {
    private int mInnerRowID = -1;
    private boolean mFocus = false;

    public RNRecyclerItemView(Context context) {
        super(context);
    }

    public RNRecyclerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerRowID(int rowID) {
        mInnerRowID = rowID;
    }

    public int getInnerRowID() {
        return mInnerRowID;
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // Both states are set, so a drawable keyed on either state_selected or state_activated
        // follows focus.
        setSelected(focus);
        setActivated(focus);
        invalidate();
    }

    public boolean isFocus() {
        return mFocus;
    }
}
