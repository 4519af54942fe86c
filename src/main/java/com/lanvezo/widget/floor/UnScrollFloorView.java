/*
 * A non-scrolling floor that stretches its cell grid across the view's full width, dividing it
 * into as many equal columns as the bound floor has. Rows are stacked by itemHeights with a space
 * gap, the same way as in the scrolling floor.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;

public class UnScrollFloorView extends FloorView<Floor> {

    public UnScrollFloorView(Context context) {
        this(context, null);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindFloorBean(Floor floorBean) {
        // The column count is taken from the floor before the base binding runs; onLayout divides
        // by it, so it must be positive.
        column = floorBean.getCol();
        super.bindFloorBean(floorBean);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int x = 0;
            int y = 0;
            int height = 0;
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Multiplying before dividing keeps rounding to one step; with width 1200, 6 columns,
            // space 20, left 1 and cell width 2, x = 210 and right = 590.
            x = lp.getLeft() * (r - l) / column + space / 2;
            int right = (lp.getLeft() + lp.getCellWidth()) * (r - l) / column - space / 2;
            final int top = lp.getTop();
            final int cellHeight = lp.getCellHeight();
            final int start = 0;
            final int end = top + cellHeight;
            // Rows above the cell push y down by height plus gap; the spanned rows form the
            // height, with a gap added for each row after the first.
            for (int j = start; j < end; j++) {
                if (j < top) {
                    y += itemHeights[j];
                    y += space;
                } else if (j == top) {
                    height = itemHeights[j];
                } else if (j < top + cellHeight) {
                    height += itemHeights[j];
                    height += space;
                }
            }
            LogUtils.debug("UnScrollFloorViewV1", "onLayout left = " + x + " right = " + right);
            child.layout(x, y, right, y + height);
        }
    }

}
