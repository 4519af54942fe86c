/*
 * Arranges children in a fixed grid of mWidthCnt columns with 20-pixel gaps. Each child is created
 * and bound by the presenter of an ArrayObjectAdapter. onMeasure derives the cell width from the
 * available width and the height from a 412:256 ratio, and writes that width into each child's
 * LayoutParams for onLayout to read. bindData reuses, adds or removes children to match the
 * adapter size and records which index should regain focus in the next onLayout. The focused child
 * is drawn last, and left/right focus that finds no next child inside this grid shakes the focused
 * view instead.
 */
package com.lanvezo.widget.leakback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class FixedLayout extends ViewGroup {

    ArrayObjectAdapter mAdapter;

    /**
     * Number of columns. It is used as a divisor in layout and measure, so it must be greater than
     * 0.
     */
    private final int mWidthCnt;

    private OnClickListener mClickListner;
    /**
     * The child index to refocus in the next onLayout, or -1 for none.
     */
    private int mFocusIndex = -1;

    /**
     * Rebuilds every child from scratch, since bindData then sees zero children. When nothing is
     * focused, indexOfChild(null) gives -1, so no refocus happens.
     */
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        LogUtils.debug("cdd", "============onItemRangeRemoved " + positionStart + "," + itemCount);
        mFocusIndex = indexOfChild(getFocusedChild());
        removeAllViews();
        bindData();
    }

    public FixedLayout(Context context, int widthCnt) {
        super(context);
        mWidthCnt = widthCnt;
        // Clipping is turned off so children can draw past their cells and into the padding.
        setClipToPadding(false);
        setClipChildren(false);
        // getChildDrawingOrder draws the focused card last, over its neighbours.
        setChildrenDrawingOrderEnabled(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
    
    public void setAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
            bindData();
    }

    /**
     * Each child's Presenter.ViewHolder lives in its tag under R.id.tag_view_holder. The presenter
     * returned for a null item is used for every item.
     */
    private void bindData() {
        if (mAdapter != null) {
            Presenter presenter = mAdapter.getPresenter(null);
            LogUtils.debug("cdd", "presenter " + presenter + ",madapter.size=" + mAdapter.size() + ",getchildcount=" + getChildCount());

            if (mAdapter.size() != getChildCount()) {
                // For example, with 5 items and 3 children, the 3 existing children are rebound
                // and 2 new ones are created and bound.
                int offsetCnt = mAdapter.size() - getChildCount();
                if (offsetCnt > 0) {

                    for (int i = 0; i < getChildCount(); i++) {
                        View v = getChildAt(i);
                        if (v != null) {
                            LogUtils.debug("cdd", "presenter 22");
                            Presenter.ViewHolder vh = (Presenter.ViewHolder) v.getTag(R.id.tag_view_holder);
                            presenter.onBindViewHolder(vh, mAdapter.get(i));
                        }
                    }
                    for (int i = getChildCount(); i < mAdapter.size(); i++) {
                        Presenter.ViewHolder vh = presenter.onCreateViewHolder(this);
                        addView(vh.view);
                        // Set after onCreateViewHolder, so it replaces any click listener the
                        // presenter attached. Children created earlier keep whatever listener was
                        // current when they were added.
                        vh.view.setOnClickListener(mClickListner);
                        vh.view.setTag(R.id.tag_view_holder, vh);
                        presenter.onBindViewHolder(vh, mAdapter.get(i));
                    }
                } else {
                    // Shrinking always removes the current last child. For example, with 2 items
                    // and 4 children, it removes two from the end and rebinds indexes 0 and 1.
                    int size = getChildCount();
                    for (int i = mAdapter.size(); i < size; i++) {
                        View v = getChildAt(getChildCount() - 1);
                        if (v != null) {
                            Presenter.ViewHolder vh = (Presenter.ViewHolder) v.getTag(R.id.tag_view_holder);
                            presenter.onUnbindViewHolder(vh);
                            removeView(v);
                        }
                    }
                    for (int i = 0; i < mAdapter.size(); i++) {
                        View v = getChildAt(i);
                        if (v != null) {
                            Presenter.ViewHolder vh = (Presenter.ViewHolder) v.getTag(R.id.tag_view_holder);
                            presenter.onBindViewHolder(vh, mAdapter.get(i));
                        }
                    }
                }
            } else {
                for (int i = 0; i < mAdapter.size(); i++) {
                    View v = getChildAt(i);
                    if (v != null) {
                        Presenter.ViewHolder vh = (Presenter.ViewHolder) v.getTag(R.id.tag_view_holder);
                        presenter.onBindViewHolder(vh, mAdapter.get(i));
                    }
                }
            }
            // Clamps a focus index left from a removal. A focused index of 4 with 4 items left
            // becomes 3, and an empty adapter gives -1, which means no refocus.
            if (mFocusIndex >= mAdapter.size()) {
                mFocusIndex = mAdapter.size() - 1;
            }
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cell position comes from the child index. With 4 columns, i = 5 is column 1 and row
            // 1, so left = paddingLeft + (width + 20).
            int trueLeft = (i % mWidthCnt), childLeft = getPaddingLeft() + (child.getLayoutParams().width + 20) * trueLeft;
            int trueTop = (i / mWidthCnt), childTop = getPaddingTop() + (child.getMeasuredHeight() + 20) * trueTop;
            child.layout(childLeft, childTop, childLeft + child.getLayoutParams().width, childTop + child.getMeasuredHeight());
        }
        // Focus is requested only after the children have their bounds, and the index is then
        // reset so that later layouts don't steal focus.
        if (mFocusIndex != -1) {
            View v = getChildAt(mFocusIndex);
            if (v != null) {
                v.requestFocus();
            }
            mFocusIndex = -1;
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1000, no padding and 4 columns give (1000 - 60) / 4 = 235, and a
        // height of 235 * 412 / 256 = 378.
        int childWidth = (width - getPaddingLeft() - getPaddingRight() - (mWidthCnt - 1) * 20) / mWidthCnt;
        childHeight = childWidth * 412/256;
        LogUtils.debug("cdd", "onMeasure " + width + "," + childWidth + "," + childHeight);
        // Rounds the row count up: 5 children in 4 columns make 2 rows, so height = 2 * 378 + 2 *
        // 20 = 796, which includes a gap after the last row.
        int lastRow = (getChildCount() / mWidthCnt) + (getChildCount() % mWidthCnt > 0 ? 1 : 0);
        int height = lastRow * childHeight + lastRow * 20;
        LogUtils.debug("cdd", "lastrow=" + lastRow + ",height=" + childHeight);
        for (int i = 0; i < getChildCount(); i++) {
            // onLayout reads this width back from LayoutParams rather than from the measured
            // width.
            getChildAt(i).getLayoutParams().width = childWidth;
        }
        measureChildren(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        int position;
        int order = i;
        if (view != null && (position = indexOfChild(view)) >= 0) {
            if (i == childCount - 1) {
                order = position;
            } else if (i < position) {
            }else if (i >= position) {
                order = i + 1;
            }
        }
        return order;
    }

    /**
     * Only children created after this call get the listener.
     */
    public void setOnItemClickListner(OnClickListener clickListner) {
        this.mClickListner = clickListner;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // FocusFinder searches inside this grid only. At a row edge, a left or right press finds
        // nothing, shakes the current view and keeps focus there. Up, down and found targets fall
        // through to the normal search.
        View nextFocusView = FocusFinder.getInstance().findNextFocus(this, focused, direction);

        LogUtils.debug("FixedLayout","focusSearch nextFocusView = " + nextFocusView);

        if(direction == View.FOCUS_LEFT){
            if(nextFocusView == null){
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                LogUtils.debug("FixedLayout","shake left");
                return focused;
            }
        }else if(direction == View.FOCUS_RIGHT ){
            if(nextFocusView == null){
                LogUtils.debug("FixedLayout","shake right");
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (null != previouslyFocusedRect) {
            LogUtils.debug("FixedLayout","requestfocus =" + previouslyFocusedRect.toShortString());
        } else {
            LogUtils.debug("FixedLayout","requestfocus =" + direction + ",hasfocus=" + hasFocus() + "," + getChildCount());
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
