/*
 * A vertical grid view that installs itself as the click and focus listener on each attached child
 * that has none of its own. It turns child focus changes into OnItemListener callbacks: gaining
 * focus calls onItemFocused, losing it calls onItemPreFocused. Each callback carries the child's
 * adapter position and a direction derived by comparing that position with the current selected
 * position. setFocusUnChange suspends these callbacks, and focus events are then only logged.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.VerticalGridView;

public class TvVerticalGridView extends VerticalGridView implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * While true, onFocusChange logs and returns without notifying mOnItemListener.
     */
    private boolean mFocusUnChange;

    public TvVerticalGridView(Context context) {
        super(context);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // 对于不想设置点击事件的布局，需要在xml布局中设置clickable为false
        if (child.isClickable() && !ViewCompat.hasOnClickListeners(child)) {
            child.setOnClickListener(this);
        }

        if (child.isFocusable() && child.getOnFocusChangeListener() == null) {
            child.setOnFocusChangeListener(this);
        }
    }

    /**
     * Children that get this view as their click listener run this empty handler.
     */
    @Override
    public void onClick(View v) {
    }

    private OnItemListener mOnItemListener;

    public interface OnItemListener {
        void onItemFocused(TvVerticalGridView parent, View view, int position, int direction);

        void onItemPreFocused(TvVerticalGridView parent, View view, int position, int direction);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }


    public void setFocusUnChange(boolean unchange) {
        this.mFocusUnChange = unchange;
    }
    @Override
    public void onFocusChange(View itemView, boolean hasFocus) {

        LogUtils.showLog("TvVerticalGridView", "onfocuschange hasfocus:" + hasFocus + ",itemview:" + itemView, new Object[0]);
        // Selection bookkeeping stays untouched while the flag is set, because nothing is
        // forwarded.
        if (mFocusUnChange) {
            if (itemView != null && itemView != this) {
                Log.i("TvVerticalGridView", "mFocusUnChange focuspostion:" + getSelectedPosition() + ",getChildAdapterPosition:" + getChildPosition(itemView));
            }
            return;
        }
        if (itemView != null && itemView != this) {
            int position = getChildPosition(itemView);

            // -1 means the child has no adapter position yet, so no callback is made.
            if (position == -1) {
                LogUtils.showLog("TvVerticalGridView", "onfocuschange not onlayout done ", new Object[0]);
                return;
            }

            // Selected 5 with child 3 gives FOCUS_DOWN, selected 3 with child 5 gives FOCUS_UP,
            // and equal positions leave -1.
            int direction = -1;
            if (getSelectedPosition() > position) {
                direction = FOCUS_DOWN;
            } else if (getSelectedPosition() != position) {
                direction = FOCUS_UP;
            }

            if (hasFocus) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemFocused(this, itemView, position, direction);
                }
            } else {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemPreFocused(this, itemView, position, direction);
                }
            }
        }
    }

    @Override protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        LogUtils.error("TvVerticalGridView","gainFocus=" +gainFocus+" hasFocus="+hasFocus()+" direction="+direction);

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Returns zero when no adapter is set.
     */
    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() :0;
    }


    public int getFullFreeHeight(){
        return DisplayUtils.getScreenHeight(getContext()) - getPaddingTop() - getPaddingBottom();
    }

    public int getTopSpan(){
        int top = (this.getResources()).getDimensionPixelSize(2131364135);
        return top;
    }

    public int getBottomSpan(){
        int bottom = (this.getResources()).getDimensionPixelSize(2131364133);
        return bottom;
    }
}
