/*
 * Shows a list as a horizontal row of up to maxItemSize equal-width views, which an ItemBinder
 * creates and fills, plus an optional empty view that covers the whole area when the list is
 * empty. setNextFocusUpId creates the empty view lazily and adds it with index -1. setItem then
 * reuses, adds or removes item views around it while keeping focus on a child that stays.
 * Measuring and layout split the padded width into equal columns. A left or right focus search
 * that finds nothing shakes the focused view instead of leaving, and the focused child is drawn
 * last.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * ItemData within  ItemGroupView  have two state, [empty,item]
 * clear take from {@link #emptyView}  that look likes item so shame
 * user can always see the result of ui update
 *
 * @param <T> the ItemData
 */
public class ItemGroupView<T> extends ViewGroup {


    /**
     * Column count; the constructor ensures it is positive because it divides the width.
     */
    private final int maxItemSize;
    private final ItemBinder<T> itemBinder;
    private final int gap;
    /**
     * When present, setItem reads item slot i at child position i + 1, so the empty view is
     * expected to come before every item view.
     */
    protected View emptyView;


    public ItemGroupView(Context context, ItemBinder<T> itemBinder, int gap, int maxItemSize) {
        super(context);
        if (itemBinder == null) {
            throw new IllegalArgumentException("itemBinder can not be null!");
        }
        if (gap < 0) {
            throw new IllegalArgumentException("gap must >= 0");
        }
        if (maxItemSize <= 0) {
            throw new IllegalArgumentException("maxItemSize > 0");
        }
        // Together with the next line, this stops children being clipped to the padded area or to
        // their own bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);//绘制顺序
        this.maxItemSize = maxItemSize;
        this.itemBinder = itemBinder;
        this.gap = gap;
    }

    /**
     * The binder is asked only while emptyView is null, so a null result means it is asked again
     * on the next call and the group works without an empty view until then.
     */
    protected void createEmptyView() {
        Context context = getContext();
        if (emptyView == null) {
            emptyView = itemBinder.emptyView(context);
            if (emptyView != null) {
                addView(emptyView, new LayoutParams(-1));
            }
        }
    }

    /**
     * 测量自身
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Hands measureChild plain pixel sizes rather than specs, and measureChild subtracts
        // padding from them directly.
        measureChildren(width, height);
    }

    /**
     * 测量所有子控件
     *
     * @param child
     * @param parentWidthMeasureSpec
     * @param parentHeightMeasureSpec
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ItemGroupView.LayoutParams) {

            LayoutParams itemLayoutParams = (LayoutParams) lp;
            // -1 marks the empty view, which is measured to the whole padded area; item views get
            // an exact column width and the full padded height.
            if (itemLayoutParams.index == -1) {
                //use all space
                int widthMeasureSpacec = MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);

                int heightMeasureSpecc = MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

                child.measure(widthMeasureSpacec, heightMeasureSpecc);
            } else {

                View itemView = child;
                // Column width example: width 1000, no padding, gap 20 and maxItemSize 4 give
                // (1000 - 3*20)/4 = 235.
                int itemWidth = (parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight() - (maxItemSize - 1) * gap)
                        / maxItemSize;

                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);

                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

                itemView.measure(widthMeasureSpec, heightMeasureSpec);
            }


        }
    }

    /**
     * 布局所有子控件
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (maxItemSize - 1) * gap)
                / maxItemSize;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof ItemGroupView.LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (-1 == lp.index) {
                    child.layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
                } else {
                    // With those numbers, column 1 spans left 255 to right 490; the column comes
                    // from LayoutParams, not from the child's position in the group.
                    child.layout(getPaddingLeft() + (gap + itemWidth) * lp.index, getPaddingTop(), getPaddingLeft() + (gap + itemWidth) * lp.index + itemWidth,
                            getMeasuredHeight() - getPaddingBottom());
                }
            }
        }

    }

    /**
     * 聚焦点超出最后一个时动画提示
     *
     * @param from
     * @param direction
     * @return
     */
    @Override
    public View focusSearch(View from, int direction) {
        // Searches only inside this group; null means no child lies in that direction from the
        // focused one.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, from, direction);

        if (direction == View.FOCUS_LEFT) {
            if (nextFocus == null) {
                ShakeFocusUtil.shakeFocus(from, KeyEvent.KEYCODE_DPAD_LEFT);
                // Returning the current view keeps focus from leaving the group sideways.
                return from;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (nextFocus == null) {
                ShakeFocusUtil.shakeFocus(from, KeyEvent.KEYCODE_DPAD_RIGHT);
                return from;
            }
        }

        // Up, down and sideways moves that found a target go through the normal parent search,
        // which may pick a view outside this group.
        nextFocus = super.focusSearch(from, direction);


        return nextFocus;
    }

    /**
     * 设置每一个item对应的数据
     *
     * @param ts 数据集合
     */
    public void setItem(List<T> ts) {
        // For a null or empty list: show the empty view, move focus onto it if another child held
        // focus, then remove every item view.
        if (ts == null || ts.isEmpty()) {
            showEmptyHint();
            View focusView = getFocusedChild();
            if (emptyView != null && focusView != null && focusView != emptyView) {
                emptyView.requestFocus();
            }
            // Runs down to index 0 and keeps the empty view, which is added first.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (emptyView != view) {
                    removeView(view);
                }
            }
            return;
        }

