/*
 * Shows a paged poster wall as either a grid or a list, has a PosterWallAdapter build each poster
 * and show the focused item's details, and turns pages from D-pad keys and voice commands.
 * bindViewByType reuses or creates child views for the current page's items, sizes them from the
 * wall parameters, makes this object their key, click and focus listener, and hides spare
 * children. Key handling asks canDragDown and canDragUp whether a key at a page edge turns the
 * page. onPageChange then either rebinds a loaded page or reports an unloaded one to the
 * page-changed listener, and addData fills pages as they arrive. All these paths share the
 * inherited page index, full item list and total count; index is zero-based, while listeners get
 * one-based page numbers.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.utils.SwitchUtil;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.proxy.IVoicePageListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoicePageProxy;

import java.util.List;

/**
 * T is the item type: items go to the adapter to build each poster, and in list mode they are read
 * back from a row's tag when it gains focus.
 */
public class MultiPosterWallImplWithAdapter<T> extends MultiTypePosterWall<T>implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {


    /**
     * View.NO_ID means the bind pass leaves that neighbour focus id alone; any other value is set
     * only on the first column (left) or first row (up).
     */
    private int leftFocusId = View.NO_ID;
    private int upFocusId = View.NO_ID;

    private final boolean isLoop;//是否支持循环,点击down键上和down键都支持循环
    private final boolean hasRightFocus;//网格类型时,最右边元素右键的焦点处理
    private OnPosterClickListener onItemClickListener;

    private OnPageChangedListener onPageChangedListener;
    private PageIndexListener pageIndexListener;

    private VoicePageProxy mVoicePageProxy;
    /**
     * One instance serves as the hover listener of every bound child, so setItemHoverable changes
     * hover behaviour for all of them at once.
     */
    private VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(1);

    /**
     * Given to the first grid child at the end of each bind so outside views can target it by id;
     * setFirstFocusViewId takes effect at the next bind.
     */
    private int firstFocusViewId = R.id.multi_poster_wall_root;

    private PosterWallAdapter<T> posterWallAdapter;

    public void setItemHoverable(boolean focusable) {
        mVoiceHoverListener.setFocusable(focusable);
    }


    private OnFocusedViewAnimationExecutor gridFocusedViewAnimationExcutor = null;

    /**
     * Sets the same field as setGridFocusedViewAnimationExecutor; the executor is called only from
     * the grid branch of onFocusChange.
     */
    public void setGridFocusedViewAnimationExcutor(OnFocusedViewAnimationExecutor gridFocusedViewAnimationExcutor) {
        this.gridFocusedViewAnimationExcutor = gridFocusedViewAnimationExcutor;
    }

    public MultiPosterWallImplWithAdapter(Context context, PosterWallAdapter<T> posterWallAdapter) {
        this(context, posterWallAdapter, false);
    }

    public MultiPosterWallImplWithAdapter(Context context, PosterWallAdapter<T> posterWallAdapter, boolean isLoop) {
        this(context, posterWallAdapter, isLoop, true);
    }

    public MultiPosterWallImplWithAdapter(Context context, PosterWallAdapter<T> posterWallAdapter, boolean isLoop, boolean hasRightFocus) {
        // The ternary keeps the super call from dereferencing a null adapter, because Java allows
        // the null check only after super; a null adapter then ends in the
        // IllegalArgumentException below.
        super(context, posterWallAdapter == null ? null : posterWallAdapter.getPosterWallParams());
        if (posterWallAdapter == null) {
            throw new IllegalArgumentException("PosterWallAdapter can not be null!");
        }
        this.gridFocusedViewAnimationExcutor = null;
        this.posterWallAdapter = posterWallAdapter;
        this.isLoop = isLoop;
        this.hasRightFocus = hasRightFocus;
    }


