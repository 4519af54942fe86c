/*
 * Lays out a floor of recommendation cells as a grid of six equal columns and rows whose heights
 * come from the floor's "width:height" row scaling string. bindFloorBean stores the floor, sizes
 * the row-height array and builds or reuses one child per recommend via addViewByCell. onMeasure
 * then derives item width, row heights and each child's exact size from its cell span. Focus is
 * steered to the playing channel on floors with a nonzero type, or to the last focused recommend
 * on type 0 floors. The focused child is drawn last, and item clicks and focus changes are
 * forwarded to listeners set from outside. Activity, tab and scroll events are passed on to the
 * children.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.VipAdRecommendView;
import com.lanvezo.widget.cell.ActivityStateChangedListener;
import com.lanvezo.widget.cell.CellBindInterface;
import com.lanvezo.widget.cell.CellScrollChangedListener;
import com.lanvezo.widget.cell.IPageVisibilityInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.RecommendBeanView;
import com.lanvezo.widget.cell.TabScrollChangedListener;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.floor.child.HisOrFavVerticalView;
import com.lanvezo.widget.floor.child.HisOrFavView;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.List;

public abstract class FloorView<T extends Floor> extends ViewGroup
                implements View.OnClickListener, View.OnFocusChangeListener,
        ActivityStateChangedListener,CellScrollChangedListener,TabScrollChangedListener,
        FloorViewInterface<T>{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static int measureFloorHeight(int parentWidth, Floor floor, Context context){
        // Uses a fixed six columns. A floor counts only if its scaling string has at least as many
        // entries as it has rows; otherwise the result is 0. For example, on a 1920 px screen and
        // parent: space 30, itemWidth 1920/6-30 = 290, scaling "16:9,1:1" over 2 rows gives 163 +
        // 290 plus one gap of 30, so 483.
        int column = 6;
        int space = calculateSpace(context);
        int itemWidth = (parentWidth)/column - space;
        int mItemHeight;
        int includeHeight = 0;
        String rowScaling = floor.getRowScaling();
        if(!TextUtils.isEmpty(rowScaling)){
            String []scalings = rowScaling.split(",");
            if(scalings.length >= floor.getRow()) {
                // Starts one gap below zero so that n rows add only n-1 gaps between them.
                includeHeight += -space;
                for (int i = 0; i < floor.getRow(); i++) {
                    String []scaling = scalings[i].split(":");
                    int width = Integer.parseInt(scaling[0]);
                    int height = Integer.parseInt(scaling[1]);
                    mItemHeight = calculateItemHeight(itemWidth, width, height);
                    includeHeight += mItemHeight;
                    includeHeight += space;
                }
            }
        }
        return includeHeight;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static class LayoutParams extends ViewGroup.LayoutParams{
        /**
         * Grid position and span of a cell. measureChildren reads top as a starting row index,
         * cellHeight as a row count and cellWidth as a column count. left is only stored here.
         */
        int left;
        int top;
        int cellWidth;
        int cellHeight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setCellWidth(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        public void setCellHeight(int cellHeight) {
            this.cellHeight = cellHeight;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected T floorBean;
    /**
     * Always six; onMeasure splits the width by this value and never by the floor's own column
     * count.
     */
    protected int column = 6;
    protected int space;
    protected int itemWidth;
    /**
     * One height per row, allocated in bindFloorBean. onMeasure fills it and measureChildren reads
     * it, so a floor must be bound before it is measured.
     */
    protected int[] itemHeights;

    protected View.OnClickListener itemClickListener;
    protected View.OnFocusChangeListener itemFocusListener;
    protected ProgramInterface programInterface;
    private FocusSearchInterceptor focusSearchInterceptor;
    protected IGuideVideoViewManager mGuideVideoViewManager;

    private JXDataInterface mJxInterface;

    private IPageVisibilityInterface pageVisibilityInterface;
    /**
     * Kept so that cell views created later in addViewByCell get the same rounding as the existing
     * ones.
     */
    private boolean isRoundConner;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The floor itself takes no focus, so focus always lands on one of its cells.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);//不需要裁剪
        setClipChildren(false);//不需要裁剪
        // Required for getChildDrawingOrder to be consulted, which is what draws the focused cell
        // on top.
        setChildrenDrawingOrderEnabled(true);//允许绘制子view的顺序
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();// 此方法获取的是xml中 最小宽度或者是静态的背景宽度
        final int measureW = getDefaultSize(minimumWidth, widthMeasureSpec);
        int minimumHeight = getSuggestedMinimumHeight();
        int measureH = getDefaultSize(minimumHeight, heightMeasureSpec);
        // With no floor bound, the default size from the specs is used. With a floor, the height
        // is computed from the rows and replaces whatever the height spec asked for.
        if(floorBean != null){
            //计算itemWidth and itemHeight
            int column = this.column;
            space = calculateSpace(getContext());
            LogUtils.debug("FloorViewV1", getLogTag()+"onMeasure parentWidth = " + measureW +
                    " space = " + space, new Object[0]);
            itemWidth = calculateItemWidth(measureW, column, space);
            // Total height is the sum of row heights plus a gap between each pair of rows. For
            // example, rows of 163 and 290 with space 30 give -30 + 193 + 320 = 483.
            int includeHeight = -space;
            for (int i = 0; i < floorBean.getRow(); i++) {
                itemHeights[i] = getItemHeightByRow(i, itemWidth, floorBean.getRowScaling());
                includeHeight += itemHeights[i];
                includeHeight += space;
            }
            measureH = includeHeight;
        }
        setMeasuredDimension(measureW, measureH);
        measureChildren(measureW, measureH);
    }

    protected String getLogTag() {
        // Empty when the view has no tag, so log lines then carry no prefix.
        String logTag = "";
        if (getTag()!= null){
            logTag += getTag();
        }
        return logTag;
    }


    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int j = 0; j < getChildCount(); j++) {
            View childAt = getChildAt(j);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            // A span of n columns covers n items and the n-1 gaps between them. For example, with
            // itemWidth 290 and space 30, a 2-column cell is 2*320-30 = 610 px wide.
            int width = layoutParams.getCellWidth() * (itemWidth + space) - space;

            int top;
            int height = 0;
            // Rows before the cell's top are added by the else branch, but that sum is thrown away
            // when the loop reaches the top row and assigns height afresh. The result is the
            // cell's rows plus one gap per extra row. For example, rows 163 and 290 spanned from
            // row 0 give 163+290+30 = 483.
            for (top = 0; top < layoutParams.getTop() + layoutParams.getCellHeight(); top++) {
                if(top==layoutParams.getTop()){
                    height = itemHeights[top];
                }else if(top<layoutParams.getTop()+layoutParams.getCellHeight()){
                    //计算所包含的height
                    height += itemHeights[top];
                    height += space;
                }
            }

            // Both specs are rebuilt per child, so the values passed into this method are not used
            // for sizing.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Static form of the onMeasure height that callers can use without a view instance. It splits
     * by the floor's own column count rather than the fixed six, and it returns 0 for a null
     * floor.
     */
    public static int measureFloorViewHeightByFloor(int parentWidth, Floor floorBean, Context context) {
        int includeHeight = 0;
        int column = floorBean == null ? 0 : floorBean.getCol();
        if(floorBean != null){
            //计算itemWidth and itemHeight
            int space = calculateSpace(context);
            LogUtils.debug("FloorViewV1", "onMeasure parentWidth = " + parentWidth +
                    " space = " + space, new Object[0]);
            int itemWidth = calculateItemWidth(parentWidth, column, space);
            includeHeight = -space;
            int []itemHeights = new int[floorBean.getRow()];
            for (int i = 0; i < floorBean.getRow(); i++) {
                itemHeights[i] = getItemHeightByRow(i, itemWidth, floorBean.getRowScaling());
                includeHeight += itemHeights[i];
                includeHeight += space;
            }
        }
        return includeHeight;
    }

    /**
     * Reads the "w:h" entry at the given row index. It returns 0 when the string is empty or has
     * no entry for that row. A malformed entry makes parseInt throw.
     */
    protected static int getItemHeightByRow(int row, int itemWidth, String rowScaling){
        int mItemHeight = 0;
        if(!TextUtils.isEmpty(rowScaling)){
            String []scalings = rowScaling.split(",");
            if(scalings.length > row) {
                String scaling = scalings[row];
                String []splits = scaling.split(":");
                int width = Integer.parseInt(splits[0]);
                int height = Integer.parseInt(splits[1]);
                mItemHeight = calculateItemHeight(itemWidth, width, height);
            }
        }
        return mItemHeight;
    }

    private static int calculateItemHeight(int itemWidth, int rowHigh, int rowLow){
        // The first value of the "w:h" pair is the divisor. For example, "16:9" with width 290
        // gives 290*9/16 = 163 after integer division.
        return itemWidth*rowLow/rowHigh;
    }

    protected static int calculateItemWidth(int parentWidth, int column, int space){
        // Subtracting one gap per column leaves room for the gaps between items. For example,
        // 1920/6 - 30 = 290.
        return (parentWidth)/column - space;
    }

    public static int calculateSpace(Context context){
        int currentWidth = DisplayUtils.getScreenWidth(context);
        // Scales 30 px per 1920 px of screen width, so a 1280 px screen gives 20. Integer division
        // rounds down.
        return currentWidth *30/1920;
    }

    @Override
    public void bindFloorBean(T bean) {
        this.floorBean = bean;
        // The array must exist before addViewByCell runs and before the next measure pass, which
        // indexes it by row.
        this.itemHeights = new int[bean.getRow()];
        addViewByCell();
        // Only invalidates; a new layout pass comes from the views added or changed by
        // addViewByCell.
        invalidate();
    }

    public void setJxDataInterface(JXDataInterface jxInterface) {
        mJxInterface = jxInterface;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Matches recommends to children by index. A child whose show type the factory treats as the
     * same is reused and only has its layout params updated. Otherwise a new view is created and
     * inserted at that index, which pushes the old child one place later. Every reused or new cell
     * then gets its live data, managers, floor type and rounding, and is bound to its recommend.
     * Children beyond the recommend count are bound to an empty Recommend and removed. A null
     * recommend list empties the floor.
     */
    protected void addViewByCell() {
        List<Recommend> cellBeen = floorBean == null? null : floorBean.getRecmds();
        if (cellBeen != null) {
            int toSetViewCount = 0;
            RecommendBeanView recommendBeanViewInImpl = null;
            RecommendBeanViewFactory recommendBeanViewFactory = RecommendBeanViewFactoryImpl.Holder.getInstance();
            View indexZeroChild = null;
            int indexZeroChildLeft = -1;
            int indexZeroChildTop = -1;
            // A nonzero type marks the floor whose focus follows the playing channel. The focus
            // state is read here, before children are replaced, for the refocus step at the end.
            boolean isAiFloor = floorBean.getType() != 0;//判断当前楼层是否是智汇楼层
            boolean isChildFocus = getFocusedChild() != null;//判断本楼层是否有子view获取到焦点
            toSetViewCount = cellBeen.size();
            for (int i = 0; i < toSetViewCount; i++) {
                Recommend recommendBean = cellBeen.get(i);
                View child = getChildAt(i);
                int recommendBeanShowType = recommendBean.getShowType();

                JXParam jxParam = null;
                // Live data is parsed only when the first item has link type 16. Only parsed types
                // 1 and 2 start live data further down; every other cell has it cancelled.
                if(recommendBean.getItems().size() > 0) {
                    if (recommendBean.getItems().get(0).getLinkType() == 16) {
                        jxParam = PatternUtils.parse(recommendBean.getItems().get(0).getUri());
                    }
                }

                if(child instanceof RecommendBeanView){
                    recommendBeanViewInImpl = (RecommendBeanView) child;
                    if(recommendBeanViewFactory.isRecommendBeanViewTheSameType(recommendBeanViewInImpl.getShowType(), recommendBeanShowType)){
                        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                        layoutParams.setLeft(recommendBean.getLeft());
                        layoutParams.setTop(recommendBean.getTop());
                        layoutParams.setCellWidth(recommendBean.getWidth());
                        layoutParams.setCellHeight(recommendBean.getHeight());
                    }else{
                        recommendBeanViewInImpl = recommendBeanViewFactory.getRecommendBeanViewByShowType(getContext(), recommendBeanShowType);
                        child = recommendBeanViewInImpl.asView();
                        if(child != null){
                            // History, favorites and VIP ad views report focus and clicks per
                            // inner item. All other cells are wired as whole views. Both routes
                            // end in this floor's onFocusChange and onClick.
                            if(child instanceof HisOrFavView){
                                ((HisOrFavView)child).setOnItemFocusListener(this);
                                ((HisOrFavView)child).setOnItemClickListener(this);
                            }else if(child instanceof HisOrFavVerticalView){
                                ((HisOrFavVerticalView)child).setOnItemFocusListener(this);
                                ((HisOrFavVerticalView)child).setOnItemClickListener(this);
                            }else if(child instanceof VipAdRecommendView){
                                ((VipAdRecommendView)child).setOnItemFocusListener(this);
                                ((VipAdRecommendView)child).setOnItemClickListener(this);
                            }else if(child instanceof TypeChangeCellViewGroup){
                                ((TypeChangeCellViewGroup)child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            }else {
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            }
                            // The child is inserted at index i, so the next iteration compares the
                            // next recommend against the displaced old child.
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            layoutParams.setLeft(recommendBean.getLeft());
                            layoutParams.setTop(recommendBean.getTop());
                            layoutParams.setCellWidth(recommendBean.getWidth());
                            layoutParams.setCellHeight(recommendBean.getHeight());
                            child.setLayoutParams(layoutParams);
                            addView(child, i);
                        }
                        //当前子view跟换
                    }
                }else if(child == null){
                    recommendBeanViewInImpl = recommendBeanViewFactory.getRecommendBeanViewByShowType(getContext(), recommendBeanShowType);
                    child = recommendBeanViewInImpl.asView();
                    if(child != null){
                        if(child instanceof HisOrFavView){
                            ((HisOrFavView)child).setOnItemFocusListener(this);
                            ((HisOrFavView)child).setOnItemClickListener(this);
                        }else if(child instanceof HisOrFavVerticalView){
                            ((HisOrFavVerticalView)child).setOnItemFocusListener(this);
                            ((HisOrFavVerticalView)child).setOnItemClickListener(this);
                        }else if(child instanceof VipAdRecommendView){
                            ((VipAdRecommendView)child).setOnItemFocusListener(this);
                            ((VipAdRecommendView)child).setOnItemClickListener(this);
                        }else if(child instanceof TypeChangeCellViewGroup){
                            ((TypeChangeCellViewGroup)child).setProgramDataHolderInterface(programInterface);
                            child.setOnFocusChangeListener(this);
                            child.setOnClickListener(this);
                        }else {
                            child.setOnFocusChangeListener(this);
                            child.setOnClickListener(this);
                        }
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setLeft(recommendBean.getLeft());
                        layoutParams.setTop(recommendBean.getTop());
                        layoutParams.setCellWidth(recommendBean.getWidth());
                        layoutParams.setCellHeight(recommendBean.getHeight());
                        child.setLayoutParams(layoutParams);
                        addView(child, i);
                    }
                }
                // Picks a reference cell. The pick is replaced whenever a later recommend has a
                // smaller left or a smaller top than the current pick.
                if(indexZeroChild == null){
                    indexZeroChild = child;
                    indexZeroChildLeft = recommendBean.getLeft();
                    indexZeroChildTop = recommendBean.getTop();
                }else if(indexZeroChildLeft > recommendBean.getLeft() || indexZeroChildTop > recommendBean.getTop()){
                        indexZeroChild = child;
                        indexZeroChildLeft = recommendBean.getLeft();
                        indexZeroChildTop = recommendBean.getTop();
                }

                if(recommendBeanViewInImpl != null) {
                    if(jxParam != null && (jxParam.getType() == 1 || jxParam.getType() == 2)) {
                        recommendBeanViewInImpl.initJxData(mJxInterface, jxParam);
                    }else {
                        recommendBeanViewInImpl.cancelJxData();
                    }
                    recommendBeanViewInImpl.setGuideVideoViewManager(mGuideVideoViewManager);
                    recommendBeanViewInImpl.setPageVisibilityInterface(pageVisibilityInterface);
                    recommendBeanViewInImpl.setFloorType(floorBean.getType());
                    recommendBeanViewInImpl.setRoundConner(isRoundConner);

                    recommendBeanViewInImpl.bindCellData(recommendBean);
                }
            }
            if(indexZeroChild != null){
                // The chosen cell's id is the hash of the floor code, so it can be found by id
                // from the floor code.
                indexZeroChild.setId(floorBean.getCode().hashCode());
            }
            LogUtils.debug("FloorViewV1", "should remove child index = "+toSetViewCount +" child count = " + getChildCount(), new Object[0]);
            // Surplus children are cleared first but stay attached until after the refocus step.
            // This lets focus still be read from them. Every child must implement
            // CellBindInterface or the cast throws.
            for (int i = getChildCount() - 1; i >= toSetViewCount; i--) {
                View child = getChildAt(i);
                CellBindInterface child1 = (CellBindInterface) child;
                child1.bindCellData(new Recommend());
            }
            LogUtils.debug("FloorViewV1", "isAiFloor = " + isAiFloor + " isChildFocus = "+isChildFocus, new Object[0]);
            // When the playing channel's cell already holds focus, the listener is told again so
            // it sees the rebound data. Otherwise focus moves to that cell. If no cell is playing
            // and focus sits on a child about to be removed, focus moves to the last kept cell.
            if(isAiFloor && isChildFocus){
                int focusIndex = indexOfChild(getFocusedChild());
                int currentPlayChannelIndex = findPlayingChannelIndex();
                View nextFocusView = getChildAt(currentPlayChannelIndex);
                if(nextFocusView != null){
                    if(currentPlayChannelIndex == focusIndex){
                        onFocusChange(nextFocusView, true);
                    }else {
                        nextFocusView.requestFocus();
                    }
                }else if(focusIndex >= toSetViewCount){
                    nextFocusView = getChildAt(toSetViewCount - 1);
                    if(nextFocusView != null){
                        nextFocusView.requestFocus();
                    }
                } else {
                    onFocusChange(getFocusedChild(), true);
                }
            }
            for (int i = getChildCount() - 1; i >= toSetViewCount; i--) {
                View childAt = getChildAt(i);
                removeView(childAt);
                // Hook for subclasses; this base version does nothing.
                decreaseOffset(childAt);
            }
        } else {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                CellBindInterface child1 = (CellBindInterface) child;
                child1.bindCellData(new Recommend());
                removeView(child);
                decreaseOffset(child);
            }
        }

    }

    protected void decreaseOffset(View childAt) {
        return;
    }

    @Override
    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus and click events from every cell are forwarded only when an outer listener has
        // been set; otherwise they are dropped.
        if (itemFocusListener != null){
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    public T getFloorBean() {
        return floorBean;
    }

    @Override
    public void onClick(View l) {
        if(itemClickListener != null){
            itemClickListener.onClick(l);
        }
    }

    public void setProgramInterface(ProgramInterface programInterface){
        this.programInterface = programInterface;
    }
    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setGuideVideoViewManager(IGuideVideoViewManager guideVideoViewManager){
        mGuideVideoViewManager = guideVideoViewManager;
    }
    public void setPageVisibilityInterface(IPageVisibilityInterface pageVisibilityInterface) {
        this.pageVisibilityInterface = pageVisibilityInterface;
    }

    /**
     * Returns null when no channel is playing, because getChildAt(-1) yields null.
     */
    public View getPlayingChildView() {
        int currentPlayChannelIndex = findPlayingChannelIndex();
        View playingChildView = getChildAt(currentPlayChannelIndex);
        return playingChildView;
    }

    /**
     * 返回当前播放频道在楼层的位置，如果不存在则返回-1
     */
    private int findPlayingChannelIndex() {
        int currentPlayChannelIndex = -1;
        // Only floors with a nonzero type are searched. The index is taken from the recommend
        // list, which matches child order after addViewByCell.
        if(floorBean != null && floorBean.getType() != 0){
            String currentChannelCode = programInterface == null? null : programInterface.getCurrentPlayChannel();
            if(!TextUtils.isEmpty(currentChannelCode) && floorBean != null && floorBean.getRecmds() != null){
                for (Recommend recommend : floorBean.getRecmds()) {
                    String channelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
                    if (channelCode.equals(currentChannelCode)) {
                        currentPlayChannelIndex = floorBean.getRecmds().indexOf(recommend);
                        break;
                    }
                }
            }
        }
        LogUtils.debug("FloorViewV1", "findPlayingChannelIndex: index = " + currentPlayChannelIndex , new Object[0]);
        return currentPlayChannelIndex;
    }

    private int findLastFocusRecommendView(){
        int index = -1;

        if(floorBean != null && floorBean.getType() == 0) {
            // Only type 0 floors are searched, matching each recommend's unique code against the
            // code the interceptor reports.
            String lastFocusRecommendCode = focusSearchInterceptor == null ? null : focusSearchInterceptor.lastFocusRecommendCode();
            if (!TextUtils.isEmpty(lastFocusRecommendCode) && floorBean != null && floorBean.getRecmds() != null) {
                for (Recommend recommend : floorBean.getRecmds()) {
                    if (recommend.getUniqueCode().equals(lastFocusRecommendCode)) {
                        index = floorBean.getRecmds().indexOf(recommend);
                        break;
                    }
                }
            }
        }
        // The interceptor is cleared on every call, whatever the floor type. The last-focus hint
        // therefore applies to one focus request only until it is set again.
        focusSearchInterceptor = null;
        LogUtils.debug("FloorViewV1", "findLastFocusRecommendView: index = " + index , new Object[0]);
        return index;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean handled = false;
        int currentPlayChannelIndex = findPlayingChannelIndex();
        // The last-focused lookup runs only when no channel is playing, so a playing channel wins.
        // When both give -1, or the index is 0, the first child is used.
        if(currentPlayChannelIndex<0) {
            currentPlayChannelIndex = findLastFocusRecommendView();
        }
        View nextFocusView;
        if(currentPlayChannelIndex > 0){
            nextFocusView = getChildAt(currentPlayChannelIndex);
        }else {
            nextFocusView = getChildAt(0);
        }
        // The request counts as handled as soon as a target child exists, even if that child
        // refuses focus. super is reached only when the floor has no children.
        if(nextFocusView != null){
            nextFocusView.requestFocus(direction, previouslyFocusedRect);
            handled = true;
        }
        if(!handled){
            handled = super.requestFocus(direction, previouslyFocusedRect);
        }
        LogUtils.debug("FloorViewV1", "requestFocus: isDeal = "+handled , new Object[0]);
        return handled;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        int currentPlayChannelIndex = findPlayingChannelIndex();
        boolean findPlayView = currentPlayChannelIndex >= 0;
        boolean isDeal = false;
        // Order of preference: the playing channel's cell, then the cell FocusFinder picks from
        // the previously focused rectangle, then the default descendant search.
        if(findPlayView){
            View myFocus = getChildAt(currentPlayChannelIndex);
            if (myFocus != null) {
                isDeal = myFocus.requestFocus(direction, previouslyFocusedRect);
            }
        }else if(previouslyFocusedRect != null){
            View myFocus = FocusFinder.getInstance().findNextFocusFromRect(this, previouslyFocusedRect, direction);
            if(myFocus != null){
                LogUtils.debug("FloorViewV1", "onRequestFocusInDescendants: my focus find "+myFocus, new Object[0]);
                myFocus.requestFocus(direction, previouslyFocusedRect);
                isDeal = true;
            }
        }
        if(!isDeal){
            isDeal = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return isDeal;
    }

    @Override
    public void notifyActivityStateChanged(boolean isResumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof TypeChangeCellViewGroup){
                // Only TypeChangeCellViewGroup cells react; they restart or stop with the
                // activity.
                if(isResumed){
                    ((TypeChangeCellViewGroup)childAt).onActivityRestart();
                }else{
                    ((TypeChangeCellViewGroup)childAt).onActivityStop();
                }
            }
        }
    }

    @Override
    public void onTabChanged(boolean fragmentIsVisible) {
        LogUtils.debug("FloorViewV1", "onTabChanged", new Object[0]);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof TabScrollChangedListener){
                ((TabScrollChangedListener)childAt).onTabChanged(fragmentIsVisible);
            }
        }
    }

    @Override
    public void onMultiFloorScroll(int firstVisibleItem, int visibleItemCount) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof TypeChangeCellViewGroup){
                TypeChangeCellViewGroup typeChangeCell = (TypeChangeCellViewGroup) childAt;
                typeChangeCell.onMultiFloorScroll(firstVisibleItem, visibleItemCount);
            }
        }
    }

    @Override
    public void onTabDataBound(boolean fragmentIsVisibleAndFloorIsVisible) {
        LogUtils.debug("FloorViewV1", "onTabDataBound", new Object[0]);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof TypeChangeCellViewGroup){
                TypeChangeCellViewGroup typeChangeCell = (TypeChangeCellViewGroup) childAt;
                typeChangeCell.onTabDataBound(fragmentIsVisibleAndFloorIsVisible);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof TypeChangeCellViewGroup){
                TypeChangeCellViewGroup typeChangeCell = (TypeChangeCellViewGroup) childAt;
                // Scroll state reaches only cells that report a video type.
                if(typeChangeCell.isVideoType()) {
                    typeChangeCell.onScrollStateChanged(scrollState);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int childDrawingOrder = i;
        View focusChild = getFocusedChild();
        if (focusChild != null) {
            int index = indexOfChild(focusChild);
            if (index >= 0) {
                // Moves the focused child to the last draw slot and shifts later children one slot
                // earlier. For example, with 4 children and child 1 focused, the draw order is 0,
                // 2, 3, 1.
                if (i == childCount - 1) {
                    childDrawingOrder = index;
                } else if (i < index) {
                    childDrawingOrder = i;
                } else if (i >= index) {
                    childDrawingOrder = i + 1;
                }
            }
        }
        return childDrawingOrder;
    }

    /**
     * Supplies the unique code of the recommend that last held focus. findLastFocusRecommendView
     * reads it once, then drops the interceptor.
     */
    public static interface FocusSearchInterceptor {
        public String lastFocusRecommendCode();
    }

    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;

        // Already attached TypeChangeCellViewGroup cells are updated here; cells created later
        // take the stored value in addViewByCell.
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            if(child instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup)child).setRoundConner(isRoundConner);
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if(direction == View.FOCUS_LEFT){
            // FocusFinder searches only inside this floor. When nothing lies further left or right
            // within it, the focused view shakes and keeps focus instead of the search going on to
            // the parent. Up and down always go to the parent's search.
            if(FocusFinder.getInstance().findNextFocus(this, focused, direction) == null) {
                ShakeFocusUtil.shakeFocus(focused,KeyEvent.KEYCODE_DPAD_LEFT);
                return focused;
            }
        } else if(direction == View.FOCUS_RIGHT){
            if(FocusFinder.getInstance().findNextFocus(this, focused, direction) == null) {
                ShakeFocusUtil.shakeFocus(focused,KeyEvent.KEYCODE_DPAD_RIGHT);
                return focused;
            }
        }
        return  super.focusSearch(focused, direction);
    }
}
