/*
 * Stacks its children vertically in up to maxItemSize equal-height rows separated by gap pixels,
 * and draws the focused child last so it sits on top of its neighbours. addView(View) tags each
 * child with its insertion position as its row index, while a child with index -1 fills the whole
 * padded area instead. onMeasure sizes children to those rows, onLayout places them in the same
 * rows, and getChildDrawingOrder reorders drawing around the current focus. Children without this
 * class's LayoutParams are neither measured nor laid out here.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.utils.LogUtils;

public class DrawOrderLinearLayout extends ViewGroup {


    /**
     * Number of equal rows the height is split into; it is a divisor in both measuring and layout,
     * so zero throws ArithmeticException there.
     */
    protected int maxItemSize = 4;
    protected int gap;


    public DrawOrderLinearLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed so that getChildDrawingOrder is consulted when the children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawOrderLinearLayout(Context context) {
        this(context, null);
    }

    public DrawOrderLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets both values together because the row height depends on each of them.
     */
    public void setMaxItemSize(int maxItemSize, int gap) {
        this.maxItemSize = maxItemSize;
        this.gap = gap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.debug("DrawOrderLinearLayout", "onLayout [ " + l + " , " + t + " ,  , " + r + " , " + b + " ]");
        // Row height example: measured height 400, no padding, gap 20 and maxItemSize 4 give (400
        // - 3*20)/4 = 85; integer division leaves any remainder unused at the bottom.
        int itemHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (maxItemSize - 1) * gap) / maxItemSize;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (-1 == lp.index) {
                    child.layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
                } else {
                    // Each earlier row takes its height plus one gap, so with those numbers row 2
                    // spans top 210 to bottom 295.
                    child.layout(getPaddingLeft(), getPaddingTop() + (gap + itemHeight) * lp.index,
                            getMeasuredWidth() - getPaddingRight(), getPaddingTop() + (gap + itemHeight) * lp.index + itemHeight);
                }
            }
        }



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Passes plain pixel sizes rather than packed measure specs; measureChild subtracts
        // padding from them directly.
        measureChildren(width, height);
    }


    @Override
    public void addView(View child) {
        // The child's position at insertion becomes its fixed row index, so the first child added
        // goes in row 0.
        super.addView(child, new LayoutParams(getChildCount()));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {

            LayoutParams itemLayoutParams = (LayoutParams) lp;
            // Index -1 gets an exact spec for the whole padded area; other children get the full
            // padded width and one row's height, matching what onLayout gives them.
            if (itemLayoutParams.index == -1) {
                //use all space
                int widthMeasureSpacec = MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);

                int heightMeasureSpecc = MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

                child.measure(widthMeasureSpacec, heightMeasureSpecc);
            } else {

                View itemView = child;
                int itemHeight = (parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom() - (maxItemSize - 1) * gap) / maxItemSize;

                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);

                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

                itemView.measure(widthMeasureSpec, heightMeasureSpec);
            }


        }
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        LogUtils.debug("DrawOrderLinearLayout", "requestChildFocus child = " + child);
        super.requestChildFocus(child, focused);
        LogUtils.debug("DrawOrderLinearLayout", "requestChildFocus focus = " + getFocusedChild());
    }

    /**
     * Gives the focused child the last draw slot and shifts every later child one slot earlier:
     * with 4 children and focus on child 1, slots 0 to 3 draw children 0, 2, 3, 1. Without a
     * focused child, the natural order is kept.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int drawingPosition = i;
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedPosition = indexOfChild(focusedChild);
            if (focusedPosition >= 0) {
                if (i == childCount - 1) {
                    drawingPosition = focusedPosition;
                } else if (i < focusedPosition) {
                    drawingPosition = i;
                } else if (i >= focusedPosition) {
                    drawingPosition = i + 1;
                }
            }
        }
        return   drawingPosition;
    }


    protected class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Row index, or -1 for a child that spans the whole area.
         */
        final int index;

        public LayoutParams(int index) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.index = index;
        }
    }
}
