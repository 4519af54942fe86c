/*
 * Lays out one row of item views side by side, one per element of a row bean, and draws the
 * focused item over its neighbours. setDatas stores the bean's type and elements, and inflateRow
 * makes the child count match the elements and binds each child. onMeasure then works out a shared
 * item width, which onLayout reuses to place every child at a fixed stride. A TITLE row measures
 * only its first child, while other row types split the width evenly by the factory's per-type
 * maximum count.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 一行固定个数的子项布局
 * 要求：
 * 焦点所在的子view绘制在最上面
 */
public class FixedRowView extends ViewGroup implements IRow {
    private int mItemWidth;
    private int mItemMaxCount;
    List<?> mDatas;
    VideoDetailRowBean mRowBean;
    VideoDetailRowFactory.RowType mType;

    public FixedRowView(Context context) {
        this(context, null);
    }

    public FixedRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this the framework never asks getChildDrawingOrder below, and the focused item
        // would be painted under later siblings.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mType == null || mDatas == null || mDatas.isEmpty()) {
            return;
        }
        int selfWidth = getMeasuredWidth();
        if (mType == VideoDetailRowFactory.RowType.TITLE) {
            View childView = getChildAt(0);
            // Only the first child is measured; the title may be as wide as the row and at most
            // 1000 pixels tall.
            childView.measure(MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
            LogUtils.debug("FixedRowView", "==> onMeasure: title width = "
                    + childView.getMeasuredWidth() + ", height  = " + childView.getMeasuredHeight());
            MarginLayoutParams childLP = (MarginLayoutParams) childView.getLayoutParams();
            int childHeight = childView.getMeasuredHeight() + childLP.topMargin + childLP.bottomMargin;
            // This width includes horizontal margins and is the width onLayout gives the title
            // child.
            mItemWidth = childView.getMeasuredWidth() + childLP.leftMargin + childLP.rightMargin;

            setMeasuredDimension(selfWidth,
                    resolveSizeAndState(childHeight, heightMeasureSpec, 0));
        } else {
            //按每行最大个数平分宽度
            mItemMaxCount = VideoDetailRowFactory.getMaxCount(mType);
            // Worked example: with a width of 1000, padding of 20 on each side, four items and a
            // gap of 20, each item gets (1000 - 40 - 3 * 20) / 4 = 225; integer division drops any
            // remainder.
            mItemWidth = (selfWidth - getPaddingLeft() - getPaddingRight()
                    - (mItemMaxCount - 1) * VideoDetailRowFactory.ROW_ITEM_GAP) / mItemMaxCount;
            int maxHeight = 0;
            int childTop = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                MarginLayoutParams childLP = (MarginLayoutParams) childView.getLayoutParams();
                childLP.width = mItemWidth;
                //每行最后一个内容view，需要设置右边距为0
                if (i == mItemMaxCount - 1) {
                    childLP.rightMargin = 0;
                }

                measureChildWithMargins(childView, widthMeasureSpec, childTop, heightMeasureSpec, 0);

                int childWidth = childView.getMeasuredWidth() + childLP.leftMargin + childLP.rightMargin;
                childTop += childWidth;

                int childHeight = childLP.height + childLP.topMargin + childLP.bottomMargin;
                maxHeight = Math.max(maxHeight, childHeight);
            }
            maxHeight = maxHeight + getPaddingTop() + getPaddingBottom();
            // Clamps to zero, since a layout-param height can be a negative constant such as
            // WRAP_CONTENT.
            maxHeight = Math.max(0, maxHeight);

            setMeasuredDimension(selfWidth, resolveSizeAndState(maxHeight, heightMeasureSpec, 0));

            LogUtils.debug("FixedRowView", "==> onMeasure: width  = " + getMeasuredWidth()
                    + ", height = " + getMeasuredHeight());

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Children start at x = 0 and step by item width plus gap, so with width 225 and gap
            // 20 the third child sits at 490; each is exactly mItemWidth wide.
            int left = i * (VideoDetailRowFactory.ROW_ITEM_GAP + mItemWidth);
            MarginLayoutParams childLP = (MarginLayoutParams) childView.getLayoutParams();
            childView.layout(left, top + childLP.topMargin,
                    left + mItemWidth, top + childLP.topMargin + childView.getMeasuredHeight());
        }
    }

    /**
     * Maps drawing step i to a child index so that children after the focused one are drawn in
     * reverse and the focused child last. With four children and focus on index 1, steps 0 to 3
     * return 0, 3, 2, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedIndex = 0;
            for (int index = 0; index < childCount; index++) {
                View view = getChildAt(index);
                if (focusedChild == view) {
                    focusedIndex = index;
                    break;
                }
            }
            if (i >= focusedIndex) {
                if (i < childCount - 1) {
                    return focusedIndex + childCount - 1 - i;
                } else {
                    return focusedIndex;
                }
            }
            return i;
        } else {
            return super.getChildDrawingOrder(childCount, i);
        }
    }

    /**
     * A null bean is stored, but the previous type, data and child views stay in place.
     */
    @Override
    public void setDatas(VideoDetailRowBean rowBean) {
        this.mRowBean = rowBean;
        if (rowBean != null) {
            this.mType = mRowBean.mType;
            this.mDatas = rowBean.mElements;
            inflateRow();
        }
    }

    /**
     * Needs mType and mDatas set, which setDatas does first. Children are removed from the end or
     * created by the factory, so existing views are reused and rebound in order.
     */
    public View inflateRow() {
        while (getChildCount() > mDatas.size()) { //remove
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < mDatas.size()) {
            IItemView iView = VideoDetailRowFactory.makeRowItemView(getContext(), mType);
            addView(iView.get());
        }
        for (int i = 0; i < getChildCount(); i++) {
            bindItemView(mDatas.get(i), getChildAt(i));
        }

        requestLayout();
        return this;
    }

    /**
     * Views that do not implement IItemView stay unbound but still get the row's click listener,
     * and every item shares that one listener.
     */
    private void bindItemView(Object data, View iv) {
        if (iv instanceof IItemView) {
            ((IItemView) iv).bindData(data);
        }
        if (iv != null && mRowBean != null && mRowBean.mOnClickListener != null) {
            iv.setOnClickListener(mRowBean.mOnClickListener);
        }
    }
}