    @Override
    public void bindViewByType(View root, List<T> ts, PosterWallType type) {
        if (ts != null) {
            int index = 0;
            View convertView = null;
            switch (type) {
                case GRID_POSTER:
                    for (; index < ts.size(); index++) {
                        // Children are reused by position: a missing child is created by the
                        // adapter and added with childParam, while an existing child is rebound in
                        // place and keeps its old layout params.
                        convertView = mGridPosterWall.getChildAt(index);
                        T data = ts.get(index);
                        //每一个元素的宽高
                        GridLayout.LayoutParams childParam = new GridLayout.LayoutParams();
                        childParam.width = calculateGridWidth();
                        childParam.height = calculateGridHeight();
                        //左右间距
                        childParam.leftMargin = (index % posterWallParams.getColumnNum() == 0 ? 0 : posterWallParams.getColumnMargin());
                        //上下间距
                        childParam.topMargin = (index < posterWallParams.getColumnNum() ? 0 : posterWallParams.getRowMargin());
                        if (convertView == null) {
                            convertView = createPosterByType(convertView, mGridPosterWall, type, data);
                            mGridPosterWall.addView(convertView, childParam);
                        } else {
                            createPosterByType(convertView, mGridPosterWall, type, data);
                        }
                        // Clears ids left by an earlier bind (goods_item_restore,
                        // firstFocusViewId), so after this pass only the children chosen below
                        // carry those ids.
                        convertView.setId(View.NO_ID);
                        convertView.setFocusable(true);

                        // Touch-mode focus is turned off when the hosting context's class or the
                        // parent's class has one of these simple names, and on otherwise;
                        // getParent() must be non-null when this runs.
                        String showActivityName = getRootView().getContext().getClass().getSimpleName();
                        String parentName = getParent().getClass().getSimpleName();
                        if (showActivityName.equals("HistoryAndFavoriteActivity") || showActivityName.equals("TopicMainActivity") || parentName.equals("RecommendView")) {
                            convertView.setFocusableInTouchMode(false);
                        } else {
                            convertView.setFocusableInTouchMode(true);
                        }

                        convertView.setOnKeyListener(this);
                        convertView.setOnClickListener(this);
                        convertView.setVisibility(View.VISIBLE);
                        convertView.setOnFocusChangeListener(this);
                        convertView.setOnHoverListener(mVoiceHoverListener);

                        // Only the first column gets the outside left target and only the first
                        // row the outside up target, so moves inside the grid keep the default
                        // focus search.
                        if (index % (posterWallParams.getColumnNum()) == 0 && leftFocusId != View.NO_ID) {//set left focus id,do not loop
                            convertView.setNextFocusLeftId(leftFocusId);
                        }

                        if (index < (posterWallParams.getColumnNum()) && upFocusId != View.NO_ID) {//set up focus id,do not loop
                            convertView.setNextFocusUpId(upFocusId);
                        }

                        // An item with no item directly below it on this page, when it is not on
                        // the last row, gets the last bound item (given goods_item_restore after
                        // the loop) as its down target. This stops focus from jumping out of the grid.
                        if ((index + posterWallParams.getColumnNum()) >= ts.size() && isLastRow(index) == false) {
                            convertView.setNextFocusDownId(R.id.goods_item_restore);
                        } else {
                            convertView.setNextFocusDownId(View.NO_ID);
                        }
                    }

                    // The last bound child gets the down target id set in the loop; its index is
                    // ts.size() - 1, the same as the loop's last position.
                    if (ts.size() > 0) {
                        mGridPosterWall.getChildAt(ts.size() - 1).setId(R.id.goods_item_restore);
                    }

                    // Spare children past the page's item count are hidden, not removed, so a
                    // later page can reuse them; a focused one first hands focus to the last bound
                    // item so focus stays in the wall.
                    for (; index < mGridPosterWall.getChildCount(); index++) {
                        convertView = mGridPosterWall.getChildAt(index);
                        if (convertView != null) {
                            if (convertView.isFocused() && mGridPosterWall.getChildCount() > 0 && mGridPosterWall.getChildAt(ts.size() - 1) != null) {
                                mGridPosterWall.getChildAt(ts.size() - 1).requestFocus();//reset focus,when execute setVisibility(View.GONE)

                            }
                            convertView.setVisibility(View.GONE);
                        }
                    }
                    // This runs after the id above, so on a one-item page the single child ends up
                    // with firstFocusViewId in place of goods_item_restore.
                    if (mGridPosterWall.getChildCount() > 0) {
                        mGridPosterWall.getChildAt(0).setId(firstFocusViewId);
                    }

                    break;
                case LIST_POSTER:
                    // Rows come from the list container's own accessors. Each row's height is the
                    // wall height split evenly by page size, and it is also written into a reused
                    // row's existing params.
                    for (; mListPosterWall != null && index < ts.size(); index++) {
                        convertView = mListPosterWall.getListChild(index);
                        T data = ts.get(index);
                        int childHeight = calculateLinearHeight();
                        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, childHeight);
                        if (convertView == null) {
                            convertView = createPosterByType(convertView, mListPosterWall, type, data);
                            mListPosterWall.addListChild(convertView, childParam);
                        } else {
                            createPosterByType(convertView, mListPosterWall, type, data);
                            convertView.getLayoutParams().height = childHeight;
                        }

                        convertView.setFocusable(true);
                        convertView.setFocusableInTouchMode(false);
                        convertView.setOnKeyListener(this);
                        convertView.setOnFocusChangeListener(this);
                        convertView.setOnClickListener(this);
                        convertView.setOnHoverListener(mVoiceHoverListener);
                        convertView.setVisibility(View.VISIBLE);


                        // Every row points left to leftFocusId, but only row 0 gets upFocusId.
                        if (View.NO_ID != leftFocusId) {//set left focus id,do not loop
                            convertView.setNextFocusLeftId(leftFocusId);
                        }
                        if (index == 0 && View.NO_ID != upFocusId) {//set up focus id,do not loop
                            convertView.setNextFocusUpId(upFocusId);
                        }
                    }

                    // After the loop convertView is the last bound row, or null when the slice is
                    // empty, so only that row's item_next view is hidden here.
                    if (convertView != null) {
                        convertView.findViewById(R.id.item_next).setVisibility(View.INVISIBLE);
                    }

                    // Same clean-up as the grid: spare rows are hidden, and a focused one first
                    // passes focus to the last bound row.
                    for (; mListPosterWall != null && index < mListPosterWall.getListChildCount(); index++) {
                        convertView = mListPosterWall.getListChild(index);
                        if (convertView != null && convertView.isFocused() && mListPosterWall.getListChildCount() > 0) {
                            mListPosterWall.getListChild(ts.size() - 1).requestFocus();//reset focus,when execute setVisibility(View.GONE)
                        }
                        if (convertView != null) {
                            convertView.setVisibility(View.GONE);
                        }
                    }
                    // Finds which row has focus (row 0 if none does) and turns it into a position
                    // in the full list by adding index times page size. The field this.ts is used
                    // here, not the page slice parameter.
                    T data = null;
                    if (mListPosterWall != null && mListPosterWall.getListChildCount() > 0 && this.ts.size() > 0) {
                        int selectedListChildIndex = 0;
                        for (int i = 0; i < mListPosterWall.getListChildCount(); i++) {
                            View item = mListPosterWall.getListChild(i);
                            if (item.isFocused()) {
                                selectedListChildIndex = i;
                                break;
                            }
                        }
                        // Example: page size 5, index 2, focused row 3 gives 3 + 2 * 5 = 13 in the
                        // full list.
                        selectedListChildIndex += this.index * posterWallParams.getPageSize();
                        data = this.ts.get(selectedListChildIndex);
                        updatePoster(data);
                    } else {
                        updatePoster(null);
                    }

                    if (mListPosterWall != null && mListPosterWall.getListChildCount() > 0) {
                        // The first row always carries this id so other views can aim focus at the
                        // list's top.
                        mListPosterWall.getListChild(0).setId(R.id.multi_type_poster_wall_list_root);
                    }

                    break;
                case RECOMMAND_POSTER:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Hands the item, or null when nothing is selected, to the adapter together with the list
     * container.
     */
    private void updatePoster(T data) {
        if (posterWallAdapter != null) {
            posterWallAdapter.updatePoster(data, mListPosterWall);
        }
    }

    /**
     * With a null convertView the adapter has to return a new view, because bindViewByType adds
     * the result straight to the container.
     */
    private View createPosterByType(View convertView, ViewGroup listRoot, PosterWallType posterWallType, T data) {
        if (posterWallAdapter != null) {
            return posterWallAdapter.createPosterByType(convertView, listRoot, posterWallType, data);
        } else {
            return null;
        }
    }

    /**
     * Stores the target and, if data is already bound, rebinds the current page so the new id
     * reaches existing children.
     */
    public void setLeftFocusId(int leftFocusId) {
        this.leftFocusId = leftFocusId;
        if (bindableView != null && ts != null) {
            bindableView.bindView(ts, type, index);
        }
    }

    /**
     * Same rebind as setLeftFocusId, for the up target of the first row.
     */
    public void setUpFocusId(int upFocusId) {
        this.upFocusId = upFocusId;
        if (bindableView != null && ts != null) {
            bindableView.bindView(ts, type, index);
        }
    }

    //设置每一项的高
    private int calculateLinearHeight() {
        // Integer division drops the remainder: height 600 with page size 5 gives rows of 120,
        // while 603 would also give 120.
        int childHeight = posterWallParams.getHeight() / posterWallParams.getPageSize();
        return childHeight;
    }

    //设置每一项的宽
    private int calculateGridWidth() {
        // Width minus the gaps between columns, split evenly: width 1000, 4 columns, margin 20
        // gives (1000 - 3 * 20) / 4 = 235. With one column there is no gap and the full width is
        // used.
        int width;
        int maxSpaceCount = posterWallParams.getColumnNum() - 1;
        int rawWidth = posterWallParams.getWidth();
        int space = posterWallParams.getColumnMargin();
        if (maxSpaceCount > 0) {//有空隙
            width = (rawWidth - maxSpaceCount * space) / (maxSpaceCount + 1);
        } else {//没有空隙
            width = rawWidth;
        }
        return width;
    }

    //设置每一项的高
    private int calculateGridHeight() {
        // Same method per row: height 600, 2 rows, margin 30 gives (600 - 30) / 2 = 285.
        int height;
        int maxSpaceCount = posterWallParams.getRowNum() - 1;
        int rawHeight = posterWallParams.getHeight();
        int space = posterWallParams.getRowMargin();
        if (maxSpaceCount > 0) {//有空隙
            height = (rawHeight - maxSpaceCount * space) / (maxSpaceCount + 1);
        } else {//没有空隙
            height = rawHeight;
        }

        return height;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (bindableView == null) {
            return false;
        }
        boolean consume = false;

        switch (type) {
            case GRID_POSTER:
                // The child index inside the grid is the item's position within the current page.
                int focusIndex = mGridPosterWall.indexOfChild(v);

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && canDragDown(focusIndex)) {
                        consume = true;
                        // Moves to the next page and wraps: index 1 of 2 pages goes to (1 + 1) % 2
                        // = 0.
                        onPageChange((index + 1) % getTotalPage());
                    }
                    else if (isTotalLastPage() && isLastRow(focusIndex))
                    {
                        // On the last page, down from the row that holds the last item is
                        // swallowed, so focus cannot drop out of the grid.
                        consume = true;
                    }
                    else if (focusIndex >= (posterWallParams.getRowNum() - 1) * posterWallParams.getColumnNum()) {
                        // Down from the bottom row of a full page is swallowed even when the page
                        // cannot turn.
                        consume = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && canDragUp(focusIndex)) {
                        // Adding getTotalPage before the modulo keeps the result non-negative:
                        // index 0 of 3 pages goes to (0 + 3 - 1) % 3 = 2.
                        onPageChange((index + getTotalPage() - 1) % getTotalPage());
                        consume = true;
                    } else if (focusIndex < posterWallParams.getColumnNum()) {
                        consume = false;//do not need consume event ?
                    }
                } else if (hasRightFocus == false
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && (((focusIndex + 1) % posterWallParams.getColumnNum()) == 0
                        || (isTotalLastPage() && focusIndex + 1 == totalSize % posterWallParams.getPageSize() && focusIndex + 1 < posterWallParams.getColumnNum()))) {
                    consume = true;
                }
                break;
            case LIST_POSTER:
                // Row position within the current page, from the list container.
                focusIndex = mListPosterWall.listChildIndex(v);
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && canDragDown(focusIndex)) {
                        onPageChange((index + 1) % getTotalPage());
                        consume = true;
                    } else if (isTotalLastPage() && ((focusIndex + 1) == (totalSize % posterWallParams.getPageSize())) || focusIndex == posterWallParams.getPageSize() - 1) {
                        consume = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && canDragUp(focusIndex)) {
                        onPageChange((index - 1 + getTotalPage()) % getTotalPage());
                        consume = true;
                    } else if (focusIndex == 0) {
                        consume = false;//do not need consume event ?
                    }
                    // On ACTION_DOWN, up from any row below columnNum also notifies
                    // onPageForwardListener, whether or not the page turned.
                    if (focusIndex < posterWallParams.getColumnNum() && onPageForwardListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        onPageForwardListener.onForwardPage(index, totalSize, ts.size(), posterWallParams.getColumnNum() * posterWallParams.getRowNum());
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right is always consumed in list mode, so focus cannot leave a row to the
                    // right.
                    consume = true;
                }
                break;
            case RECOMMAND_POSTER:
                break;
            default:
                break;
        }
        return consume;
    }

    @Override
    public void onClick(View v) {
        // Every bound child uses this object as its click listener; the click goes on only when a
        // listener is set.
        onPosterItemClick(v);
    }


    //判断是否是最后一行
    private boolean isLastRow(int focusIndex) {
        // Compares ceil(remaining / columns) with the focused item's 1-based row. Example: 2 rows,
        // 4 columns, total 13, index 1 gives 5 remaining, last row 2, and focusIndex 4 is in row
        // 2, so true. remaining is not capped at one page, so with 13 items at index 0 the last
        // row is 4 and no item on the 2-row page matches.
        boolean isLastRow = false;
        int row = posterWallParams.getRowNum();
        int column = posterWallParams.getColumnNum();
        int surplusCount = totalSize - index * row * column;//余下多少
        int lastRow = (surplusCount - surplusCount % column) / column + ((surplusCount % column == 0) ? 0 : 1);

        int focusRow = ((focusIndex + 1) - ((focusIndex + 1) % column)) / column + (((focusIndex + 1) % column == 0) ? 0 : 1);

        isLastRow = lastRow == focusRow;
        return isLastRow;
    }


    public void setOnItemClickListener(OnPosterClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onPosterItemClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onPosterClick(v);
        }
    }

    /**
     * A loaded page becomes current, is rebound, and is reported with a 1-based number. An
     * unloaded page leaves index unchanged and is passed, as a 1-based number, to
     * onPageChangedListener with the total, the loaded count and the grid page size.
     */
    private void onPageChange(int toIndex) {
        LogUtils.debug("MultiPosterWallImpl", "onPageChange,jump toIndex=" + toIndex);
        if (hasThePageData(toIndex)) {
            index = toIndex;
            if (bindableView != null) {
                bindableView.bindView(ts, type, toIndex);
            }

            if (pageIndexListener != null) {
                pageIndexListener.showIndex(toIndex + 1, totalSize, posterWallParams.getPageSize());
            }
        } else {
            if (onPageChangedListener != null) {
                onPageChangedListener.onNextPage(toIndex + 1, totalSize, ts.size(), posterWallParams.getColumnNum() * posterWallParams.getRowNum());
            }

        }
    }

    //to the toIndexPage data exists or not
    private boolean hasThePageData(int theIndex) {
        // A page counts as loaded only when the full list has a non-null item at the page's first
        // slot (page 2 with page size 8 checks position 16). A null list gives false.
        boolean hasThePageFlag = false;
        if (ts != null) {
            //check the data is exists or not,by the index
            int pageSize = posterWallParams.getPageSize();
            int theFirstIndexInThePage = theIndex * pageSize;
            if (ts.get(theFirstIndexInThePage) != null) {
                hasThePageFlag = true;
            } else {
                hasThePageFlag = false;
            }
        }
        return hasThePageFlag;
    }

    //判断是否是最后一页
    private boolean isTotalLastPage() {
        // index is zero-based, so with 2 pages this is true at index 1.
        return index == getTotalPage() - 1;
    }

    private int getTotalPage() {
        // Ceiling division by rows times columns: 13 items with 8 per page gives 13 / 8 + 1 = 2
        // pages; 16 items gives exactly 2.
        int pageSize = posterWallParams.getRowNum() * posterWallParams.getColumnNum();
        int lastSize = totalSize % pageSize == 0 ? 0 : 1;
        int totalPage = totalSize / pageSize + lastSize;
        return totalPage;
    }

    /**
     * Unlike the key and voice paths, pageUp and pageDown never wrap; they stop at the first and
     * last page.
     */
    public void pageUp() {
        if (index > 0) {
            onPageChange(index - 1);
        }
    }

    public void pageDown() {
        if (!isTotalLastPage()) {
            onPageChange(index + 1);
        }
    }

    //判断焦点处于第几行(1~n),是否在下边边界
    private boolean canDragDown(int focusIndex) {
        // Down turns the page from the bottom row of a page that is not the last, or, when looping
        // is allowed, from the row holding the last item on the last page.
        boolean canDragDown = false;
        switch (type) {
            case GRID_POSTER:
                LogUtils.debug("MultiPosterWallImpl", "Grid focusIndex = " + focusIndex + ";row = " + getRowNumberByIndex(focusIndex) + ";lastRow=" + getRowNumberByIndex((totalSize - 1) % posterWallParams.getPageSize()));
                if (!isTotalLastPage() && focusIndex >= posterWallParams.getColumnNum() * (posterWallParams.getRowNum() - 1)) {
                    canDragDown = true;
                } else if (canLoop() && isTotalLastPage() && getRowNumberByIndex(focusIndex) == getRowNumberByIndex((totalSize - 1) % posterWallParams.getPageSize())) {
                    canDragDown = true;
                } else {
                    canDragDown = false;
                }
                break;
            case LIST_POSTER:
                LogUtils.debug("MultiPosterWallImpl", "List focusIndex = " + focusIndex + " expect to equal " + totalSize % posterWallParams.getPageSize());
                // In a list, row page size - 1 turns a page that is not the last; on the last page
                // the row of the last item turns only when looping, e.g. total 13, page size 5
                // gives row 12 % 5 = 2.
                if (!isTotalLastPage() && focusIndex == posterWallParams.getPageSize() - 1) {
                    canDragDown = true;
                } else if (canLoop() && isTotalLastPage() && focusIndex == (totalSize - 1) % posterWallParams.getPageSize()) {
                    canDragDown = true;
                } else {
                    canDragDown = false;
                }
                break;
            case RECOMMAND_POSTER:
                break;
            default:
                break;
        }

        return canDragDown;
    }

    /**
     * 返回块元素在网格中的第几行
     *
     * @param itemIndex 块元素位置,从0开始
     * @return row number
     */
    private int getRowNumberByIndex(int itemIndex) {
        // 1-based row equals ceil((itemIndex + 1) / columns). Example with 4 columns: itemIndex 5
        // gives 6, (6 - 2) / 4 = 1, plus 1 for the remainder, so row 2; itemIndex 3 gives exactly
        // row 1.
        int itemIndexPlus = itemIndex + 1;
        int row = (itemIndexPlus - itemIndexPlus % posterWallParams.getColumnNum()) / posterWallParams.getColumnNum() + ((itemIndexPlus % posterWallParams.getColumnNum() == 0) ? 0 : 1);
        LogUtils.debug("MultiPosterWallImpl", "getRowNumberByIndex index = " + itemIndexPlus + " so " + (itemIndexPlus - itemIndexPlus % posterWallParams.getColumnNum()) / posterWallParams.getColumnNum() + " + " + ((itemIndexPlus % posterWallParams.getColumnNum() == 0) ? 0 : 1));
        return row;
    }

    //判断焦点处于第几行(1~n),是否在上边边界
    private boolean canDragUp(int focusIndex) {
        // Up turns the page only from the first row (grid) or row 0 (list), and on the first page
        // only when looping is allowed.
        boolean canGragUp = false;

        switch (type) {
            case GRID_POSTER:
                if ((index == 0 && !canLoop()) || focusIndex >= posterWallParams.getColumnNum()) {
                    canGragUp = false;
                } else {
                    canGragUp = true;
                }
                break;
            case LIST_POSTER:
                if ((index == 0 && !canLoop()) || focusIndex != 0) {
                    canGragUp = false;
                } else {
                    canGragUp = true;
                }
                break;
            case RECOMMAND_POSTER:
                break;
            default:
                break;
        }
        return canGragUp;
    }

    //up down key can loop or not
    private boolean canLoop() {
        // Wrapping needs the loop flag and at least one full page: with page size 8, 5 items never
        // wrap, while 8 can.
        return this.isLoop && this.totalSize >= this.posterWallParams.getPageSize();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Grid items get the rating view, marquee and background changes plus the optional
        // animation. List rows get the marquee, and on focus the adapter shows the row's data.
        switch (type) {
            case GRID_POSTER:
                try {
                    // When the switch check passes, the rating view is shown only while the item
                    // has focus and its text is non-empty.
                    if (SwitchUtil.INSTACE.isSwitchValueClose("TM_BESTV_RATING_SWITCH", "1")) {
                        View tmBestvRating = v.findViewById(R.id.item_bestv_rating);
                        if (tmBestvRating != null) {
                            TextView tmBestvRatingTextView = (TextView) tmBestvRating;
                            if (hasFocus && tmBestvRatingTextView.getText().length() > 0) {
                                tmBestvRatingTextView.setVisibility(View.VISIBLE);
                            } else {
                                tmBestvRatingTextView.setVisibility(View.GONE);
                            }
                        }
                    }

                    View summaryView = v.findViewById(R.id.item_summary_title);
                    // A repeat limit of -1 scrolls the marquee without end; selection is needed
                    // for a TextView marquee to run, and losing focus puts back end ellipsizing.
                    if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                        if (summaryView != null) {
                            TextView summaryViewTextView = (TextView) summaryView;
                            if (hasFocus) {
                                summaryViewTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                summaryViewTextView.setMarqueeRepeatLimit(-1);
                                summaryViewTextView.setSelected(true);
                            } else {
                                summaryViewTextView.setEllipsize(TextUtils.TruncateAt.END);
                                summaryViewTextView.setMarqueeRepeatLimit(0);
                                summaryViewTextView.setSelected(false);
                            }
                        }
                    }

                    LogUtils.debug("MultiPosterWallImpl", "onFocusChange : " + hasFocus);
                    // The focused item gets a soft red background and others turn transparent.
                    if (!hasFocus) {
                        int unselectedColor = v.getContext().getResources().getColor(R.color.transparent);
                        v.setBackgroundColor(unselectedColor);
                    } else {
                        int selectedColor = v.getContext().getResources().getColor(R.color.color_red_soft);
                        v.setBackgroundColor(selectedColor);
                    }
                } catch (Exception e) {

                }

                // Runs even when the block above threw, since that exception is caught and
                // ignored.
                if (gridFocusedViewAnimationExcutor != null) {
                    gridFocusedViewAnimationExcutor.executeFocusedViewAnimation(v, hasFocus);
                }
                break;
            case LIST_POSTER:
                View summaryView = v.findViewById(R.id.item_summary_title);
                if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                    if (summaryView != null) {
                        TextView summaryViewTextView = (TextView) summaryView;
                        if (hasFocus) {
                            summaryViewTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            summaryViewTextView.setMarqueeRepeatLimit(-1);
                            summaryViewTextView.setSelected(true);
                        } else {
                            summaryViewTextView.setEllipsize(TextUtils.TruncateAt.END);
                            summaryViewTextView.setMarqueeRepeatLimit(0);
                            summaryViewTextView.setSelected(false);
                        }
                    }
                }
                if (hasFocus) {
                    // The row's tag is taken to be the item of type T (unchecked cast); a row with
                    // no tag clears the adapter's detail view with null.
                    Object object = v.getTag();
                    if (object != null) {
                        T data = (T) object;
                        updatePoster(data);
                    } else {
                        updatePoster(null);
                    }
                }
                break;
            case RECOMMAND_POSTER:
                break;
            default:
                break;
        }
    }


    public void setPageIndexListener(PageIndexListener pageIndexListener) {
        this.pageIndexListener = pageIndexListener;
    }


    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public void setGridFocusedViewAnimationExecutor(OnFocusedViewAnimationExecutor gridFocusedViewAnimationExecutor) {
        this.gridFocusedViewAnimationExcutor = gridFocusedViewAnimationExecutor;
    }


    /**
     * Falls back to the wall itself when the type has no container or the container is null; any
     * type not named in the switch is read from the grid.
     */
    public View getTrueChildAt(int index) {
        switch (type) {
            case GRID_POSTER:
                if (mGridPosterWall != null) {
                    return mGridPosterWall.getChildAt(index);
                }
                break;
            case LIST_POSTER:
                if (mListPosterWall != null) {
                    return mListPosterWall.getListChild(index);
                }
                break;
            case RECOMMAND_POSTER:
                break;
            default:
                if (mGridPosterWall != null) {
                    return mGridPosterWall.getChildAt(index);
                }
                break;
        }
        return this;
    }


    /**
     * Returns -1 when the type has no container or the container is null.
     */
    public int getTrueIndexOfChild(View child) {
        switch (type) {
            case GRID_POSTER:
                if (mGridPosterWall != null) {
                    return mGridPosterWall.indexOfChild(child);
                }
                break;

            case LIST_POSTER:
                if (mListPosterWall != null) {
                    return mListPosterWall.indexOfChild(child);
                }
                break;

            case RECOMMAND_POSTER:
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Adds a page without clearing the existing data.
     */
    public void addData(int currentPage, int pageSize, int totalSize, List<T> resultList) {
        this.addData(currentPage, pageSize, totalSize, resultList, false);
    }

    public void addData(int currentPage, int pageSize, int totalSize, List<T> resultList, boolean clearData) {
        LogUtils.showLog("MultiPosterWallImpl", "pageIndex=%1$d,pageSize=%2$d,totalSize=%3$d", currentPage, pageSize, totalSize);
        // currentPage is 1-based. The page is stored only when it is not loaded yet, unless
        // clearData forces a reload; the check runs before the clear, so clearData alone decides
        // in that case.
        if (clearData || !hasThePageData(currentPage - 1)) {//check data exists or not,before addData
            if (clearData && ts != null) {
                ts.clear();
            }
            this.setTotalSize(totalSize);
            // Example: currentPage 3 makes index 2, so the items go from slot 2 * page size and
            // the listener shows page 3.
            index = (currentPage - 1);
            if (pageIndexListener != null) {
                pageIndexListener.showIndex(index + 1, totalSize, posterWallParams.getPageSize());
            }

            this.addData(index, resultList);
        }
    }

    public void notifyListDataChange() {
        // Rebuilds page data through the inherited setPageDate, then runs onPageChange on the
        // current index so it is rebound if loaded, or reported as not yet loaded.
        setPageDate();
        this.onPageChange(index);

    }


    /**
     * Empties the list and resets the total and index, but does not rebind; visible children stay
     * until the next bind.
     */
    public void clearData() {//clear the data in the list
        if (ts != null) {
            ts.clear();
        }
        totalSize = 0;
        index = 0;
    }

    //////////////////////////////////VOICE//////////////////////////////
    @Override
    public VoiceRegBag getVoiceRegBag() {
        // Registers the voice tags for next and previous page from the repository for this
        // context.
        return VoiceTagRepository.getInstance().getPageNextPrevRegBag(getContext());
    }

    @Override
    public VoiceExecuteResult executeVoice(String type, Intent intent) {
        // The proxy is built on the first voice call and reused; its listeners read the current
        // index and total when each command runs.
        if (mVoicePageProxy == null) {
            mVoicePageProxy = new VoicePageProxy(new IVoicePrepared() {
                @Override
                public VoiceExecuteResult isVoicePrepared() {
                    return VoiceExecuteResult.create(true, R.string.voice_listener_graple);
                }
            }, new IVoicePageListener() {
                @Override
                public VoiceExecuteResult onVoicePageNext() {
                    VoiceExecuteResult result;
                    // The voice path uses isLoop directly, not canLoop, so with looping on it
                    // wraps even when the total is less than one page.
                    if (isTotalLastPage() && !isLoop) {
                        result = VoiceExecuteResult.create(true, R.string.voice_listener_page_last_tips);
                    } else {
                        onPageChange((MultiPosterWallImplWithAdapter.this.getIndex() + 1) % getTotalPage());
                        result = VoiceExecuteResult.create(true, R.string.voice_listener_page_next);
                    }
                    return result;
                }

                @Override
                public VoiceExecuteResult onVoicePagePrev() {
                    VoiceExecuteResult result;
                    // On the first page without looping the user gets a tip and stays put;
                    // otherwise it wraps as with the up key, e.g. index 0 of 3 pages goes to 2.
                    if (index == 0 && !isLoop) {
                        result = VoiceExecuteResult.create(true, R.string.voice_listener_page_first_tips);
                    } else {
                        MultiPosterWallImplWithAdapter.this.onPageChange((MultiPosterWallImplWithAdapter.this.getIndex() + MultiPosterWallImplWithAdapter.this.getTotalPage() - 1) % MultiPosterWallImplWithAdapter.this.getTotalPage());
                        result = VoiceExecuteResult.create(true, R.string.voice_listener_page_prev);
                    }
                    return result;
                }
            });
        }
        return mVoicePageProxy.onVoice(type, intent);
    }

    /**
     * Takes effect at the next grid bind, which moves the id onto the first child.
     */
    public void setFirstFocusViewId(int firstFocusViewId) {
        this.firstFocusViewId = firstFocusViewId;
    }
}
