/*
 * A frame layout that holds three poster walls (grid, list and recommend) and shows only the one
 * matching the current type, binding page-keyed data into it. Setup waits until a size is known.
 * onAttachedToWindow runs init if the params already carry a width and height; otherwise onLayout
 * copies the view's own size into the params and then runs init. Data added before init is stored
 * in ts and bound during init. After init, addData and changeType show the active wall again and
 * rebind it. Each child wall gets this object as its ViewBindProxy, so subclasses supply
 * bindViewByType.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageForwardListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.GridPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.RecommendPosterWall;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

import java.util.List;

/**
 * 海报墙，根据行数和列数来确定一页的海报数量
 */
public abstract class MultiTypePosterWall<T> extends BestvFrameLayout implements ViewBindProxy<T> {
    /**
     * The three child walls are built once in addAllView and all stay in the layout; only the
     * active one is visible.
     */
    protected GridPosterWall<T> mGridPosterWall;
    protected ListPosterWall<T>mListPosterWall;
    protected RecommendPosterWall<T> mRecommendPosterWall;
    /**
     * Points at the visible child wall; it stays null until init, which stops addData, changeType
     * and setPageDate from binding earlier.
     */
    protected BindableView<T> bindableView;
    /**
     * Items are keyed by absolute position: the page number times the page size, plus the offset
     * within the page.
     */
    protected SparseArray<T> ts;
    /**
     * This is -1 until data arrives or a caller sets it; addData only ever raises it.
     */
    protected int totalSize = -1;
    /**
     * The current page; addAllView resets it to 0, so a value set before init is lost.
     */
    protected int index;
    private boolean hasInit;
    protected PosterWallParams posterWallParams;
    protected PosterWallType type;
    protected OnPageForwardListener onPageForwardListener;

    public int getIndex() {
        return index;
    }
    public void setIndex(int index){
        this.index = index;
    }
    /**
     * Starts in grid mode; the child walls are not created here but on the first init, once a size
     * is known.
     */
    public MultiTypePosterWall(Context context, PosterWallParams posterWallParams) {
        super(context);
        this.posterWallParams = posterWallParams;
        hasInit = false;
        type = PosterWallType.GRID_POSTER;
    }

