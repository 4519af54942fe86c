/*
 * Builds a vertical, D-pad focusable list of category items from a LinearAdapter, inside an
 * observable scroll view with a shadow shown while the last item is out of view. setListData gives
 * the list and selected position to the adapter, calls notifySelectedChange to create or rebind
 * one child per item, attaches this object as focus, key and click listener on each child, then
 * posts focus and scrolling to the selected item. Focus gain scrolls the item into view, a click
 * forwards to the caller's listener and selects the item held in the child's tag, and scroll
 * callbacks re-adjust the focused item when auto-scroll is on. Subclasses override init and the
 * geometry methods to change orientation.
 */
package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollView;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollViewCallbacks;
import com.lanvezo.ott.ui.view.scrollview.ScrollState;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 使用LinearLayout实现的选项分类列表；
 */
public class LinearCategoryList<T> extends FrameLayout implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener, ObservableScrollViewCallbacks {

    /**
     * 是否是尾结点可见的回调函数；
     */
    protected TailVisibleListener tailVisibleListener = null;
    /**
     * Assigned in init and registered for scroll callbacks; both scroll methods and the shadow
     * check read its size, offset and visible rectangle.
     */
    protected ObservableScrollView mScrollView;
    /**
     * 子项列表对象；
     */
    protected LinearLayout body;
    /**
     * 控制布局细节的参数；
     */
    protected LinearParams linearParams;
    /**
     * Caller's click listener; onClick and setSlectedPosition forward to it when set.
     */
    private OnClickListener onClickListener = null;
    private OnFocusChangeListener onFocusChangeListener = null;
    /**
     * Read by onScrollChanged; false by default, so plain scrolling never re-adjusts the focused
     * item.
     */
    protected boolean autoScroll = false;
    /**
     * 数据适配器；
     */
    protected final LinearAdapter<T> baseAdapter;

    /**
     * 使用指定的Context去构造这个视图对象，需要跟一个数据适配器，数据适配器提供每一个子视图项；<br/>
     *
     * @param context      上下文对象
     * @param baseAdapter  数据适配器
     * @param linearParams 显示布局参数对象
     */
    public LinearCategoryList(Context context, LinearAdapter<T> baseAdapter, LinearParams linearParams) {
        super(context);
        this.baseAdapter = baseAdapter;
        this.linearParams = linearParams;
        // Fields are assigned first because init, which may be a subclass override, runs from
        // here, before the subclass's own constructor body.
        init();
    }

    /**
     * 获取指定位置的列表子项；
     *
     * @param position 位置；
     */
    public View getListItem(int position) {
        // Returns null for a position outside the current children, which setSlectedPosition
        // checks for.
        return body.getChildAt(position);
    }

    /**
     * 获取列表子项在列表中的索引；
     *
     * @param childView 获取指定视图的索引
     */
    public int indexOfList(View childView) {
        // Returns -1 for a view that is not a direct child of body.
        return body.indexOfChild(childView);
    }

    /**
     * 设置选项点击监听器；
     *
     * @param onClickListener 选项的鼠标点击监听器；
     */
    public void setOnCategoryClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 设置选项焦点变化监听事件；
     *
     * @param onFocusChangeListener 焦点变化事件的监听器；
     */
    public void setOnCategoryFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    protected void init() {
        View view = View.inflate(getContext(), 2130968780, null);
        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // body holds the item views and sits inside the scroll view found next; both are looked up
        // by id in the inflated layout.
        this.body = (LinearLayout) this.findViewById(2131821384);
        mScrollView = (ObservableScrollView) this.findViewById(2131821383);
        mScrollView.setScrollViewCallbacks(this);
    }