        // Records whether the empty view held focus, so that focus can pass to the first item view
        // before the empty view is hidden.
        boolean focusable = false;
        if (emptyView == null) {
            focusable = false;
        } else {
            focusable = emptyView.isFocused();
        }

        int emptyOffset = emptyView == null ? 0 : 1;
        // With an empty view present, one slot past the list is bound, capped at maxItemSize: 2
        // items with maxItemSize 4 bind three views, the third with null data, while 5 items bind
        // four.
        int size = Math.min(ts.size() + emptyOffset, maxItemSize);
        int i = 0;
        for (; i < size; i++) {
            // Existing children are reused in place; a missing one is created, made focusable by
            // key but not by touch, given this group's up-focus id and added with column index i.
            View view = getChildAt(i + emptyOffset);
            if (view == null) {
                view = itemBinder.createItemView(getContext());
                view.setFocusable(true);
                view.setFocusableInTouchMode(false);
                view.setNextFocusUpId(getNextFocusUpId());
                addView(view, new LayoutParams(i));
            }
            if (i == 0 && focusable) {
                view.requestFocus();
            }

            // Slots past the end of the list get null data, and every bind receives the full list
            // size rather than the number of views bound.
            T itemData = i < ts.size() ? ts.get(i) : null;
            itemBinder.bindItemToView(itemData, view, i, ts.size());
        }
        hideEmptyHint();
        LogUtils.debug("ItemGroupView", "setItem ts.size = " + ts.size() + " childCount = " + getChildCount() + " index = " + i);

        View focusChild = getFocusedChild();
        LogUtils.debug("ItemGroupView", "setItem focusedView = " + focusChild + " ");
        // Removes leftover children from the end, down to but not including the last bound item.
        // If one of them has focus, focus first moves to the last bound item.
        for (int j = getChildCount() - 1; j >= i + emptyOffset; j--) {
            View view = getChildAt(j);
            if (focusChild == view) {
                LogUtils.debug("ItemGroupView", "setItem requestFocus = " + getChildAt(i + emptyOffset - 1).requestFocus());
            }
            removeViewAt(j);
        }
    }

    private void hideEmptyHint() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * 优化 childer 绘制顺序
     * @param childCount
     * @param i
     * @return
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Same reordering as the vertical layout: the focused child takes the last slot and later
        // children move one slot earlier, so 3 children with focus on child 0 draw 1, 2, 0.
        int drawingPosition = i;
        View focusedChild = getFocusedChild();
        LogUtils.debug("ItemGroupView", "getChildDrawingOrder getFocusedChild = " + focusedChild);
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
            LogUtils.debug("ItemGroupView", "getChildDrawingOrder position = " + focusedPosition + " childCount = " + childCount + " i = " + i + " drawOrder = " + drawingPosition);
        }
        return   drawingPosition;
    }

    private void showEmptyHint() {
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        super.setNextFocusUpId(nextFocusUpId);
        createEmptyView();
        if (emptyView != null) {
            emptyView.setNextFocusUpId(nextFocusUpId);
        }
    }

    /**
     * 为item与view的绑定提供方法
     *
     * @param <T>
     */
    public interface ItemBinder<T> {

        /**
         * 绑定item数据
         *
         * @param itemData
         * @param itemView
         * @param index
         * @param size
         */
        void bindItemToView(T itemData, View itemView, int index, int size);


        /**
         * 创建一个item视图
         *
         * @param context
         * @return
         */
        View createItemView(Context context);

        /**
         * 创建一个空视图
         *
         * @param context
         * @return
         */
        View emptyView(Context context);
    }

    /**
     * Column index for item views, or -1 for the empty view; it is set once when the view is
     * added.
     */
    private class LayoutParams extends ViewGroup.LayoutParams {
        final int index;

        public LayoutParams(int index) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.index = index;
        }
    }

}