    private void addAllView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (ts == null) {
            ts = new SparseArray<>();
        }
        index = 0;
        if(mGridPosterWall == null){
            mGridPosterWall = new GridPosterWall<>(getContext(), posterWallParams, this);
            mGridPosterWall.setFocusable(false);
            mGridPosterWall.setFocusableInTouchMode(false);
            addView(mGridPosterWall, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        if(mListPosterWall == null){
            mListPosterWall = new ListPosterWall<>(getContext(), posterWallParams, this);
            mListPosterWall.setFocusable(false);
            mListPosterWall.setFocusableInTouchMode(false);
            addView(mListPosterWall, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        if(mRecommendPosterWall == null){
            mRecommendPosterWall = new RecommendPosterWall<>(getContext(), posterWallParams, this);
            mRecommendPosterWall.setFocusable(false);
            mRecommendPosterWall.setFocusableInTouchMode(false);
            addView(mRecommendPosterWall, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs init early only when the params already carry a size; otherwise onLayout runs it
        // after taking the view's own size.
        if (!hasInit && posterWallParams.getWidth() != 0 && posterWallParams.getHeight() != 0) {
            init();
        }

        // Measures with unconstrained specs right away on attach, ahead of any layout pass from
        // the parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(w, h);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fills a zero width or height from the laid-out size, so the params object handed to each
        // child wall has real dimensions before init.
        if (posterWallParams.getHeight() == 0 || posterWallParams.getWidth() == 0) {
            posterWallParams.setWidth(getWidth());
            posterWallParams.setHeight(getHeight());
        }
        if (!hasInit) {
            init();
        }
    }

    private void init() {
        // The flag is set first, and the null checks in addAllView mean repeated setup never
        // builds a wall twice.
        hasInit = true;
        addAllView();
        showPosterWallByType(type);
        // Binds data that was added before init; if nothing is stored, the walls stay empty.
        if (ts.size() > 0 && bindableView != null) {
            bindableView.bindView(ts, type, index);
        }
    }

    /**
     * Rebinds the current page to the active wall; does nothing before init.
     */
    protected void setPageDate() {
        if (bindableView != null) {
            bindableView.bindView(ts, type, index);
        }
    }

    private void showPosterWallByType(PosterWallType type) {
        switch (type) {
            case GRID_POSTER:
                bindableView = mGridPosterWall;
                mGridPosterWall.setVisibility(View.VISIBLE);
                mListPosterWall.setVisibility(View.GONE);
                mRecommendPosterWall.setVisibility(View.GONE);
                break;
            case LIST_POSTER:
                bindableView = mListPosterWall;
                mGridPosterWall.setVisibility(View.GONE);
                mListPosterWall.setVisibility(View.VISIBLE);
                mRecommendPosterWall.setVisibility(View.GONE);
                break;
            case RECOMMAND_POSTER:
                bindableView = mRecommendPosterWall;
                mGridPosterWall.setVisibility(View.GONE);
                mListPosterWall.setVisibility(View.GONE);
                mRecommendPosterWall.setVisibility(View.VISIBLE);
                break;
            // Falls back to grid for any type not matched above.
            default:
                bindableView = mGridPosterWall;
                mGridPosterWall.setVisibility(View.VISIBLE);
                mListPosterWall.setVisibility(View.GONE);
                mRecommendPosterWall.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 清空已有的数据
     *
     */
    public void clear() {
        if (ts != null) {
            ts.clear();
        }
        // bindableView is kept, so the next addData or changeType shows the active wall again
        // after this hides it.
        totalSize = 0;
        index = 0;
        hideAllView();
    }

    private void hideAllView(){
        if(mGridPosterWall != null){
            mGridPosterWall.setVisibility(View.GONE);
        }
        if(mListPosterWall != null){
            mListPosterWall.setVisibility(View.GONE);
        }
        if(mRecommendPosterWall != null){
            mRecommendPosterWall.setVisibility(View.GONE);
        }
    }
    /**
     * 添加数据,用于分页数据的传递
     * 1.关于index,列表页一页就是一页，因此addData每次只需要加一个同类型的数据
     * 2.关于totalsize,在列表页控件，因为不确定最后一页的数据量，因此totalSize需要自己界面更新
     *
     * @param index 数据所在的页码
     * @param ts    传入的数据源
     */
    public void addData(int index, List<T> ts) {
        if (this.ts == null) {
            this.ts = new SparseArray<>();
        }
        // Example: 3 columns and 2 rows give 6 per page, so page 2 starts at key 12 and a list of
        // 6 fills keys 12 to 17. Reloading a page overwrites its keys.
        int start = index * posterWallParams.getColumnNum() * posterWallParams.getRowNum();
        for (int position = 0; position < ts.size(); position++) {
            this.ts.put(start + position, ts.get(position));
        }

        // SparseArray size counts stored entries, not the highest key. With only page 2 loaded,
        // totalSize becomes 6, not 18.
        if (totalSize < this.ts.size()) {
            totalSize = this.ts.size();
        }

        if (bindableView != null) {
            showPosterWallByType(type);
            // Binds the page passed in as the argument; the index field is left unchanged.
            bindableView.bindView(this.ts, type, index);
        }
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void changeType(PosterWallType type) {
        this.type = type;
        if (bindableView != null) {
            showPosterWallByType(type);
            bindableView.bindView(ts, type, index);
        }
    }

    public PosterWallParams getPosterWallParams() {
        return posterWallParams;
    }

    /**
     * Returns the internal array itself, so changes a caller makes show up in the next bind.
     */
    public SparseArray<T> getListData() {
        return ts;
    }

    /**
     * 用来删除某一数据
     *
     * @param t 要删除的数据
     */
    public void deleteItem(T t) {
        // SparseArray compares values by reference here; if t is absent, nothing changes.
        int tIndex = ts.indexOfValue(t);
        if (-1 != tIndex) {
            int tKey = ts.keyAt(tIndex);
            int lastKey = tIndex;
            // Shifts each later value back one slot while the keys stay put, then drops the last
            // slot. Example: keys 0, 1, 2 holding A, B, C lose B and end as A at 0 and C at 1.
            // Across a gap, keys 0, 1, 12 become A at 0 and C at 1. Neither rebinds nor changes
            // totalSize.
            for (int i = 0; i < ts.size(); i++) {
                if (i > tIndex) {
                    ts.setValueAt(lastKey, ts.valueAt(i));
                    lastKey = i;
                }
                if (i == ts.size() - 1) {
                    ts.removeAt(i);
                    return;
                }
            }
        }
    }

    public boolean isInited() {
        return hasInit;
    }

    public void setOnPageForwardListener(OnPageForwardListener onPageForwardListener) {
        this.onPageForwardListener = onPageForwardListener;
    }

}
