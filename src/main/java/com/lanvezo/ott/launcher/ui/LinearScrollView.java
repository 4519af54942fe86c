/*
 * Hosts a vertical stack of pages inside a scroll view and drives it from D-pad focus moves. An
 * adapter supplies one page per tab, and `notifyDataSetChanged` rebuilds the stack by reusing,
 * creating and trimming children by index. When focus lands on a cell outside the visible band,
 * `arrowScroll` computes a page-aligned target and scrolls there. The listener brackets that
 * scroll with `onScrollStart`, and `onScrollEnd` fires once `onScrollChanged` sees the target
 * offset. Each focused `TypeView` or `SimpleTypeView` is mapped back to its page so a page-index
 * listener hears about page changes.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinearScrollView extends ObservableScrollView implements View.OnFocusChangeListener {
    /**
     * Notified with the container index of the page holding the newly focused cell, only when that
     * index differs from the previous one.
     */
    public static interface OnPageIndexChangedListener {
        public void onPageIndexChanged(int pageIndex);
    }

    /**
     * The only direct child of the scroll view; each of its children is one page, whose first
     * child holds the focusable cells.
     */
    private final LinearLayout contentContainer;
    private LinearScrollViewAdapter adapter;
    private OnScrollStateChangedListener onScrollStateChangedListener;
    private OnPageIndexChangedListener onPageIndexChangedListener;

    /**
     * Scroll offset that a pending page scroll is heading for; -1 means none is pending, so later
     * scroll events at the same offset do not report another end.
     */
    private int targetScroll;
    /**
     * Last page index seen by `requestChildFocus`; starts at 0 and can become -1 if the focused
     * cell's grandparent is not a page.
     */
    private int pageIndex;

    public LinearScrollView(Context context) {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The scroll view and its container never take focus themselves, so D-pad focus always
        // rests on the cells inside the pages.
        setFocusable(false);
        setFocusableInTouchMode(false);

        // 内容容器的添加
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setFocusable(false);
        contentContainer.setFocusableInTouchMode(false);
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener onScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener;
    }

    public void setOnPageIndexChangedListener(OnPageIndexChangedListener onPageIndexChangedListener) {
        this.onPageIndexChangedListener = onPageIndexChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        LogUtils.debug("LinearScrollView", "onScrollEnd: " + t + " = " + targetScroll);
        // The end is detected by the offset arriving exactly at `targetScroll`. The reset to -1
        // only happens when a listener is set.
        if (t == targetScroll) {
            if (onScrollStateChangedListener != null) {
                targetScroll = -1;
                onScrollStateChangedListener.onScrollEnd();
            }
        }
    }

    public void setAdapter(LinearScrollViewAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            // The adapter needs this back-reference so its own `notifyDataSetChanged` can rebuild
            // this view; null adapters are ignored and the old one is kept.
            this.adapter.setParentView(this);
            notifyDataSetChanged();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Cells sit two levels below a page (cell → grid → page), so the grandparent is the page
        // whose index in the container is the page number.
        if (focused instanceof TypeView || focused instanceof SimpleTypeView) {
            View targetPage = (View) focused.getParent().getParent();
            int tempPageIndex = contentContainer.indexOfChild(targetPage);
            if (onPageIndexChangedListener != null && pageIndex != tempPageIndex) {
                onPageIndexChangedListener.onPageIndexChanged(tempPageIndex);
            }

            // Stored even without a listener, so `getPageIndex` stays current.
            pageIndex = tempPageIndex;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        LogUtils.debug("LinearScrollView", "arrowScroll: ");
        View currentFocused = findFocus();
        // `FocusFinder` expects null rather than the root itself when searching from nothing.
        if (currentFocused == this)
            currentFocused = null;

        View nextFocused = FocusFinder.getInstance()
                .findNextFocus(this, currentFocused, direction);

        if (nextFocused != null) {
            Rect parent = new Rect();
            // Both rectangles are in screen coordinates, so the target's visible part can be
            // compared directly with the container's visible band.
            contentContainer.getGlobalVisibleRect(parent);
            // 对下一个焦点控件的可见区域进行判断用来决定滚动
            View nextParent = (View) nextFocused.getParent();
            Rect next = new Rect();
            View.class.cast(nextParent).getGlobalVisibleRect(next);
            // Scrolls unless the target's parent is fully inside the band. Example: band top 0,
            // bottom 1080, parent height 600 means scrolling happens if next.bottom < 600 or
            // next.top > 480, that is, when the parent is cut off at either edge.
            if (next.bottom < parent.top + nextParent.getHeight() || next.top > parent.bottom - nextParent.getHeight()) {
                int currentIndex = contentContainer.indexOfChild((View) nextParent.getParent());
                // The page is found as the grandparent of the focus target; the last page aligns
                // to the bottom, the first to the top.
                if (currentIndex == contentContainer.getChildCount() - 1) {
                    // 最后一个
                    targetScroll  = contentContainer.getMeasuredHeight() - getMeasuredHeight();
                } else if (currentIndex == 0) {
                    // 第一个
                    targetScroll = 0;
                } else {
                    // Middle pages assume every page has the same height as this one. Example:
                    // pages of 600 px at index 2 give a target of 1200.
                    targetScroll = ((View) nextParent.getParent()).getMeasuredHeight() * currentIndex;
                }

                // The target is clamped to [0, content height minus inner height]. Example:
                // content 1920, view 1080 with no padding gives at most 840.
                int maxScroll = Math.max(0, contentContainer.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
                targetScroll = Math.max(0, Math.min(targetScroll, maxScroll));

                if (onScrollStateChangedListener != null) {
                    onScrollStateChangedListener.onScrollStart();
                }
                // When no movement is needed, `onScrollChanged` would never fire, so the end is
                // reported here to keep start and end paired.
                if (targetScroll == getScrollY()) {
                    targetScroll = -1;
                    if (onScrollStateChangedListener != null) {
                        onScrollStateChangedListener.onScrollEnd();
                    }
                } else if (isSmoothScrollingEnabled()) {
                    smoothScrollTo(0, targetScroll);
                } else {
                    scrollTo(0, targetScroll);
                }
            }
            // Focus moves even when no scroll was triggered, and the method returns true whenever
            // a next target exists.
            nextFocused.requestFocus(direction);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        boolean hasDicovered = false;

        // Only key-down presses of LEFT and RIGHT are handled here. Their key-ups and every other
        // key fall through to the superclass because `hasDicovered` stays false for them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    hasDicovered = true;
                    if (!event.isAltPressed()) {
                        handled = arrowScroll(FOCUS_LEFT);
                    } else {
                        handled = fullScroll(FOCUS_RIGHT);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    hasDicovered = true;
                    if (!event.isAltPressed()) {
                        handled = arrowScroll(FOCUS_RIGHT);
                    } else {
                        handled = fullScroll(FOCUS_RIGHT);
                    }
            }
        }

        if (!hasDicovered) {
            handled = super.executeKeyEvent(event);
        }

        return handled;
    }

    private void notifyDataSetChanged() {
        if (adapter != null) {
            // The count comes from the adapter's tab list, so each tab becomes one page.
            int count = adapter.getItemCount();
            // 重新计算高度并设置
            contentContainer.getLayoutParams().height = (adapter.getPageGap()
                    + adapter.pageHeight) * count;
            // 重新绑定数据
            for (int i = 0; i < count; i++) {
                // Existing children are reused by index, and only missing positions are created.
                // Children beyond count are removed after the loop.
                View childView = contentContainer.getChildAt(i);
                // Existing children are reused by position and never recreated, so a page is
                // created only when its slot is empty. A null result from `createView` leaves the
                // slot empty and skips binding.
                if (childView == null) {
                    childView = adapter.createView(contentContainer, i);
                    if (childView != null) {
                        contentContainer.addView(childView, i);
                    }
                }
                if (childView != null && childView instanceof ViewGroup) {
                    // Binding targets the page's first child, not the page itself, so `createView`
                    // must return a `ViewGroup` wrapper whose first child is the bound content.
                    View view = ((ViewGroup) childView).getChildAt(0);
                    adapter.onBindViewHolder(view, i);
                }
            }
            // Stale pages past the new count are dropped, so an empty tab list clears the
            // container.
            if (contentContainer.getChildCount() > count) {
                contentContainer.removeViews(count, contentContainer.getChildCount() - count);
            }

            // 为第一页中第一个可获焦的子控件设置向上的焦点目标
            if (contentContainer.getChildAt(0) != null && contentContainer.getChildAt(0) instanceof ViewGroup) {
                // The first page's first child holds the cells; the loop stops at the first
                // focusable one.
                ViewGroup strategyFrameLayout = (ViewGroup) contentContainer.getChildAt(0);
                if (strategyFrameLayout.getChildAt(0) != null && strategyFrameLayout.getChildAt(0) instanceof ViewGroup) {
                    ViewGroup strategyView = (ViewGroup) strategyFrameLayout.getChildAt(0);
                    for (int i = 0; i < strategyView.getChildCount(); ++i) {
                        View view = strategyView.getChildAt(i);
                        if (view != null && view.isFocusable()) {
                            // The first focusable cell of the first page gets an upward focus
                            // target and a new id. Focusability depends on the grid's binding, so
                            // the chosen cell can differ after each rebuild.
                            view.setNextFocusUpId(R.id.vocieButtonView);
                            view.setId(R.id.correctId);
                            break;
                        }
                    }
                }
            }
        }
        // Runs even with no adapter.
        invalidate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * 线性的滚动区域中，有向下滚动焦点移动时，滚动的状态变化比较适合使用一个接口表示
     */
    public static interface OnScrollStateChangedListener {
        /**
         * 开始滚动
         */
        void onScrollStart();

        /**
         * 结束滚动
         */
        void onScrollEnd();
    }

    /**
     * 适配器接口的声明
     */
    public static abstract class LinearScrollViewAdapter
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        /**
         * The tab list decides the page count and order; cell data is kept per tab code in
         * `cellDataBeanListMap`.
         */
        protected final List<TabBean> tabBeans;
        protected final Map<String, List<CellDataBean>> cellDataBeanListMap;
        protected final int pageWidth;
        protected final int pageHeight;
        protected final int pageGap;
        /**
         * Set from `setTabBean` and only exposed through `getDateUpdateTime`.
         */
        private long dateUpdateTime;
        // View 事件传递
        private View.OnClickListener itemOnClickListener;
        private View.OnFocusChangeListener itemOnFocusChangeListener;
        private View.OnHoverListener itemHoverChangeListener;
        private LinearScrollView linearScrollView;

        public LinearScrollViewAdapter(int pageWidth, int pageHeight, int pageGap) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.pageGap = pageGap;
            this.tabBeans = new ArrayList<>();
            this.cellDataBeanListMap = new HashMap<>();
        }

        /**
         * A null list is ignored entirely, leaving the previous tabs, timestamp and pages as they
         * were; the list is copied into the adapter's own list.
         */
        public void setTabBean(List<TabBean> tabBeans, long uiUpdateTime) {
            if (tabBeans != null) {
                this.tabBeans.clear();
                this.tabBeans.addAll(tabBeans);
                this.dateUpdateTime = uiUpdateTime;
                notifyDataSetChanged();
            }
        }

        public long getDateUpdateTime() {
            return dateUpdateTime;
        }

        /**
         * Linear search within one tab's list; the first cell with a matching code wins. Empty
         * codes, unknown tabs or no match give null.
         */
        public CellDataBean getCellDataBean(String tabCode, String cellCode) {
            if (TextUtils.isEmpty(tabCode) || TextUtils.isEmpty(cellCode)) {
                return null;
            }

            List<CellDataBean> cellDataBeanList = cellDataBeanListMap.get(tabCode);
            CellDataBean targetCellDataBean = null;

            if (cellDataBeanList != null && !cellDataBeanList.isEmpty()) {
                for (CellDataBean cellDataBean : cellDataBeanList) {
                    if (cellCode.equals(cellDataBean.getCellCode())) {
                        // 命中
                        targetCellDataBean = cellDataBean;
                        break;
                    }
                }
            }

            return targetCellDataBean;
        }

        public void addCellDataBeans(String tabCode, List<CellDataBean> cellDataBeanList) {
            // Replaces any earlier list for the same tab code and rebuilds every page, not only
            // that tab's.
            this.cellDataBeanListMap.put(tabCode, cellDataBeanList);
            notifyDataSetChanged();
        }

        /**
         * Private, so it can only be wired through the scroll view's `setAdapter`.
         */
        private void setParentView(LinearScrollView linearScrollView) {
            this.linearScrollView = linearScrollView;
        }

        public int getPageGap() {
            return pageGap;
        }

        public int getItemCount() {
            return this.tabBeans != null ? this.tabBeans.size() : 0;
        }

        public abstract View createView(ViewGroup parent, int position);

        public abstract void onBindViewHolder(View bindView, int position);

        @Override
        public void onClick(View v) {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(v);
            }
        }

        /**
         * Forwards to the item listener first, then to the owning scroll view once it has been
         * attached.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemOnFocusChangeListener != null) {
                itemOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
            if (linearScrollView != null) {
                linearScrollView.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Without a listener, hover events are not consumed.
            return itemHoverChangeListener != null && itemHoverChangeListener.onHover(v, event);
        }

        public void setItemOnClickListener(View.OnClickListener itemOnClickListener) {
            this.itemOnClickListener = itemOnClickListener;
        }

        public void setItemOnFocusChangeListener(View.OnFocusChangeListener itemOnFocusChangeListener) {
            this.itemOnFocusChangeListener = itemOnFocusChangeListener;
        }

        public void setItemHoverChangeListener(View.OnHoverListener itemHoverChangeListener) {
            this.itemHoverChangeListener = itemHoverChangeListener;
        }

        /**
         * Does nothing until the adapter is attached with `setAdapter`.
         */
        public void notifyDataSetChanged(){
            if(linearScrollView != null){
                linearScrollView.notifyDataSetChanged();
            }
        }

        public TabBean getItemAtIndex(int index) {
            // Out-of-range indices return null instead of throwing.
            return (tabBeans != null && index >= 0 && index < tabBeans.size())? tabBeans.get(index) : null;
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
