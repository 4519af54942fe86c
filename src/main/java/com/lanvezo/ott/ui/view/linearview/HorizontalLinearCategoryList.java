/*
 * Lays out the same category items as LinearCategoryList in a single row inside a horizontal
 * observable scroll view, and replaces each vertical calculation with its horizontal counterpart.
 * The parent constructor calls this class's init, so the row and scroll view exist before the
 * parent's setListData runs. setListData then calls the overridden notifySelectedChange,
 * autoScrollToIndex and setHeadAndTailShadow here. The spacing from getItemVerticalMargin becomes
 * a left margin between items.
 */
package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.ui.view.scrollview.HorizontalObservableScrollView;
import com.lanvezo.ott.ui.view.scrollview.HorizontalObservableScrollViewCallbacks;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 水平布局分类视图；
 */
public class HorizontalLinearCategoryList<T> extends LinearCategoryList implements HorizontalObservableScrollViewCallbacks {

    /**
     * Hides the parent's field of the same name; init is overridden, so only this field is
     * assigned, and every method of this class scrolls through it.
     */
    protected HorizontalObservableScrollView mScrollView;

    public HorizontalLinearCategoryList(Context context, LinearAdapter baseAdapter, LinearParams linearParams) {
        super(context, baseAdapter, linearParams);
    }
    @Override
    protected void init() {
        // Inflates this class's own layout in place of the parent's vertical one; body and the
        // scroll view are then looked up inside it by id.
        View view = View.inflate(getContext(), 2130968781, null);
        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.body = (LinearLayout) this.findViewById(2131821386);
        mScrollView = (HorizontalObservableScrollView) this.findViewById(2131821385);
        mScrollView.setScrollViewCallbacks(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the right-arrow key-down on the last item so focus cannot leave the row past
        // its end; other keys return false for default focus handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                event.getAction() == KeyEvent.ACTION_DOWN && body.indexOfChild(v) == body.getChildCount() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onScrollChanged(int scrollX, boolean firstScroll, boolean dragging) {
        LogUtils.debug("autoScrollView", String.format("currentScrollX=%1$d;myScrollX=%2$d", scrollX, mScrollView.getScrollX()));
        View currentFocusView = body.getFocusedChild();
        // The focused item is re-checked only when auto-scroll is on, the row is not at its start
        // and the scroll is not a drag.
        if (scrollX != 0 && !dragging && autoScroll && currentFocusView != null) {
            autoScrollView(currentFocusView);
        }
    }

    /**
     * 滚动到index指定的子View;
     *
     * @param index 子View的索引号
     */
    @Override
    protected void autoScrollToIndex(int index) {
        //首先获取scrollview的宽度和子项布局body的宽度，然后获取视图项距离上下左右的间距
        int scrollviewWidth = mScrollView.getWidth();
        int bodyWidth = body.getWidth();
        int itemMargin = linearParams.getItemVerticalMargin();
        //获取子项个数，滚动条已经滚过的像素值，子项的Item的宽度，项目左部和右部的坐标值
        int childItemCount = baseAdapter.getCount();
        if (childItemCount == 0) {
            return;
        }
        int myScrollX = mScrollView.getScrollX();
        // Assumes all items share one width, e.g. body 500, 5 items, margin 10 gives (500 - 40) /
        // 5 = 92, so index 3 spans 306 to 398.
        int childItemWidth = (bodyWidth - (childItemCount - 1) * itemMargin) / childItemCount;
        int itemLeft = (itemMargin + childItemWidth) * index;
        int itemRight = itemLeft + childItemWidth;
        // An item starting left of the viewport scrolls left by the overhang; otherwise, e.g.
        // right 398, scrollX 0 and viewport 300, it scrolls right by 98 to align right edges.
        if (itemLeft - myScrollX < 0) {
            LogUtils.debug("autoScrollToIndex", "scroll -= " + (itemLeft - myScrollX));
            mScrollView.scrollBy(itemLeft - myScrollX, 0);
        } else if (itemRight - myScrollX - scrollviewWidth > 0) {
            LogUtils.debug("autoScrollToIndex", "scroll += " + (itemRight - myScrollX - scrollviewWidth));
            mScrollView.scrollBy((itemRight - myScrollX - scrollviewWidth), 0);
        }
    }


    /**
     * 调整水平滚动条在合适的位置；
     *
     * @param currentView 滚动到的View；
     */
    @Override
    protected void autoScrollView(View currentView) {
        final Rect currentRect = new Rect();
        currentView.getGlobalVisibleRect(currentRect);
        final Rect holderRect = new Rect();
        mScrollView.getGlobalVisibleRect(holderRect);
        final Rect bodyRect = new Rect();
        body.getGlobalVisibleRect(bodyRect);
        LogUtils.debug("autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s;index=%3$d", currentRect.toString(), holderRect.toString(), body.indexOfChild(currentView)));
        // When the focused item touches or passes the left edge and is not the first item, scrolls
        // left by half its width, e.g. -92 / 2 = -46; the right-edge case skips the last item.
        if (currentRect.left <= holderRect.left && body.indexOfChild(currentView) != 0) {
            LogUtils.debug("-autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            mScrollView.scrollBy((currentRect.left - currentRect.right) / 2, 0);
        } else if (currentRect.right >= holderRect.right && body.getChildCount() != body.indexOfChild(currentView) + 1) {
            LogUtils.debug("+autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            mScrollView.scrollBy((currentRect.right - currentRect.left) / 2, 0);
        }
    }

    @Override
    public int notifySelectedChange() {
        int childIndex;
        // One params object is shared by every appended item after the first, carrying the left
        // margin; the first item is added with default params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (childIndex = 0; childIndex < baseAdapter.getCount(); ++childIndex) {
            View childView = body.getChildAt(childIndex);
            if (childView == null) {
                if (childIndex != 0) {
                    lp.setMargins(linearParams.getItemVerticalMargin(), 0, 0, 0);
                    childView = baseAdapter.getView(childIndex, childView, body);
                    if (childView != null) {
                        body.addView(childView, lp);
                    }
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    body.addView(baseAdapter.getView(childIndex, childView, body));
                }
            } else {
                // An existing child is rebound in place and the returned view is ignored.
                baseAdapter.getView(childIndex, childView, body);
            }
        }
        // Drops children past the adapter count left from a longer previous list; the loop index,
        // equal to that count, is returned.
        while (childIndex < body.getChildCount()) {
            body.removeViewAt(childIndex);
        }
        return childIndex;
    }

    @Override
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

            // Hides the trailing shadow view only when the last item's visible rectangle lies
            // wholly inside the scroll view's, and tells the optional tail listener the same
            // result.
            if (holderRect.contains(tailRect)) {
                findViewById(2131821387).setVisibility(View.INVISIBLE);
            } else {
                findViewById(2131821387).setVisibility(View.VISIBLE);
            }
            if (tailVisibleListener != null) {
                tailVisibleListener.isTailVisible(holderRect.contains(tailRect));
            }
        }
    }
}
