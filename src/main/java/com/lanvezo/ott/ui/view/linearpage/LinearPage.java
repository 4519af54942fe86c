/*
 * Pages a LinearPageAdapter through a fixed set of reused row views. notifyDataSetChange binds the
 * rows for pageIndex, and the D-pad handlers turn Up on the first row or Down on the last into
 * pageUp or pageDown. Two counts drive it: getTotalSize is the full length used for page totals,
 * and getCount is the number of items loaded so far. A page whose first position is past getCount
 * is requested instead of shown, and pendingFocusRow carries the wanted row across that request so
 * focus lands correctly once the data arrives.
 */
package com.lanvezo.ott.ui.view.linearpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.linearpage.listener.OnUpDownListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Vertical list that shows one page of its adapter at a time. Page indexes start at 1. Moving
 * down from the last row shows the next page and moving up from the first row the previous one;
 * a page whose items are not loaded yet is asked for through {@link OnPageChangedListener}, and
 * the caller then sets the page index and calls {@link #notifyDataSetChange()} when the data is
 * there.
 */
public class LinearPage extends LinearLayout implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = "LinearPage";

    private LinearPageAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private PageIndexListener pageIndexListener;
    private OnPageChangedListener onPageChangedListener;
    private OnUpDownListener onUpDownListener;

    /**
     * One-based; a row's adapter position is (pageIndex - 1) * page size + row.
     */
    private int pageIndex = 1;
    /**
     * NO_ID means rows keep their default Left focus.
     */
    private int leftId = View.NO_ID;
    private boolean isHavaOneSouceData = true;
    /**
     * Row that takes focus once the page it waits for is shown; -1 when none.
     */
    private int pendingFocusRow = -1;

    public LinearPage(Context context) {
        super(context);
        init();
    }

    public LinearPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list itself never takes focus; FOCUS_AFTER_DESCENDANTS hands focus to a row whenever one
     * can take it.
     */
    private void init() {
        setOrientation(VERTICAL);
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(LinearPageAdapter adapter) {
        this.adapter = adapter;
        // Page and rows are reset so views from the former adapter are not offered for reuse.
        pageIndex = 1;
        removeAllViews();
        notifyDataSetChange();
    }

    public LinearPageAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPageIndexListener(PageIndexListener pageIndexListener) {
        this.pageIndexListener = pageIndexListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public void setOnUpDownListener(OnUpDownListener onUpDownListener) {
        this.onUpDownListener = onUpDownListener;
    }

    /**
     * Id of the view that Left on any row moves to.
     */
    public void setLeftid(int id) {
        leftId = id;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNextFocusLeftId(id);
        }
    }

    public void setIsHavaOneSouceData(boolean isHavaOneSouceData) {
        this.isHavaOneSouceData = isHavaOneSouceData;
    }

    public boolean isHavaOneSouceData() {
        return isHavaOneSouceData;
    }

    /**
     * Current page, from 1.
     */
    public int getIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = Math.max(1, index);
    }

    private int getPageSize() {
        // Without an adapter there is one row per page and no items, so getTotalPage gives 1.
        return adapter == null ? 1 : adapter.getLinearPageParams().getPageSize();
    }

    private int getTotalSize() {
        return adapter == null ? 0 : adapter.getTotalSize();
    }

    public int getTotalPage() {
        int total = getTotalSize();
        int size = getPageSize();
        // Ceiling division with a floor of one page: 25 items in pages of 10 give 2 + 1 = 3, and 0
        // items give 1.
        return Math.max(1, total / size + (total % size == 0 ? 0 : 1));
    }

    public boolean isTotalLastPage() {
        return pageIndex >= getTotalPage();
    }

    /**
     * Row index of the last item on the current page. An empty page has no last item: the answer
     * then matches no view's indexOfChild (-1 for a view outside the list, such as a key of the
     * search keyboard while the result list is empty).
     */
    public int getLastItem() {
        return getChildCount() > 0 ? getChildCount() - 1 : Integer.MIN_VALUE;
    }

    /**
     * Binds the rows of the current page from the adapter, reusing the row views already there.
     */
    public void notifyDataSetChange() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        int pageSize = getPageSize();
        // Page 3 with 10 rows starts at position 20.
        int start = (pageIndex - 1) * pageSize;
        // getCount is the number of items loaded so far, which may be less than getTotalSize;
        // binding stops at the page end or at the loaded end, whichever comes first.
        int count = adapter.getCount();
        int row = 0;
        for (; row < pageSize && start + row < count; row++) {
            View old = getChildAt(row);
            // The row already at this index is offered for reuse, like a convertView.
            View view = adapter.getView(start + row, old, this);
            // A null view ends the page early; the rows after it are removed below.
            if (view == null) {
                break;
            }
            if (view != old) {
                if (old != null) {
                    removeViewAt(row);
                }
                // A view still attached elsewhere must be detached first, since addView rejects a
                // child that already has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            view.setFocusable(true);
            view.setOnClickListener(this);
            view.setOnKeyListener(this);
            if (leftId != View.NO_ID) {
                view.setNextFocusLeftId(leftId);
            }
        }
        // Focus is noted before trimming, because removing the focused row clears it.
        View focused = getFocusedChild();
        boolean hadFocus = focused != null;
        // Drops rows left over from a longer earlier page.
        while (getChildCount() > row) {
            removeViewAt(row);
        }
        if (pendingFocusRow >= 0 && getChildCount() > 0) {
            // The pending row is clamped to the last row: Up asks for row pageSize - 1, and if the
            // page has only 4 rows, focus goes to row 3.
            getChildAt(Math.min(pendingFocusRow, getChildCount() - 1)).requestFocus();
            pendingFocusRow = -1;
        } else if (hadFocus && getFocusedChild() == null && getChildCount() > 0) {
            // The focused row was dropped because this page is shorter.
            getChildAt(getChildCount() - 1).requestFocus();
        }
        requestLayout();
        if (pageIndexListener != null) {
            pageIndexListener.showIndex(pageIndex, getTotalSize(), pageSize);
        }
    }

    /**
     * Shows the next page, or asks for its data when it is not loaded yet.
     */
    public void pageDown() {
        if (adapter == null || isTotalLastPage()) {
            return;
        }
        gotoPage(pageIndex + 1);
    }

    /**
     * Shows the previous page, or asks for its data when it is not loaded.
     */
    public void pageUp() {
        if (adapter == null || pageIndex <= 1) {
            return;
        }
        gotoPage(pageIndex - 1);
    }

    private void gotoPage(int target) {
        int pageSize = getPageSize();
        // Example: with page size 10 and 20 items loaded, page 3 starts at position 20, which is
        // not loaded, so the listener is asked for page 3 and pageIndex stays as it is.
        int firstPosition = (target - 1) * pageSize;
        if (firstPosition >= adapter.getCount()) {
            LogUtils.debug(TAG, "page " + target + " not loaded, count=" + adapter.getCount());
            if (onPageChangedListener != null) {
                // pendingFocusRow stays set, so the caller's later notifyDataSetChange still moves
                // focus to the chosen row.
                onPageChangedListener.onNextPage(target, getTotalSize(), adapter.getCount(), pageSize);
            }
            return;
        }
        pageIndex = target;
        notifyDataSetChange();
        // Reported after the rebind has placed focus, so the position is on the new page.
        reportFocusedPosition();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views that are not rows of this list are ignored.
        if (onItemClickListener != null && indexOfChild(v) >= 0) {
            onItemClickListener.onItemClick(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press acts once; key-up goes on to other handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        return handleKey(v, keyCode);
    }

    /**
     * Key handling for callers that route keys here; works on the focused row. Returns false for
     * keys that are left to the normal focus search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = getFocusedChild();
        if (focused == null) {
            // With no row focused, the key goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return handleKey(focused, keyCode);
    }

    private boolean handleKey(View v, int keyCode) {
        int row = indexOfChild(v);
        if (row < 0) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down on the last row asks for the next page with focus on its first row. On the
                // last page the key is still consumed, so focus cannot leave the list downward.
                if (row == getChildCount() - 1) {
                    if (!isTotalLastPage()) {
                        pendingFocusRow = 0;
                        pageDown();
                    }
                    // Focus stays in the list on the last row.
                    return true;
                }
                // On other rows, focus search moves down normally; the position is posted so it is
                // read after focus has moved.
                postReportFocusedPosition();
                return false;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the first row of page 1 falls through to normal focus search and can leave
                // the list.
                if (row == 0 && pageIndex > 1) {
                    pendingFocusRow = getPageSize() - 1;
                    pageUp();
                    return true;
                }
                postReportFocusedPosition();
                return false;
            default:
                return false;
        }
    }

    private void postReportFocusedPosition() {
        post(new Runnable() {
            @Override
            public void run() {
                reportFocusedPosition();
            }
        });
    }

    private void reportFocusedPosition() {
        View focused = getFocusedChild();
        if (onUpDownListener != null && focused != null) {
            // Page 2, size 10, row 3 gives position 13.
            int position = (pageIndex - 1) * getPageSize() + indexOfChild(focused);
            onUpDownListener.onUpOrDown(position, getTotalSize());
        }
    }

    /**
     * Rows share the height of the list evenly, one page filling it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (mode != MeasureSpec.UNSPECIFIED && height > 0) {
            // Integer division drops the remainder: 602 px over 5 rows gives 120 px rows and 2 px
            // spare.
            int rowHeight = height / getPageSize();
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
                if (lp != null && lp.height != rowHeight) {
                    // Set before super.onMeasure so LinearLayout measures the rows at this height
                    // in the same pass.
                    lp.height = rowHeight;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
