/*
 * Lays out adapter-supplied children in one horizontal row, sized so that itemCountInPage of them
 * fit across the width, and scrolls the whole row by one page when D-pad focus crosses a page
 * edge. Every invalidate rebuilds the children from the adapter, reusing each existing child that
 * the adapter hands back and removing any extras. Each child gets this view as its key and focus
 * listener: onKey scrolls, and onFocusChange forwards focus and reports the focused index, page
 * number, page size and total. Widths and margins come from getChildWidth and the current
 * LinearParams.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 按页滚动的水平布局
 */

public class LinearPageView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener {
    private final DateSetChangeListener mDateSetChangeListener = new DateSetChangeListener() {
    };
    private Adapter mAdapter;
    private LinearParams mLinearParams;
    private OnChildFocusChangeListener onChildFocusChangeListener;
    private OnChildIndexChangeListener onChildIndexChangeListener;

    public LinearPageView(Context context) {
        super(context);
        init();
    }


    public LinearPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Any requested orientation is replaced by HORIZONTAL, because the paging math assumes a
     * single row.
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(HORIZONTAL);
    }

    /**
     * 只支持水平布局
     */
    private void init() {
        // The container itself is not focusable, so D-pad focus lands on its children; the default
        // params are 4 items per page with no margin.
        setFocusable(false);
        setFocusableInTouchMode(false);
        mLinearParams = new LinearParams(4, 0f);
    }

    public void setOnChildFocusChangeListener(OnChildFocusChangeListener onChildFocusChangeListener) {
        this.onChildFocusChangeListener = onChildFocusChangeListener;
    }

    public void setOnChildIndexChangeListener(OnChildIndexChangeListener onChildIndexChangeListener) {
        this.onChildIndexChangeListener = onChildIndexChangeListener;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events from direct children are handled, and both scroll checks work on
        // their indexes among those children.
        if (v != null && indexOfChild(v) >= 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug("LinearPageView", "currentFocusView = " + v + ";index = " + String.valueOf(indexOfChild(v)));
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (needScrollToLastPage(v)) {
                            scrollToLastPage(v);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // needScrollToNextPage reads the total from mAdapter, so an adapter must
                        // be set before keys arrive.
                        if (needScrollToNextPage(v)) {
                            scrollToNextPage(v);
                        }


                }
            }
        }

        // The scroll does not decide the return value; it comes from this layout's own onKeyDown,
        // so paging alone does not mark the key as consumed.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * True for the first child of any page after the first, e.g. indexes 4 and 8 with 4 per page,
     * so moving left from it enters the previous page.
     */
    private boolean needScrollToLastPage(View view) {
        boolean flag = false;
        int pageSize = mLinearParams.getItemCountInPage();
        if (view != null) {
            int index = indexOfChild(view);
            if (index != 0 && index % pageSize == 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * True for the last child of a page unless it is the last item overall: with 4 per page and 10
     * items, indexes 3 and 7 qualify but index 9 does not.
     */
    private boolean needScrollToNextPage(View view) {
        boolean flag = false;
        int pageSize = mLinearParams.getItemCountInPage(); //每页个数
        int totalSize = mAdapter.getSize();
        if (view != null) {
            int index = indexOfChild(view);
            if (totalSize != index + 1 && (index + 1) % pageSize == 0) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * E.g. with a width of 1920, a margin of 20 and 4 per page, childWidth is 364 and the step is
     * 4 * (364 + 20) = 1536 pixels to the left.
     */
    private void scrollToLastPage(View view) {
        LogUtils.debug("LinearPageView", "scrollToLastPage");
        // One page is pageSize children, each as wide as layoutChild makes it plus its two half
        // margins.
        scrollBy(-mLinearParams.getItemCountInPage() * ((int) getChildWidth() + 2 * ((int) mLinearParams.getItemMargin() / 2)), 0);
    }

    /**
     * Mirror of scrollToLastPage, moving the same page width to the right.
     */
    private void scrollToNextPage(View view) {
        LogUtils.debug("LinearPageView", "scrollToNextPage");
        scrollBy(mLinearParams.getItemCountInPage() * ((int) getChildWidth() + 2 * ((int) mLinearParams.getItemMargin() / 2)), 0);
    }


    /**
     * 测量子view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.debug("LinearPageView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按每页的个数对子view向左布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.debug("LinearPageView", "onLayout ");

        // Margins and widths are written into every child's params before super.onLayout, which
        // positions the children from those params.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            layoutChild(view, i);
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 根据每页个数设置子view的宽度和边距
     *
     * @param view
     * @param index
     */
    private void layoutChild(View view, int index) {
        if (view == null) {
            return;
        }

        float itemMargin = mLinearParams.getItemMargin();
        float childWidth = getChildWidth();
        LogUtils.debug("View", "layoutChild width = " + getWidth() + ";childWidth = " + childWidth);
        int pageSize = mLinearParams.getItemCountInPage();
        // Only LinearLayout params are changed; children with other params keep theirs.
        if (view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.width = (int) childWidth;
            // The first child is inset by half a child width plus one margin, e.g. 364 / 2 + 20 =
            // 202, with half a margin on its right. A single child takes this branch, not the
            // last-child padding.
            if (index == 0) {
                layoutParams.setMargins((int) (childWidth / 2f + itemMargin), 0, (int) itemMargin / 2, 0);
            } else if (getChildCount() - 1 == index) {
                // 最后一个子view的右边距补足当前页剩余的位置
                int margin = (int) ((childWidth / 2f + itemMargin) + (itemMargin + childWidth) * (pageSize - 1 - index % pageSize));
                // E.g. with 6 children and 4 per page, the last index is 5 and 5 % 4 = 1, leaving
                // 2 empty slots, so the margin is 202 + 2 * (20 + 364) = 970.
                layoutParams.setMargins((int) itemMargin / 2, 0,
                        margin,
                        0);
            } else {
                // Inner children get half a margin on each side, so neighbours end up one full
                // margin apart.
                layoutParams.setMargins((int) itemMargin / 2, 0, (int) itemMargin / 2, 0);
            }

        }

    }

    /**
     * New params take effect through invalidate, which rebuilds the children from the adapter.
     */
    public void setLinearParams(LinearParams linearParams) {
        mLinearParams = linearParams;
        invalidate();
    }

    /**
     * The adapter must be non-null here, because its listener is set before the rebuild.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mAdapter.setDateSetChangeListener(mDateSetChangeListener);
        invalidate();
    }


    @Override
    public void invalidate() {
        // Every call to invalidate re-runs setAdapterView before the redraw is requested.
        setAdapterView();
        super.invalidate();
    }

    private void setAdapterView() {
        LogUtils.debug("LinearPageView", "setAdapterView");
        // With no adapter, all children are removed.
        if (mAdapter != null) {
            int size = mAdapter.getSize();
            int i = 0;
            for (; i < size; i++) {
                // oldView is null once i passes the current child count, since getChildAt returns
                // null out of range.
                View oldView = getChildAt(i);
                // The existing child at i is passed in for reuse; a different view returned by the
                // adapter replaces it at i.
                View view = mAdapter.getView(i, oldView, this);
                // getView must return a non-null view; each child, even a reused one, is made
                // focusable and wired to this view's key and focus handlers.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.setOnKeyListener(this);
                view.setOnFocusChangeListener(this);
                if (view != oldView) {
                    removeView(oldView);
                    addView(view, i);
                }
            }
            // After the loop i equals size, so any child at i or beyond is an extra and is removed
            // until none remain.
            View restView = getChildAt(i);
            while (restView != null) {
                removeView(restView);
                restView = getChildAt(i);
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * 获取当前页数
     *
     * @param itemIndex
     */
    private int getPageCount(int itemIndex) {
        // Returns the 1-based page of an item: with 4 per page, index 3 gives 4 / 4 = 1 with no
        // remainder, so page 1; index 4 gives 1 plus 1 for the remainder, so page 2.
        int pageSize = mLinearParams.getItemCountInPage();
        int pageCount = (itemIndex + 1) / pageSize;
        return pageCount + (((itemIndex + 1) % pageSize == 0) ? 0 : 1);
    }

    /**
     * 根据每页个数获取childWidth
     *
     * @return 每个child的宽度
     */
    public float getChildWidth() {
        int width = getWidth();
        int pageSize = mLinearParams.getItemCountInPage();
        float itemMargin = mLinearParams.getItemMargin();
        // The width is split into pageSize + 1 slots, each less one margin, and the spare slot is
        // divided between the two ends; e.g. (1920 - 5 * 20) / 5 = 364.
        float childWidth = (width - (pageSize + 1) * itemMargin) / (pageSize + 1);
        return childWidth;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every child focus change is forwarded, but the index listener hears only focus gains,
        // with the page from getPageCount and the total from the adapter.
        if (onChildFocusChangeListener != null) {
            onChildFocusChangeListener.onFocusChange(v, hasFocus);
        }

        if (indexOfChild(v) >= 0 && hasFocus && onChildIndexChangeListener != null) {
            onChildIndexChangeListener.onIndexChange(indexOfChild(v), getPageCount(indexOfChild(v)), mLinearParams.getItemCountInPage(), mAdapter.getSize());
        }
    }

    public interface OnChildFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    public interface OnChildIndexChangeListener {
        void onIndexChange(int index, int pageCount, int pageSize, int totalSize);
    }

    /**
     * Items per page and the gap between them in pixels. The constructor throws unless the count
     * is positive and the margin is not negative, so a margin of 0 is allowed.
     */
    public static class LinearParams {
        private final int itemCountInPage;
        private final float itemMargin;

        public LinearParams(int itemCountInPage, float itemMargin) {
            if (itemCountInPage <= 0 || itemMargin < 0) {

                throw new IllegalArgumentException("params in LinearParams must is bigger than 0");
            }
            this.itemCountInPage = itemCountInPage;
            this.itemMargin = itemMargin;
        }

        public float getItemMargin() {
            return itemMargin;
        }

        public int getItemCountInPage() {
            return itemCountInPage;
        }
    }

    /**
     * Subclasses fill mList and build the views; getSize reports 0 for a null list.
     */
    public static abstract class Adapter<T> {

        protected List<T> mList;
        private DateSetChangeListener dateSetChangeListener;

        protected void setDateSetChangeListener(DateSetChangeListener dateSetChangeListener) {
            this.dateSetChangeListener = dateSetChangeListener;
        }

        public int getSize() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * oldView is the child currently at index, or null if there is none. Returning it
         * unchanged keeps it in place, while returning a different view replaces it.
         */
        public abstract View getView(int index, View oldView, View parent);

    }

    private static interface DateSetChangeListener {
    }
}
