/*
 * Lays out child buttons left to right in rows and keeps at most two rows. onMeasure measures
 * every child, counts how many rows they need against a fixed scaled width, caps that at two and
 * sets an exact height. onLayout then places children against the real width, removes those that
 * fall past the second row, and records the first child of the second row for getLeftBottomChild.
 * The margin is a static field refreshed in onMeasure, so the two passes only agree once measuring
 * has run.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.utils.LogUtils;

public class ButtonsViewGroup extends ViewGroup {

    /**
     * Shared by all instances; it holds 5 pixels until the first onMeasure replaces it with the
     * scaled dimension.
     */
    private static int VIEW_MARGIN = 5;

    private View mLeftBottomChild;

    /**
     * @param context  上下文
     * @param attrs    在布局文件中定义的属性
     * @param flags    默认样式
     */
    public ButtonsViewGroup(Context context, AttributeSet attrs, int flags) {
        super(context, attrs, flags);
    }

    public ButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ButtonsViewGroup(Context context) {
        super(context);

    }


    /**
     * 先测量每一个子元素，再按每行可用宽度把子元素排成行，
     * 高度最多取两行。
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        LogUtils.debug("ButtonsViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);

        VIEW_MARGIN = getResources().getDimensionPixelSize(R.dimen.scale_dp_5);

        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Each child gets the parent's width spec and an unbounded height, so it reports its
            // natural height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        int row = 1;        // 行数
        int lengthX = 0;    // 每行宽度和
        int measuredWidth = 0, measuredHeight = 0;

        // The wrap limit is this fixed dimension, not the width handed in by the parent; onLayout
        // wraps against its actual width instead.
        int screenWidth = getResources().getDimensionPixelSize(R.dimen.scale_dp_420);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            measuredWidth = view.getMeasuredWidth();
            measuredHeight = view.getMeasuredHeight();

            lengthX += (measuredWidth + VIEW_MARGIN);
            int lengthY = (measuredHeight + VIEW_MARGIN) * row + measuredHeight + VIEW_MARGIN;
            // A row wraps only when the running sum goes strictly past the limit; with margin 5,
            // width 100 and limit 420, four children sum to 420 and fit, and the fifth wraps to
            // row 2.
            if (lengthX > screenWidth) {
                lengthX = measuredWidth + VIEW_MARGIN;
                row++;
            }
        }


        if (row > 2) {
            row = 2;
        }
        // 高度按最后一个子元素的高度和行数计算
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((measuredHeight + VIEW_MARGIN) * row, MeasureSpec.EXACTLY));
    }


    /**
     * 按行摆放子元素，超过两行的子元素被移除。
     *
     * @param changed 是否更改了此元素的布局
     * @param left 此ViewGroup的左边缘
     * @param top 此ViewGroup的上边缘
     * @param right 此ViewGroup的右边缘
     * @param bottom 此ViewGroup的下边缘
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.debug("ButtonsViewGroup", "changed = " + changed + " left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
        int childCount = this.getChildCount();
        int measuredWidth = 0, measuredHeight = 0;

        int lengthX = 0;    // 每行宽度和
        // Rows count from 0 here, so row 0 and row 1 are kept and anything at row 2 or beyond is
        // removed.
        int row = 0;        // 行数
        int leftBottomViewIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view != null) {
                measuredWidth = view.getMeasuredWidth();
                measuredHeight = view.getMeasuredHeight();
                lengthX += (measuredWidth + VIEW_MARGIN);
                int lengthY = (measuredHeight + VIEW_MARGIN) * row + measuredHeight + VIEW_MARGIN;
                if (lengthX > right - left) {
                    lengthX = measuredWidth + VIEW_MARGIN;
                    row++;
                    // Only the first wrap records an index, marking the child that starts the
                    // second row; with no wrap the index stays 0 and the first child is reported.
                    if (row <= 1) {
                        leftBottomViewIndex = i;
                    }
                    lengthY = (measuredHeight + VIEW_MARGIN) * row + measuredHeight + VIEW_MARGIN;
                }

                // 超过两行，移除View
                if (row > 1) {
                    removeView(view);
                }

                // Each child's right edge sits at the running sum, leaving one margin on its left:
                // with margin 5, width 100 and height 40, the first child goes to (5, 5, 105, 45)
                // and a second-row child starts at top 50.
                view.layout(lengthX - measuredWidth, lengthY - measuredHeight, lengthX, lengthY);
            }
        }

        mLeftBottomChild = getChildAt(leftBottomViewIndex);
    }

    /**
     * Holds the result of the latest onLayout and is null before the first layout pass.
     */
    public View getLeftBottomChild() {
        return mLeftBottomChild;
    }
}
