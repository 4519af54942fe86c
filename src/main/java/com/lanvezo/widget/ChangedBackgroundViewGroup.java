/*
 * Shows a vertical column made of one background view and up to maxItemSize-1 equal-height item
 * views. The background fills the slots left over below the visible items. The ViewBinder creates
 * the views once and binds the data later. setMaxItemSize must run before setListData, because it
 * creates the item views that setListData binds. measureChild and onLayout place each child by its
 * LayoutParams index and split the height by maxItemSize, so maxItemSize must be positive before
 * layout. Focus changes on every child go to one listener, setListData moves focus away from a
 * slot that is about to disappear, and the focused child is drawn last.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Description:动态改变背景的Layout
 * 背景view排在数据项之后，占据剩余的高度，当动态更新数据时，会同步更新各数据项和背景
 */
public class ChangedBackgroundViewGroup<T> extends DrawOrderLinearLayout implements View.OnFocusChangeListener{
    /**
     * Supplies the views. The background is created once in the constructor and told how many item
     * slots are used after each change. Each item is bound with its element, or with null when its
     * slot has no data.
     */
    public interface ViewBinder<T> {
        View createBackgroundView(Context context);
        void invalidateBackgroundView(View view, int dataSize);
        View createItemView(Context context);
        void bindItemView(View view, T t);
    }
    protected final View backgroundView;
    private final ViewBinder<T> tViewBinder;
    private List<T> ts;
    private OnFocusChangeListener itemOnFocusListener;
    public ChangedBackgroundViewGroup(Context context, ViewBinder<T> tViewBinder) {
        super(context);
        if(tViewBinder == null) {
            throw new IllegalArgumentException("ChangedBackgroundViewGroup tViewBinder cannot be null!");
        }else {
            this.tViewBinder = tViewBinder;
        }
        backgroundView = tViewBinder.createBackgroundView(context);
        if(backgroundView == null) {
            throw new IllegalArgumentException("ChangedBackgroundViewGroup backgroundView cannot be null!");
        }
        backgroundView.setOnFocusChangeListener(this);
        // Index -1 marks the background for measureChild and onLayout. Being added first, the
        // background is child 0, so an item with index i ends up as child i+1.
        addView(backgroundView, new LayoutParams(-1));
        LogUtils.debug("ChangedBackgroundViewGroup", "init background view = " +  backgroundView);
        // Starts the background in the empty-list state until setListData reports a real count.
        tViewBinder.invalidateBackgroundView(backgroundView, 0);
        // Needed so getChildDrawingOrder below is consulted at all.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Creates one item for each slot 0..maxItemSize-2, but only where child index+1 is still
     * missing. Calling it again with the same or a smaller size adds nothing, and existing
     * children are kept. New items stay GONE until setListData gives them data.
     */
    @Override
    public void setMaxItemSize(int maxItemSize, int gap) {
        this.maxItemSize = maxItemSize;
        this.gap = gap;
        int itemMaxSize = maxItemSize -1;
        for(int index = 0; index < itemMaxSize; index++) {
            View child = this.getChildAt(index + 1);
            if(child == null) {
                child = tViewBinder.createItemView(getContext());
                child.setOnFocusChangeListener(this);
                addView(child, new LayoutParams(index));
                child.setVisibility(View.GONE);
            }
        }
        LogUtils.debug("ChangedBackgroundViewGroup", "setMaxItemSize max item size = " + maxItemSize + " child count = " + getChildCount());
        invalidate();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if(lp instanceof LayoutParams) {
            LayoutParams lps = (LayoutParams) lp;
            // Slot height is the inner height minus the gaps, divided evenly. Example: height 500,
            // no padding, maxItemSize 5, gap 10 gives (500 - 40) / 5 = 92.
            int height = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (maxItemSize -1) * gap) / maxItemSize;
            if(lps.index == -1) {//背景view
                // Only maxItemSize-1 slots can hold items, so a longer list is capped. The
                // background takes the slots left over.
                int listData = Math.min(getDataSize(), maxItemSize-1);
                int parentHeight;
                if(maxItemSize == listData) {
                    parentHeight = 0;
                }else {
                    // Covers the free slots and the gaps between them, but not a trailing gap.
                    // With the numbers above and 2 items: (5 - 2) * (92 + 10) - 10 = 296.
                    parentHeight = (maxItemSize - listData) * (height + gap) - gap;
                }
                LogUtils.debug("ChangedBackgroundViewGroup", "measureChild height = " + parentHeight);
                child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
            }else {
                child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (maxItemSize -1) * gap) / maxItemSize;
        for(int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if(child.getLayoutParams() instanceof LayoutParams == false) continue;
            LayoutParams lps = (LayoutParams)child.getLayoutParams();
            if(-1 == lps.index) {//背景 重新计算border
                int addGap = 0;
                int realSize = Math.min(getDataSize(), maxItemSize-1);
                if(maxItemSize == realSize) {//铺满，高度为0
                    addGap = 0;
                }else {
                    // The background starts below the last used slot. With 2 items: 2 * 102 = 204,
                    // and 204 + 296 reaches the bottom at 500.
                    addGap = realSize * (height + gap);
                }
                LogUtils.debug("ChangedBackgroundViewGroup", "onLayout paddingTop = " + addGap);
                child.layout(getPaddingLeft(), getPaddingTop() + addGap,
                                getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
            }else {
                // Item index i sits i slot-plus-gap steps below the top padding, whether or not it
                // is visible.
                child.layout(getPaddingLeft(), getPaddingTop() + (height + gap) * lps.index,
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + (height + gap) * lps.index + child.getMeasuredHeight());
            }
        }
    }

    /**
     * A null list counts as empty, so callers may pass null to clear every item.
     */
    private int getDataSize() {
        return ts != null ? ts.size() : 0;
    }

    /**
     * Rebinds every item slot to the new list, keeps the background sized to the used slots, and
     * moves focus when the focused slot is about to change. The list reference is stored as given
     * and read again in later layouts.
     */
    public void setListData(List<T> ts) {
        this.ts = ts;
        final int tsSize = getDataSize();
        final int maxSize = maxItemSize - 1;
        final View focusedChildView = getFocusedChild();
        boolean focusBackgroundViewWillGone = false;
        boolean willFocusToBackgroundView = false;
        // The background has no space left once the data fills all item slots. Example:
        // maxItemSize 5 and 4 or more elements.
        if(focusedChildView == backgroundView && tsSize >= maxSize) {
            focusBackgroundViewWillGone = true;
        }
        if(focusedChildView != null) {
            int focusIndex = indexOfChild(focusedChildView);
            // Child k holds data index k-1, so k > tsSize means the focused item will be hidden.
            // Example: 2 elements and focus on child 3 (data index 2). Focus then passes to the
            // background first.
            if(focusedChildView != backgroundView && focusIndex > tsSize) {
                willFocusToBackgroundView = true;
            }
            LogUtils.debug("ChangedBackgroundViewGroup", "setListData = " + tsSize + " maxSize = " + maxSize + " focusBackgroundViewWillGone = " + focusBackgroundViewWillGone
              + " willFocusToBackgroundView = " + willFocusToBackgroundView);
            if(willFocusToBackgroundView) {
                backgroundView.setVisibility(VISIBLE);
                backgroundView.requestFocus();
            }
        }else {
            LogUtils.debug("ChangedBackgroundViewGroup", "setListData = " + tsSize + " maxSize = " + maxSize + " focusBackgroundViewWillGone = " + focusBackgroundViewWillGone);
        }
        if(tsSize >=0) {
            for(int index = 0; index < this.getChildCount(); index ++) {
                View child = this.getChildAt(index);
                if(child != null && child != backgroundView) {
                    LayoutParams lp = (LayoutParams)child.getLayoutParams();
                    T t = null;
                    // Slots past the end of the list get null. A null element inside the list also
                    // hides its item, and bindItemView is still called with null.
                    if(lp.index < tsSize) t = ts.get(lp.index);
                    LogUtils.debug("ChangedBackgroundViewGroup", "setListData index = " + index + " child = " + child + " t = " + t);
                    if(t != null) {
                        child.setVisibility(VISIBLE);
                    }else {
                        child.setVisibility(GONE);
                    }
                    tViewBinder.bindItemView(child, t);
                }
            }
        }
        //当背景变化时，要重新选择背景的focus
        if(focusBackgroundViewWillGone) {
            // Walks backwards so that focus lands on the lowest visible item, the one next to the
            // background that is vanishing.
            for(int index = getChildCount() - 1; index >= 0; index--) {
                View child = getChildAt(index);
                if(child != null && backgroundView != child && child.getVisibility() == View.VISIBLE) {
                    child.requestFocus();
                    break;
                }
            }
        }
        final int realSize = Math.min(tsSize, maxSize);
        tViewBinder.invalidateBackgroundView(backgroundView, realSize);
        invalidate();
        //重领focus逻辑（如果之前有focusView且当前的data数据为0）或者之前的focus是背景view时并且更新有数据还是需要重领更新背景
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                if(focusedChildView != null && tsSize == 0 || backgroundView == focusedChildView && tsSize != 0) {
                    onFocusChange(backgroundView, true);
                }
            }
        });


    }

    /**
     * Gives focus to the first visible child whose top is 0, normally the top slot, scanning in
     * child order. Before any layout every top is 0, so child 0, the background, wins if it is
     * visible. It reports true once a candidate is found, whatever that child's own request
     * returned. Only when there is no candidate does the default search run.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug("ChangedBackgroundViewGroup", "requestFocus direction = " + direction + " previouslyFocusedRect " + previouslyFocusedRect);
        Boolean focused = false;
        for(int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if(child.getVisibility() == View.VISIBLE && child.getTop() == 0) {
                focused = true;
                child.requestFocus(direction, previouslyFocusedRect);
                break;
            }
        }

        if(!focused) {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
        return focused;
    }

    /**
     * Both the items and the background use this group as their listener, so one external listener
     * sees focus on every slot.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(itemOnFocusListener != null) {
            itemOnFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up is swallowed while the focused child sits at top 0, which keeps focus from leaving
        // upward out of the top row.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            View focusChildView = getFocusedChild();
            LogUtils.debug("ChangedBackgroundViewGroup", "onKeyDown " + (focusChildView != null ? focusChildView.getTop() : -1) );
            if(focusChildView != null && focusChildView.getTop() == 0) {
                return true;
            }
        }
        return  super.onKeyDown(keyCode, event);
    }

    public void setOnItemFocusListener(OnFocusChangeListener listener) {
        this.itemOnFocusListener = listener;
    }

    /**
     * Draws the focused child last and shifts the children after it down by one. The background,
     * as child 0, is drawn first unless it has focus. Example: 4 children with focus on child 1
     * draw in order 0, 2, 3, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int childDrawIndexInner = i;
        View focusView = getFocusedChild();
        if(focusView != null) {
            int focusChildIndex = indexOfChild(focusView);
            if(focusChildIndex >= 0) {
                if(i == childCount - 1) {//focusView 要显示在最上面(主要是背景控件要显示在list的最下面，而且当前选择的focus要显示在最上面)
                    childDrawIndexInner = focusChildIndex;
                }else if(i < focusChildIndex) {//当前focusChildIndex之前的显示正常
                    childDrawIndexInner = i;
                }else if(i >= focusChildIndex) {//当前focusChildIndex之后的顺延一位
                    childDrawIndexInner = i + 1;
                }
            }
        }
        return childDrawIndexInner;
    }
}