    /**
     * 设置列表分类显示的内容数据；
     *
     * @param list             数据列表；
     * @param selectedPosition 默认选择的的对象下标；
     */
    public void setListData(List<T> list, final int selectedPosition) {
        if (baseAdapter == null) {
            throw new NullPointerException("baseAdapter cannot be null!");
        }
        baseAdapter.setList(list);
        baseAdapter.setSlectedPosition(selectedPosition);
        // Creates or rebinds children for every adapter item and trims extras; the loop after it
        // trims again against the returned count.
        int index = notifySelectedChange();
        while (index < body.getChildCount()) {
            body.removeViewAt(index);
        }
        // Listeners are set on every child, reused ones included, so this object receives focus,
        // key and click events for all items.
        for (int i = 0; i < body.getChildCount(); ++i) {
            body.getChildAt(i).setOnFocusChangeListener(this);
            body.getChildAt(i).setOnKeyListener(this);
            body.getChildAt(i).setOnClickListener(this);
        }
        // A negative selectedPosition means no selection, so no focus or scrolling is posted.
        if (selectedPosition >= 0 && body.getChildCount() > selectedPosition) {
            // Posted so focus and scrolling run after this call returns, once the newly added
            // children can have been laid out; autoScrollToIndex reads measured sizes.
            post(new Runnable() {
                @Override
                public void run() {
                    body.getChildAt(selectedPosition).requestFocus();
                    autoScrollToIndex(selectedPosition);
                }
            });
        }
        // The shadow depends on where the last item sits, so it is recomputed after each layout
        // pass of body.
        body.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setHeadAndTailShadow();
            }
        });
    }

    /**
     * 设置列表分类显示的内容数据；
     *
     * @param list             数据列表；
     * @param selectedPosition 焦点选择;
     * @param requestFocus     是否获取焦点;
     */
    public void setListData(List<T> list, final int selectedPosition, final boolean requestFocus) {
        // Same steps as the two-argument overload; only the posted focus request depends on
        // requestFocus.
        if (baseAdapter == null) {
            throw new NullPointerException("baseAdapter cannot be null!");
        }
        baseAdapter.setList(list);
        baseAdapter.setSlectedPosition(selectedPosition);
        int index = notifySelectedChange();
        while (index < body.getChildCount()) {
            body.removeViewAt(index);
        }
        for (int i = 0; i < body.getChildCount(); ++i) {
            body.getChildAt(i).setOnFocusChangeListener(this);
            body.getChildAt(i).setOnKeyListener(this);
            body.getChildAt(i).setOnClickListener(this);
        }
        if (selectedPosition >= 0 && body.getChildCount() > selectedPosition) {
            post(new Runnable() {
                @Override
                public void run() {
                    // With requestFocus false the list still scrolls to the selected item while
                    // focus stays where it was.
                    if (requestFocus) {
                        body.getChildAt(selectedPosition).requestFocus();
                    }
                    autoScrollToIndex(selectedPosition);
                }
            });
        }
        body.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setHeadAndTailShadow();
            }
        });
    }

    /**
     * 通知适配器刷新当前视图;
     *
     * @return 返回被处理后子线表项的数目;
     */
    public int notifySelectedChange() {
        // A single params object is shared by each item appended after the first, carrying the top
        // margin that spaces it from the previous one; the first item gets default params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int childIndex;
        for (childIndex = 0; childIndex < baseAdapter.getCount(); ++childIndex) {
            // getChildAt returns null past the current children, marking positions that need a new
            // view.
            View childView = body.getChildAt(childIndex);
            if (childView == null) {
                if (childIndex != 0) {
                    lp.setMargins(0, linearParams.getItemVerticalMargin(), 0, 0);
                    childView = baseAdapter.getView(childIndex, childView, body);
                    if (childView != null) {
                        body.addView(childView, lp);
                    }
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    body.addView(baseAdapter.getView(childIndex, childView, body));
                }
            } else {
                // An existing child is rebound in place and the returned view is ignored, so the
                // adapter has to update the view it is given.
                baseAdapter.getView(childIndex, childView, body);
            }
        }
        // Removes children beyond the adapter count, e.g. 5 children and 3 items removes indices 3
        // and 4; the adapter count is returned.
        while (childIndex < body.getChildCount()) {
            body.removeViewAt(childIndex);
        }
        return childIndex;
    }

    /**
     * 设置列表头尾阴影;
     */
    protected void setHeadAndTailShadow() {
        if (body.getChildCount() > 0) {
            View headView = body.getChildAt(0);
            View tailView = body.getChildAt(body.getChildCount() - 1);

            Rect headRect = new Rect();
            headView.getGlobalVisibleRect(headRect);

            Rect tailRect = new Rect();
            tailView.getGlobalVisibleRect(tailRect);

            Rect holderRect = new Rect();
            mScrollView.getGlobalVisibleRect(holderRect);

            // The shadow view is hidden only when the last item's visible rectangle lies fully
            // inside the scroll view's, and shown otherwise.
            if (holderRect.contains(tailRect)) {
                findViewById(2131821188).setVisibility(View.INVISIBLE);
            } else {
                findViewById(2131821188).setVisibility(View.VISIBLE);
            }
            if (tailVisibleListener != null) {
                tailVisibleListener.isTailVisible(holderRect.contains(tailRect));
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The shadow is updated on both gain and loss, the caller's listener is told next, and
        // only a gain scrolls the item into view.
        setHeadAndTailShadow();
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            autoScrollView(v);
        }
    }

    /**
     * 设置滚动时是否自动调整焦点子项的位置；
     *
     * @param autoScroll 是否自动滚动；
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * 设置当前选项为selectedItem;
     *
     * @param selectedItem 选项对象
     */
    public void setSelectedItem(Object selectedItem) {
        // The adapter records the item; notifySelectedChange then rebinds every child so each can
        // reflect the new selection.
        baseAdapter.setSelectedItem(selectedItem);
        notifySelectedChange();
    }

    /**
     * 设置选项的当前位置为position;
     *
     * @param position 位置索引;
     */
    public void setSlectedPosition(int position) {
        //设置适配器对象到指定的位置；
        baseAdapter.setSlectedPosition(position);
        //通知适配器对象更新子项数据；
        notifySelectedChange();
        //自动滚动到指定的子项位置上；
        autoScrollToIndex(position);
        //获取在指定位置上的子项对象；
        View currentView = getListItem(position);
        // Calls the caller's listener directly rather than onClick, so the tag-based selection is
        // not repeated; nothing is reported for a position with no child.
        if (currentView != null && onClickListener != null) {
            onClickListener.onClick(currentView);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the down-arrow key-down on the last item so focus stays in the list; other keys
        // return false for default focus search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                event.getAction() == KeyEvent.ACTION_DOWN && body.indexOfChild(v) == body.getChildCount() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        // The child's tag is taken as its data item; a child without a tag reaches the listener
        // but changes no selection.
        if (v.getTag() != null) {
            baseAdapter.setSelectedItem(v.getTag());
            notifySelectedChange();
        }
    }

    /**
     * 设置分类尾结点的功能回调；
     *
     * @param tailVisibleListener 分类尾结点回调处理函数；
     */
    public void setTailVisibleListener(TailVisibleListener tailVisibleListener) {
        this.tailVisibleListener = tailVisibleListener;
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public synchronized void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        LogUtils.debug("autoScrollView", String.format("currentScrollY=%1$d;myScrollY=%2$d", scrollY, mScrollView.getScrollY()));
        View currentFocusView = body.getFocusedChild();
        if (scrollY != 0 && !dragging && autoScroll && currentFocusView != null) {
            autoScrollView(currentFocusView);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only logs the final scroll state; no scrolling happens here.
        LogUtils.debug("onUpOrCancelMotionEvent", String.format("currentScrollState=%1$s", String.valueOf(scrollState)));
    }

    /**
     * 滚动到index指定的子View;
     *
     * @param index 子View的索引号
     */
    protected void autoScrollToIndex(int index) {
        //首先获取scrollview的高度和子项布局body的高度，然后获取视图项距离上下左右的间距
        int scrollviewHeight = mScrollView.getHeight();
        int bodyHeight = body.getHeight();
        int itemMargin = linearParams.getItemVerticalMargin();
        //获取子项个数，滚动条已经滚过的像素值，子项的Item的高度，项目顶部和底部的坐标值
        int childItemCount = baseAdapter.getCount();
        if (childItemCount == 0) {
            return;
        }
        int myScrollY = mScrollView.getScrollY();
        // Assumes equal heights, e.g. body 500, 5 items, margin 10 gives (500 - 40) / 5 = 92. Zero
        // items returns early without scrolling.
        int childItemHeight = (bodyHeight - (childItemCount - 1) * itemMargin) / childItemCount;
        int itemTop = (itemMargin + childItemHeight) * index;
        int itemBottom = itemTop + childItemHeight;
        // E.g. index 0 with scrollY 150 gives 0 - 150 < 0, so it scrolls up 150 to align the
        // item's top with the viewport's.
        if (itemTop - myScrollY < 0) {
            LogUtils.debug("autoScrollToIndex", "scroll -= " + (itemTop - myScrollY));
            mScrollView.scrollBy(0, itemTop - myScrollY);
        } else if (itemBottom - myScrollY - scrollviewHeight > 0) {
            LogUtils.debug("autoScrollToIndex", "scroll += " + (itemBottom - myScrollY - scrollviewHeight));
            mScrollView.scrollBy(0, (itemBottom - myScrollY - scrollviewHeight));
        }
    }


    /**
     * 调整垂直滚动条在合适的位置；
     *
     * @param currentView 滚动到的View；
     */
    protected void autoScrollView(View currentView) {
        final Rect currentRect = new Rect();
        currentView.getGlobalVisibleRect(currentRect);
        final Rect holderRect = new Rect();
        mScrollView.getGlobalVisibleRect(holderRect);
        final Rect bodyRect = new Rect();
        body.getGlobalVisibleRect(bodyRect);
        LogUtils.debug("autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s;index=%3$d", currentRect.toString(), holderRect.toString(), body.indexOfChild(currentView)));
        // When the focused item touches or passes the top edge and is not the first item, scrolls
        // up half its height, e.g. 92 pixels gives -46; the bottom case skips the last item.
        if (currentRect.top <= holderRect.top && body.indexOfChild(currentView) != 0) {
            LogUtils.debug("-autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            mScrollView.scrollBy(0, (currentRect.top - currentRect.bottom) / 2);
        } else if (currentRect.bottom >= holderRect.bottom && body.getChildCount() != body.indexOfChild(currentView) + 1) {
            LogUtils.debug("+autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            mScrollView.scrollBy(0, (currentRect.bottom - currentRect.top) / 2);
        }
    }

    /**
     * 清空所有的分类；
     */
    public void removeCategories() {
        if (body != null) {
            // Only the child views go; the adapter keeps its list, so a later notifySelectedChange
            // recreates them.
            body.removeAllViews();
        }
    }
}
