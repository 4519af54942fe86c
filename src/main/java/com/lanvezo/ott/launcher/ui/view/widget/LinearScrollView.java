/*
 * A vertical scroll view that shows one page per adapter item, stacked in a single LinearLayout,
 * and moves focus between page items with the D-pad. The nested adapter owns the tab list and
 * per-tab cell data, creates and binds each page in notifyDataSetChanged, and acts as the click,
 * focus and hover listener for items, forwarding to listeners set from outside. When a focus move
 * lands on an item near or past the visible edge, arrowScroll computes a page-aligned
 * targetScroll, reports scroll start, and onScrollChanged reports the end once that position is
 * reached. requestChildFocus tracks which page holds the focused type view and reports page
 * changes.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinearScrollView extends ObservableScrollView implements View.OnFocusChangeListener {
    private final LinearLayout contentContainer;
    private LinearScrollViewAdapter adapter;
    /**
     * Index of the page that holds the last focused TypeView or SimpleTypeView; it stays 0 until
     * such a view gets focus.
     */
    private int pageIndex;
    /**
     * Scroll Y that arrowScroll is heading to; -1 marks that the end has been reported, and the
     * field starts at 0 before any arrow scroll.
     */
    private int targetScroll;
    private OnScrollStateChangedListener onScrollStateChangedListener;
    private OnPageIndexChangedListener onPageIndexChangedListener;

    public LinearScrollView(Context context) {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The scroll view and its container are both made unfocusable, so D-pad focus search lands
        // on the item views inside the pages.
        setFocusable(false);
        setFocusableInTouchMode(false);

        // This container is the scroll view's only child, and its child index doubles as the page
        // index used by requestChildFocus, arrowScroll and notifyDataSetChanged.
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setFocusable(false);
        contentContainer.setFocusableInTouchMode(false);
        addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnScrollStateChangedListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public interface OnPageIndexChangedListener {
        void onPageIndexChanged(int index);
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
        LogUtils.debug("LinearScrollView", "onScrollEnd: " + t + " = " + targetScroll, new Object[0]);

        // The end is reported once, when the scroll reaches the exact target, and the target is
        // then reset to -1 so later scroll changes do not report again.
        if (t == targetScroll && onScrollStateChangedListener != null) {
            targetScroll = -1;
            onScrollStateChangedListener.onScrollEnd();
        }
    }

    /**
     * Holds the page data and builds page views for one LinearScrollView; it registers itself on
     * items as their listener so events can be forwarded both outward and to the scroll view.
     */
    public abstract static class LinearScrollViewAdapter implements
            View.OnClickListener,
            View.OnFocusChangeListener,
            View.OnHoverListener {
        protected final int pageWidth;
        protected final int pageHeight;
        protected final int pageGap;
        protected final List<TabBean> tabBeans;
        /**
         * Cell lists keyed by tab code; a second call for the same code replaces the earlier list.
         */
        protected final Map<String, List<CellDataBean>> cellDataBeanListMap;
        protected Map<PluginKeySet, Integer> pluginStates;
        private LinearScrollView linearScrollView;
        private OnClickListener itemOnClickListener;
        private OnFocusChangeListener itemOnFocusChangeListener;
        private OnHoverListener itemHoverChangeListener;
        private long dateUpdateTime;

        public LinearScrollViewAdapter(int pageWidth, int pageHeight, int pageGap) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.pageGap = pageGap;
            tabBeans = new ArrayList<>();
            cellDataBeanListMap = new HashMap<>();
        }

        /**
         * A null list is ignored and keeps both the previous tabs and the previous update time;
         * otherwise the tabs are copied into the adapter's own list.
         */
        public void setTabBean(List<TabBean> tabBeans, long uiUpdateTime) {
            if (tabBeans != null) {
                this.tabBeans.clear();
                this.tabBeans.addAll(tabBeans);
                dateUpdateTime = uiUpdateTime;
            }
        }
        public long getDateUpdateTime(){
            return dateUpdateTime;
        }

        public void addCellDataBeans(String tabCode, List<CellDataBean> cellDataBeanList) {
            cellDataBeanListMap.put(tabCode, cellDataBeanList);
        }

        /**
         * Set only by setAdapter; until then notifyDataSetChanged and the focus forwarding below
         * do nothing toward the scroll view.
         */
        private void setParentView(LinearScrollView linearScrollView) {
            this.linearScrollView = linearScrollView;
        }

        public int getPageGap() {
            return pageGap;
        }

        public int getItemCount() {
            return tabBeans != null ? tabBeans.size() : 0;
        }

        public abstract View createView(ViewGroup viewGroup, int position);

        public abstract void onBindViewHolder(View itemView, int position);

        @Override
        public void onClick(View v) {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The outside listener is called first, then the scroll view's own focus handler.
            if (itemOnFocusChangeListener != null) {
                itemOnFocusChangeListener.onFocusChange(v, hasFocus);
            }

            if (linearScrollView != null) {
                linearScrollView.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Without a hover listener the event is reported as not consumed.
            if (itemHoverChangeListener != null) {
                return itemHoverChangeListener.onHover(v, event);
            }
            return false;
        }

        public void setItemOnClickListener(OnClickListener itemOnClickListener) {
            this.itemOnClickListener = itemOnClickListener;
        }

        public void setItemOnFocusChangeListener(OnFocusChangeListener itemOnFocusChangeListener) {
            this.itemOnFocusChangeListener = itemOnFocusChangeListener;
        }

        public void setItemHoverChangeListener(OnHoverListener itemHoverChangeListener) {
            this.itemHoverChangeListener = itemHoverChangeListener;
        }

        /**
         * Rebuilds the scroll view's pages from the current tab list; it has an effect only after
         * the adapter has been passed to setAdapter.
         */
        public void notifyDataSetChanged() {
            if (linearScrollView != null) {
                linearScrollView.notifyDataSetChanged();
            }
        }

        public TabBean getItemAtIndex(int index) {
            // Out-of-range indices, including negative ones, give null instead of throwing.
            return tabBeans != null && index >= 0 && index < tabBeans.size() ? tabBeans.get(index) : null;
        }

        public void setPluginStates(Map<PluginKeySet, Integer> pluginStates) {
            this.pluginStates = pluginStates;
        }

        public Map<PluginKeySet, Integer> getPluginDatas() {
            return pluginStates;
        }
    }

    public void setAdapter(LinearScrollViewAdapter adapter) {
        // A null adapter is ignored and the current one stays bound; a new adapter is linked back
        // to this view and its pages are built at once.
        if (adapter != null) {
            this.adapter = adapter;
            this.adapter.setParentView(this);
            notifyDataSetChanged();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The superclass handles focus bookkeeping first; the page tracking below is extra.
        super.requestChildFocus(child, focused);

        if (focused instanceof TypeView || focused instanceof SimpleTypeView) {
            // The focused view's grandparent is taken to be a page directly inside the container;
            // if it is not, indexOfChild gives -1 and that becomes the page index.
            int tempPageIndex = contentContainer.indexOfChild(((View) focused.getParent().getParent()));
            // The listener hears only real changes, and it is called before pageIndex is updated,
            // so getPageIndex still returns the old page during the callback.
            if (onPageIndexChangedListener != null && pageIndex != tempPageIndex) {
                onPageIndexChangedListener.onPageIndexChanged(tempPageIndex);
            }
            pageIndex = tempPageIndex;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        LogUtils.debug("LinearScrollView", "arrowScroll: ", new Object[0]);
        boolean handled = false;
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        }
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null) {
            // The next view's parent is treated as the row and the row's parent as the page, two
            // levels below the container.
            View nextParent = (View) nextFocused.getParent();
            Rect parentRect = new Rect();
            contentContainer.getGlobalVisibleRect(parentRect);
            Rect itemRect = new Rect();
            nextParent.getGlobalVisibleRect(itemRect);

            // A row counts as off screen when its visible bottom is within one row height of the
            // container's visible top, or its visible top is within one row height of the visible
            // bottom; with a top of 0 and rows 300 high, a row whose visible bottom is 250
            // triggers a scroll.
            if (itemRect.bottom < parentRect.top + nextParent.getHeight()
                    || itemRect.top > parentRect.bottom - nextParent.getHeight()) {
                int currentIndex = contentContainer.indexOfChild(((View) nextParent.getParent()));
                // The last page scrolls to the very bottom and the first to the top; a middle page
                // scrolls to page height times index, so with pages 400 high, index 3 gives 1200,
                // which assumes all pages share that height.
                if (currentIndex == contentContainer.getChildCount() - 1) {
                    targetScroll = contentContainer.getMeasuredHeight() - getMeasuredHeight();
                } else if (currentIndex == 0) {
                    targetScroll = 0;
                } else {
                    targetScroll = ((View) nextParent.getParent()).getMeasuredHeight() * currentIndex;
                }

                // The target is clamped to the range the content allows; with content 2000 high, a
                // view 720 high and no padding, the largest scroll is 1280.
                int maxScroll = Math.max(0, contentContainer.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
                targetScroll = Math.max(0, Math.min(targetScroll, maxScroll));

                if (onScrollStateChangedListener != null) {
                    onScrollStateChangedListener.onScrollStart();
                }

                // When no movement is needed, onScrollChanged would not fire, so the end is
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

            // Focus moves whether or not a scroll was started, and the key counts as handled
            // whenever a next view was found.
            nextFocused.requestFocus(direction);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        boolean isLeftOrRight = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isLeftOrRight = true;
                    if (!event.isAltPressed()) {
                        handled = arrowScroll(FOCUS_LEFT);
                    } else {
                        handled = fullScroll(View.FOCUS_RIGHT);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isLeftOrRight = true;
                    if (!event.isAltPressed()) {
                        handled = arrowScroll(FOCUS_RIGHT);
                    } else {
                        handled = fullScroll(View.FOCUS_RIGHT);
                    }
                    break;
                default:
                    break;
            }
        }
        if (!isLeftOrRight) {
            handled = super.executeKeyEvent(event);
        }
        return handled;
    }

    /**
     * Existing children are reused by index, and only the missing ones are created. Pages beyond a
     * reduced count are removed. Binding is given the first child of each page, so pages must
     * be ViewGroups to get bound.
     */
    private void notifyDataSetChanged() {
        if (adapter != null) {
            int count = adapter.getItemCount();
            // The container height is set from the adapter's sizes rather than measured, so 3
            // pages 500 high with a gap of 20 give 1560.
            contentContainer.getLayoutParams().height = (adapter.pageHeight + adapter.getPageGap()) * count;
            for (int index = 0; index < count; index++) {
                View childView = contentContainer.getChildAt(index);
                if (childView == null) {
                    childView = adapter.createView(contentContainer, index);
                    if (childView != null) {
                        contentContainer.addView(childView, index);
                    }
                }

                // Only a page that is a ViewGroup gets bound, and each page is bound again on
                // every call, including reused ones.
                if (childView != null && childView instanceof ViewGroup) {
                    View view = ((ViewGroup) childView).getChildAt(0);
                    adapter.onBindViewHolder(view, index);
                }

            }
            if (contentContainer.getChildCount() > count) {
                contentContainer.removeViews(count, contentContainer.getChildCount() - count);
            }
            // In the first page, the first focusable view in its inner ViewGroup gets an id and an
            // up-focus target pointing to the title, so pressing up from the top row leaves the
            // list.
            if (contentContainer.getChildAt(0) != null && contentContainer.getChildAt(0) instanceof ViewGroup) {
                ViewGroup strategyFrameLayout = (ViewGroup) contentContainer.getChildAt(0);
                if (strategyFrameLayout.getChildAt(0) != null && strategyFrameLayout.getChildAt(0) instanceof ViewGroup) {
                    ViewGroup strategyView = (ViewGroup) strategyFrameLayout.getChildAt(0);
                    for (int i = 0; i < strategyView.getChildCount(); i++) {
                        View view = strategyView.getChildAt(i);
                        if (view != null && view.isFocusable()) {
                            view.setNextFocusUpId(R.id.all_type_title);
                            view.setId(R.id.first_item_in_all_type);
                            break;
                        }
                    }

                }
            }
        }
        invalidate();
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
