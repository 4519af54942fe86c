/*
 * Lays out one tab's recommendation cells on a grid: the unit cell size is the area size set by
 * the caller, minus the scaled row or column gaps, divided by the row or column count. Gaps from
 * the TabBean are scaled by screen width over 1920 when the page is built, and rescaled in
 * onAttachedToWindow if that ratio changed. onMeasure and onLayout then size and place each
 * RecommendView from its left/top position and span, with column titles and, on the home tab, a
 * message strip along the top padding. The home tab loads messages through LoadTipsTask and
 * reloads them whenever its ContentObserver on MessageDao.URI fires. Scroll, lifecycle and
 * stable-visibility events are passed on to registered listeners, and onRemovedFromParent drops
 * them and unregisters the observer.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.task.LoadTipsTask;
import com.lanvezo.ott.launcher.ui.fragment.DesktopFragment;
import com.lanvezo.ott.launcher.ui.view.LifecycleListener;
import com.lanvezo.ott.launcher.ui.view.RecommendView;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 每个标签的推荐位容器
 */
public class PageView extends ViewGroup implements View.OnFocusChangeListener, DesktopFragment.OnStableVisibilityListener,
        LifecycleListener, DirectionalViewPager.OnScrollStateListener {
    private static final String TAG = "PageView";
    /**
     * Weak references keyed by view id, filled by addRecommendView and read by getItemView; the
     * cache alone never keeps a removed cell reachable.
     */
    private final SparseArray<WeakReference<View>> mSparseArrayViews = new SparseArray<>();
    // 竖向划分格子数
    private final int mRowCount;
    // 横向划分格子总数
    private final int mColumnCount;
    // 此View是否为第一个标签
    private boolean mIsFirst;
    // 单元格之间的横向间距
    private List<Float> mColumnSpaces;
    // 此标签下所有推荐位
    private final List<CellBean> mCells;
    // 此标签拥有的栏目
    private final SparseArray<TextView> mColumnTitleViews;
    // 存储栏目标题的
    private List<String> mColumnTitles;

    // 单元格之间的纵向间距
    private List<Float> mRowSpaces;
    // 横向间隔总和
    private float mColumnSpacesTotal;
    // 纵向间隔总和
    private float mRowSpacesTotal;
    // 栏目标题距离顶部的高度
    private int mTitleHeight;
    // 此PageView id 基准
    private int mIdBase;
    /**
     * Each of these four listener lists stays null until its first add, so every dispatch and
     * remove method checks for null or empty before using it.
     */
    private List<OnViewRecycleListener> mOnViewRecycleListeners;
    private List<LifecycleListener> mLifecycleListeners;
    private List<DirectionalViewPager.OnScrollStateListener> mOnScrollStateListeners;
    private List<DesktopFragment.OnStableVisibilityListener> mOnStableVisibilityListeners;
    // 所属标签的内部标识
    private String mTabCode;
    // 该PageView是否为首页
    private boolean mIsHome;

    // 主页消息更新的监听器
    private MessageContentObserver mObserver;
    /**
     * Created on the first successful message load and added as a child; set back to null when a
     * load fails, so the next success builds a new one.
     */
    private MessageLoopView mMessageLoopView;
    /**
     * One callback shared by the constructor's load and every reload started by updateMessage.
     */
    private LoadTipsTask.MessageLoadCallback mCallback = new LoadTipsTask.MessageLoadCallback() {
        @Override
        public void onMessageLoadSucceeded(List<String> loopMessageList) {
            LogUtils.debug(TAG, ">> @ onMessageLoadSucceeded.");
            // Reuses an existing strip and only restarts its message list.
            addMessageView(loopMessageList);
        }

        @Override
        public void onMessageLoadFailed() {
            LogUtils.debug(TAG, ">> @ onMessageLoadFailed.");
            // A failure can arrive before any success, when there is no strip to remove yet.
            if (mMessageLoopView != null) {
                // 加载失败时将已经添加的VIEW移除
                PageView.this.removeView(mMessageLoopView);
                // Clearing the reference makes addMessageView create and add a fresh strip on the
                // next success, and stops onLayout from placing the removed view.
                mMessageLoopView = null;
            }
        }
    };
    // 有多屏幕适配时，直接给出的值都需要乘以此比例来适配此屏幕
    private float mWindowScaleRatio;
    // 可展示的区域的高度
    private int mAreaHeight;
    // 可展示区域的宽度
    private int mAreaWidth;
    // 消息获取焦点变化监听器
    private OnFocusChangeListener onMessageFocusChangedListener;

    /**
     * initScale must run before initSpaces, because convertToPixelSize multiplies by
     * mWindowScaleRatio, which is still 0 until initScale sets it.
     */
    public PageView(Context context, TabBean tabBean) {
        super(context);
        // 初始化比例
        initScale();
        initPadding(context);
        // The page itself never takes focus; D-pad focus goes to its children, gathered in
        // addFocusables.
        setFocusable(false);
        setFocusableInTouchMode(false);
        this.mTabCode = tabBean.getCode();
        mRowCount = tabBean.getRowCount();
        mIsFirst = tabBean.isFirstTab();
        mIsHome = tabBean.isHomeTab();
        mColumnCount = tabBean.getColCount();
        // Null when the TabBean gives a null or empty list; getSpace then counts every gap as 0.
        mRowSpaces = initSpaces(tabBean.getRowSpaces());
        mColumnSpaces = initSpaces(tabBean.getColSpaces());
        mColumnTitleViews = new SparseArray<>();
        mCells = tabBean.getCells();
        // Each scaled gap has already been rounded up to a whole number, so summing into an int
        // loses nothing: gaps of 25 and 25 on a 1280-wide screen become 17 + 17 = 34.
        int tempColumnSpacesTotal = 0;
        if (mColumnSpaces != null && !mColumnSpaces.isEmpty()) {
            for (float columnSpace : mColumnSpaces) {
                tempColumnSpacesTotal += columnSpace;
            }
        }
        mColumnSpacesTotal = tempColumnSpacesTotal;
        int tempRowSpacesTotal = 0;
        if (mRowSpaces != null && !mRowSpaces.isEmpty()) {
            for (float rowSpace : mRowSpaces) {
                tempRowSpacesTotal += rowSpace;
            }
        }
        mRowSpacesTotal = tempRowSpacesTotal;
        // Added to every cell's top in calculateTopMargin; setTitleHeight can replace it, but only
        // before layout.
        mTitleHeight = getResources().getDimensionPixelOffset(R.dimen.px66);
        // The same flag guards unregisterContentObserver, so the observer is only unregistered on
        // pages that registered it.
        if (mIsHome) {
            // 查询消息传递给消息区域
            new LoadTipsTask(mCallback).execute();
            // 注册内容监听器，监听消息变化
            mObserver = new MessageContentObserver(this, new Handler());
            registerContentObserver();
        }
    }

    private void initScale() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // 1920 is the width the raw sizes are given for: a 1280-wide screen gives 0.6667, a
        // 1920-wide one gives 1.0.
        mWindowScaleRatio = dm.widthPixels / 1920.f;
    }

    /**
     * 注册消息变化监听器
     */
    private void registerContentObserver() {
        // With notifyForDescendants false, only changes to exactly this URI call onChange.
        getContext().getContentResolver().registerContentObserver(MessageDao.URI, false, mObserver);
    }

    /**
     * Takes effect on the next layout pass; the value is used as raw pixels and is not scaled.
     */
    public void setTitleHeight(int mTitleHeight) {
        this.mTitleHeight = mTitleHeight;
    }

    /**
     * Builds the strip once and reuses it; its layout width spans six units starting at column 1
     * with the gaps between them.
     */
    private void addMessageView(List<String> list) {
        if (mMessageLoopView == null) {
            mMessageLoopView = new MessageLoopView(getContext());
            mMessageLoopView.setIcon(getResources().getDrawable(R.drawable.ic_msg));
            mMessageLoopView.setBackgroundResource(R.drawable.selector_msg_loop_view);
            int width = calculateWidth(1, 6);
            int height = getResources().getDimensionPixelSize(R.dimen.px60);
            LayoutParams lp = new LayoutParams(width, height);
            addView(mMessageLoopView, lp);
        }
        mMessageLoopView.startWithList(list);
        // Set on each call; focus changes on the strip reach onMessageFocusChangedListener through
        // onFocusChange.
        mMessageLoopView.setOnFocusChangeListener(this);
    }

    /**
     * 初始化内边距
     *
     * @param context
     */
    void initPadding(Context context) {
        int padLeft = 0;
        int padTop = (int) context.getResources().getDimension(R.dimen.px96);
        int padRight = 0;
        int padBottom = 0;
        setPadding(padLeft, padTop, padRight, padBottom);
        // Lets children draw past this view's bounds and its top padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Returns null, not an empty list, for null or empty input; each value is scaled and rounded
     * up, so 25 at ratio 0.6667 gives 16.67, then 17.
     */
    private List<Float> initSpaces(List<Integer> spaces) {
        List<Float> list = null;
        if (spaces != null && !spaces.isEmpty()) {
            list = new ArrayList<>(spaces.size());
            for (Integer space : spaces) {
                list.add(convertToPixelSize(space));
            }
        }
        return list;
    }

    /**
     * Same as initSpaces for lists that are already floats; only onAttachedToWindow calls it, with
     * the ratio temporarily set to new over old.
     */
    private List<Float> initFloatSpaces(List<Float> spaces) {
        List<Float> list = null;
        if (spaces != null && !spaces.isEmpty()) {
            list = new ArrayList<>(spaces.size());
            for (Float space : spaces) {
                list.add(convertToPixelSize(space));
            }
        }
        return list;
    }

    private float convertToPixelSize(int size) {
        // Rounding up means a positive gap never scales down to 0: 1 at ratio 0.5 stays 1.
        return (float) Math.ceil(size * mWindowScaleRatio);
    }

    private float convertToPixelSize(float size) {
        return (float) Math.ceil(size * mWindowScaleRatio);
    }

    public List<Float> getRowSpaces() {
        return mRowSpaces;
    }

    public List<Float> getColumnSpaces() {
        return mColumnSpaces;
    }

    public String getTabCode() {
        return mTabCode;
    }

    /**
     * 单位格子高度计算
     *
     * @return
     */
    public float getUnitHeight() {
        // Float division: with an area height of 900, row gaps totalling 60 and 6 rows, the unit
        // is 140. setAreaHeight must be called first, or the default 0 gives a negative unit; a
        // row count of 0 gives infinity or NaN, not an exception.
        return (mAreaHeight - mRowSpacesTotal) / mRowCount;
    }

    /**
     * 单位格子宽度计算
     *
     * @return
     */
    public float getUnitWidth() {
        // With an area width of 1800, column gaps totalling 100 and 10 columns, the unit is 170;
        // setAreaWidth must come first.
        return (mAreaWidth - mColumnSpacesTotal) / mColumnCount;
    }

    /**
     * 设置可展示区域宽度
     */
    public void setAreaWidth(int areaWidth) {
        this.mAreaWidth = areaWidth;
    }

    /**
     * 设置可展示区域高度
     *
     * @param areaHeight
     */
    public void setAreaHeight(int areaHeight) {
        this.mAreaHeight = areaHeight;
    }

    public int getAreaHeight() {
        return mAreaHeight;
    }

    public int getAreaWidth() {
        return mAreaWidth;
    }

    /**
     * Sizes are fixed at the moment of the call, so the area size and gaps must already be set.
     * The view's id must also be set beforehand, because it becomes the cache key.
     */
    public void addRecommendView(@NonNull RecommendView view) {
        // 存储此推荐位
        if (mOnViewRecycleListeners == null) {
            mOnViewRecycleListeners = new ArrayList<>();
        }
        // Views that do not implement the listener are still added; only the recycle registration
        // is skipped.
        if (view instanceof OnViewRecycleListener) {
            mOnViewRecycleListeners.add((OnViewRecycleListener) view);
        }
        LayoutParams lp = generateDefaultLayoutParams();
        lp.width = calculateCellWidth(view);
        lp.height = calculateCellHeight(view);
        this.addView(view.asAndroidView(), lp);
        // Keyed by the id the view has now; an id assigned later makes the cache miss, and
        // getItemView falls back to findViewById.
        mSparseArrayViews.put(view.asAndroidView().getId(), new WeakReference<>(view.asAndroidView()));
    }

    public View getItemView(int position) {
        // Position 0 maps to id idBase + 1: with idBase 100, position 2 looks up id 103.
        int viewId = getIdBase() + position + 1;
        View childView = null;
        WeakReference<View> weakView = mSparseArrayViews.get(viewId);
        if (weakView != null) {
            childView = weakView.get();
        }
        // Reached when the cell was never cached or its weak reference has been cleared;
        // findViewById searches this page's view tree.
        if (childView == null) {
            childView = findViewById(viewId);
        }
        return childView;

    }

    private int calculateCellWidth(@NonNull RecommendView view) {
        int spanWidth = view.getSpanWidth();
        int left = view.getLeftPosition();
        return calculateWidth(left, spanWidth);
    }

    /**
     * Span width plus the gaps inside the span, taken from indices left+1 to left+span-1: with
     * unit 170, every gap 10, left 1 and span 6, the width is 1020 + 5 × 10 = 1070.
     */
    private int calculateWidth(int left, int spanWidth) {
        float mUnitWidth = getUnitWidth();
        float cellWidth = mUnitWidth * spanWidth;
        for (int cross = 1; cross < spanWidth; cross++) {
            cellWidth += getSpace(mColumnSpaces, left + cross);
        }
        // Width rounds up, while calculateCellHeight truncates.
        return (int) Math.ceil(cellWidth);
    }

    /**
     * A null list or an out-of-range index counts as a gap of 0, so spans past the end of the list
     * still get a size.
     */
    private float getSpace(List<Float> spaces, int index) {
        return spaces != null && index >= 0 && index < spaces.size() ? spaces.get(index) : 0;
    }

    /**
     * With unit 140, every row gap 20, top 0 and span 2, the height is 280 + the gap at index 1 =
     * 300, truncated to an int.
     */
    private int calculateCellHeight(@NonNull RecommendView view) {
        float mUnitHeight = getUnitHeight();
        int spanHeight = view.getSpanHeight();
        int top = view.getTopPosition();
        float cellHeight = mUnitHeight * spanHeight;
        for (int cross = 1; cross < spanHeight; cross++) {
            cellHeight += getSpace(mRowSpaces, top + cross);
        }
        return (int) cellHeight;
    }

    /**
     * Counts the gaps at indices 0 to left inclusive, so index 0 acts as a leading gap: left 2
     * with unit 170 and gaps of 10 gives 340 + 30 = 370.
     */
    private int calculateCellLeftMargin(RecommendView view) {
        float mUnitWidth = getUnitWidth();
        int left = view.getLeftPosition();
        float leftMargin = left * mUnitWidth;
        for (int i = 0; i <= left; i++) {
            leftMargin += getSpace(mColumnSpaces, i);
        }
        return (int) leftMargin;
    }

    /**
     * Like the left margin, plus mTitleHeight so cells sit below the title row: top 1 with unit
     * 140 and gaps of 20 gives 140 + 40 + mTitleHeight.
     */
    private int calculateTopMargin(RecommendView view) {
        float mUnitHeight = getUnitHeight();
        int top = view.getTopPosition();
        float topMargin = top * mUnitHeight;
        for (int i = 0; i <= top; i++) {
            topMargin += getSpace(mRowSpaces, i);
        }
        return (int) topMargin + mTitleHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /** 布局栏目标题 **/
        if (mColumnTitleViews != null && mColumnTitleViews.size() > 0) {
            int count = mColumnTitles.size();
            for (int i = 0; i < count; i++) {
                // 首页只布局第一个栏目标题
                if (isHomePage() && i >= 1) {
                    break;
                }
                TextView tv = mColumnTitleViews.get(i);
                if (tv != null) {
                    int childTop = getPaddingTop();
                    // Title index i is used as a column index, so each title starts where column i
                    // starts.
                    int childLeft = calculateColTitleLeftMargin(i) + getPaddingLeft();
                    // Every title extends to the right edge r and is px58 tall, taken from the
                    // shared ui module.
                    tv.layout(childLeft,
                            childTop,
                            r,
                            childTop + getResources().getDimensionPixelSize(com.lanvezo.ott.ui.R.dimen.px58));
                }
            }

        }

        /** 布局消息区域 **/
        if (isHomePage() && hasNews() && mMessageLoopView != null) {
            // Same top as the title row, starting at column 1.
            int left = calculateColTitleLeftMargin(1) + getPaddingLeft();
            int top = getPaddingTop();
            mMessageLoopView.layout(left, top,
                    left + calculateWidth(1, 6),
                    top + getResources().getDimensionPixelSize(com.lanvezo.ott.ui.R.dimen.px58));
        }

        /** 布局所有的推荐位置 **/
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Only RecommendView children are placed here; titles and the message strip were
            // placed above.
            if (view instanceof RecommendView) {
                RecommendView child = (RecommendView) view;
                int left = calculateCellLeftMargin(child) + getPaddingLeft();
                int top = calculateTopMargin(child) + getPaddingTop();
                int right = left + calculateCellWidth(child);
                // Keeps a cell from extending past the area: a cell with left 1700 and width 170
                // ends at 1800 instead of 1870 when the area width is 1800.
                if (right > mAreaWidth) {
                    right = mAreaWidth;
                }
                view.layout(
                        left,
                        top,
                        right,
                        top + calculateCellHeight(child));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes this page from its own measure specs only; this call measures no children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // These cell types are measured to exactly the size onLayout gives them; children of
            // other types, title TextViews included, are not measured by this method.
            if (child instanceof AllCategoryRecommendView || child instanceof AllCategorySimpleRecommendView
                    || child instanceof PosterRecommendViewGroup) {
                child.measure(MeasureSpec.makeMeasureSpec(calculateCellWidth((RecommendView) child), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculateCellHeight((RecommendView) child), MeasureSpec.EXACTLY));
            } else if (child instanceof LoopGuideVideoView) {
                child.measure(MeasureSpec.makeMeasureSpec(calculateCellWidth((RecommendView) child), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculateCellHeight((RecommendView) child), MeasureSpec.EXACTLY));
            } else if (child instanceof MessageLoopView) {
                // The message strip gets the same width and height that onLayout gives it.
                child.measure(MeasureSpec.makeMeasureSpec(calculateWidth(1, 6), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(com.lanvezo.ott.ui.R.dimen.px58), MeasureSpec.EXACTLY));
            }
        }
    }

    private boolean hasNews() {
        return true;
    }

    /**
     * Same formula as calculateCellLeftMargin, taking a column index: column 1 with unit 170 and
     * gaps of 10 gives 170 + 20 = 190.
     */
    private int calculateColTitleLeftMargin(int col) {
        float mUnitWidth = getUnitWidth();
        float leftMargin = col * mUnitWidth;
        for (int i = 0; i <= col; i++) {
            leftMargin += getSpace(mColumnSpaces, i);
        }
        return (int) leftMargin ;
    }

    /**
     * Must match the ids given to the cells, as getItemView rebuilds ids from this base.
     */
    public void setIdBase(int idBase) {
        this.mIdBase = idBase;
    }

    public int getIdBase() {
        return mIdBase;
    }

    public final boolean isHomePage() {
        return mIsHome;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The size before the children add anything, used below to tell whether any of them
        // contributed.
        int focusableCount = views.size();
        final int descendantFocusability = getDescendantFocusability();
        // Unless descendants are blocked, each non-null child is asked for its focusables.
        if (descendantFocusability != FOCUS_BLOCK_DESCENDANTS) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null) {
                    child.addFocusables(views, direction, focusableMode);
                }
            }
        }

        // The superclass call is skipped only under FOCUS_AFTER_DESCENDANTS when some child added
        // a focusable view.
        if (descendantFocusability != FOCUS_AFTER_DESCENDANTS || focusableCount == views.size()) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ratio is computed again on attach in case the screen width now differs from the one
        // seen at construction.
        float oldRatio = mWindowScaleRatio;
        initScale();
        // The lists are already scaled, so they are rescaled only by the change in ratio.
        if (mWindowScaleRatio != oldRatio && oldRatio != 0) {
            float newRatio = mWindowScaleRatio;
            // With an old ratio of 0.6667 and a new ratio of 1.0, the factor is 1.5, so a stored
            // gap of 17 becomes ceil(25.5) = 26.
            mWindowScaleRatio = newRatio / oldRatio;
            mRowSpaces = initFloatSpaces(mRowSpaces);
            mColumnSpaces = initFloatSpaces(mColumnSpaces);
            // Restores the absolute ratio for any later convertToPixelSize calls.
            mWindowScaleRatio = newRatio;
        }
        // Totals are recomputed on every attach, even when the ratio did not change.
        int tempColumnSpacesTotal = 0;
        if (mColumnSpaces != null && !mColumnSpaces.isEmpty()) {
            for (float columnSpace : mColumnSpaces) {
                tempColumnSpacesTotal += columnSpace;
            }
        }
        mColumnSpacesTotal = tempColumnSpacesTotal;
        int tempRowSpacesTotal = 0;
        if (mRowSpaces != null && !mRowSpaces.isEmpty()) {
            for (float rowSpace : mRowSpaces) {
                tempRowSpacesTotal += rowSpace;
            }
        }
        mRowSpacesTotal = tempRowSpacesTotal;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the message strip registers this page as its focus listener; with no listener set,
        // the event is dropped.
        if (onMessageFocusChangedListener != null) {
            onMessageFocusChangedListener.onFocusChange(v, hasFocus);
        }
    }

    public void setOnMessageFocusChangedListener(OnFocusChangeListener onMessageFocusChangedListener) {
        this.onMessageFocusChangedListener = onMessageFocusChangedListener;
    }

    /**
     * Returns the first cell at grid origin (0, 0), or null when there is none, for example before
     * any cell is added.
     */
    public View getLeftTopView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RecommendView) {
                if (((RecommendView) child).getLeftPosition() == 0 && ((RecommendView) child).getTopPosition() == 0){
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollInBegin() {
        // Each of the four scroll events is passed on in registration order; nothing happens when
        // no listener is registered.
        if (mOnScrollStateListeners != null && !mOnScrollStateListeners.isEmpty()) {
            for (DirectionalViewPager.OnScrollStateListener listener : mOnScrollStateListeners) {
                listener.onScrollInBegin();
            }
        }
    }

    @Override
    public void onScrollInEnd() {
        if (mOnScrollStateListeners != null && !mOnScrollStateListeners.isEmpty()) {
            for (DirectionalViewPager.OnScrollStateListener listener : mOnScrollStateListeners) {
                listener.onScrollInEnd();
            }
        }
    }

    @Override
    public void onScrollOutBegin() {
        if (mOnScrollStateListeners != null && !mOnScrollStateListeners.isEmpty()) {
            for (DirectionalViewPager.OnScrollStateListener listener : mOnScrollStateListeners) {
                listener.onScrollOutBegin();
            }
        }
    }

    @Override
    public void onScrollOutEnd() {
        if (mOnScrollStateListeners != null && !mOnScrollStateListeners.isEmpty()) {
            for (DirectionalViewPager.OnScrollStateListener listener : mOnScrollStateListeners) {
                listener.onScrollOutEnd();
            }
        }
    }

    /**
     * 添加滚动状态监听器
     *
     * @param listener
     */
    public void addOnScrollStateListener(DirectionalViewPager.OnScrollStateListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice.
        if (mOnScrollStateListeners == null) {
            mOnScrollStateListeners = new ArrayList<>();
        }
        mOnScrollStateListeners.add(listener);
    }

    /**
     * 移除滚动状态监听器
     *
     * @param listener
     */
    public void removeOnScrollStateListener(DirectionalViewPager.OnScrollStateListener listener) {
        // ArrayList.remove drops only the first matching entry.
        if (mOnScrollStateListeners == null || mOnScrollStateListeners.isEmpty()) {
            return;
        }
        mOnScrollStateListeners.remove(listener);
    }

    /**
     * 清空滚动状态监听器
     */
    public void clearOnScrollStateListeners() {
        if (mOnScrollStateListeners == null || mOnScrollStateListeners.isEmpty()) {
            return;
        }
        mOnScrollStateListeners.clear();
    }

    /**
     * 添加生命周期监听器
     *
     * @param listener
     */
    public void addLifecycleListener(LifecycleListener listener) {
        // Duplicates are allowed, so a listener added twice gets every lifecycle call twice.
        if (mLifecycleListeners == null) {
            mLifecycleListeners = new ArrayList<>();
        }
        mLifecycleListeners.add(listener);
    }

    /**
     * 清空生命周期监听器
     */
    public void clearLifecycleListeners() {
        if (mLifecycleListeners == null || mLifecycleListeners.isEmpty()) {
            return;
        }
        mLifecycleListeners.clear();
    }

    /**
     * 添加生命周期生命周期回收监听器
     *
     * @param listener
     */
    public void addOnViewRecycleListener(OnViewRecycleListener listener) {
        // addRecommendView also feeds this list, so a cell that is registered again here gets
        // onViewDestroy twice.
        if (mOnViewRecycleListeners == null) {
            mOnViewRecycleListeners = new ArrayList<>();
        }
        mOnViewRecycleListeners.add(listener);
    }

    /**
     * 移除生命周期回收监听器
     *
     * @param listener
     */
    public void removeOnViewRecycleListener(OnViewRecycleListener listener) {
        if (mOnViewRecycleListeners == null || mOnViewRecycleListeners.isEmpty()) {
            return;
        }
        // Removes only the first matching entry.
        mOnViewRecycleListeners.remove(listener);
    }

    /**
     * 清空生命周期回收监听器
     */
    public void clearOnViewRecycleListeners() {
        if (mOnViewRecycleListeners == null || mOnViewRecycleListeners.isEmpty()) {
            return;
        }
        mOnViewRecycleListeners.clear();
    }

    /**
     * 添加可见即将消失状态监听器
     *
     * @param listener
     */
    public void addOnStableVisibilityListener(DesktopFragment.OnStableVisibilityListener listener) {
        // Duplicates are allowed, as with the other listener lists.
        if (mOnStableVisibilityListeners == null) {
            mOnStableVisibilityListeners = new ArrayList<>();
        }
        mOnStableVisibilityListeners.add(listener);
    }

    /**
     * 移除可见即将消失状态监听器
     *
     * @param listener
     */
    public void removeOnStableVisibilityListener(DesktopFragment.OnStableVisibilityListener listener) {
        if (mOnStableVisibilityListeners == null || mOnStableVisibilityListeners.isEmpty()) {
            return;
        }
        mOnStableVisibilityListeners.remove(listener);
    }

    /**
     * 清空可见即将消失状态监听器
     *
     */
    public void clearOnStableVisibilityListener() {
        if (mOnStableVisibilityListeners == null || mOnStableVisibilityListeners.isEmpty()) {
            return;
        }
        mOnStableVisibilityListeners.clear();
    }


    /**
     * Passes the call on to lifecycle listeners in registration order; with none registered it
     * does nothing.
     */
    @Override
    public void onStart() {
        if (mLifecycleListeners != null && !mLifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        if (mLifecycleListeners != null && !mLifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if (mLifecycleListeners != null && !mLifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        if (mLifecycleListeners != null && !mLifecycleListeners.isEmpty()) {
            for (LifecycleListener listener : mLifecycleListeners) {
                listener.onStop();
            }
        }
    }

    /**
     * Scroll, lifecycle and visibility listeners are cleared first; recycle listeners are notified
     * before they are cleared, so each registration gets one onViewDestroy per call.
     */
    public void onRemovedFromParent() {
        clearOnScrollStateListeners();
        clearLifecycleListeners();
        clearOnStableVisibilityListener();
        if (mOnViewRecycleListeners != null && !mOnViewRecycleListeners.isEmpty()) {
            for (OnViewRecycleListener listener : mOnViewRecycleListeners) {
                listener.onViewDestroy();
            }
        }
        // The observer exists only on the home page, where the constructor registered it.
        if (mIsHome) {
            unregisterContentObserver();
        }
        clearOnViewRecycleListeners();
    }

    private void unregisterContentObserver() {
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * 设置栏目标题
     *
     * @param colTitles
     */
    public void setColTitles(List<String> colTitles) {
        // Old title views are removed only when an earlier list was non-empty; the sparse array is
        // cleared so stale indexes cannot be laid out.
        if (mColumnTitles != null && !mColumnTitles.isEmpty()) {
            // 先移除老的
            int count = mColumnTitleViews.size();
            for (int i = 0; i < count; i++) {
                View v = mColumnTitleViews.valueAt(i);
                if (v != null) {
                    removeView(v);
                }
            }
            mColumnTitleViews.clear();
        }

        mColumnTitles = colTitles;
        if (mColumnTitles != null && !mColumnTitles.isEmpty()) {
            int count = mColumnTitles.size();
            for (int i = 0; i < count; i++) {
                // Empty titles get no view, which leaves gaps in the sparse array at their
                // indexes.
                if (!TextUtils.isEmpty(mColumnTitles.get(i))) {
                    TextView tv = new TextView(getContext());
                    tv.setText(mColumnTitles.get(i));
                    // Opaque white in ARGB.
                    tv.setTextColor(0xFFFFFFFF);
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    // The pixel unit keeps the resource size as is, unaffected by the user's font
                    // scale.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.px42));
                    // Titles are kept out of D-pad focus, so focus moves only between cells and
                    // the message strip.
                    tv.setFocusable(false);
                    tv.setFocusableInTouchMode(false);
                    mColumnTitleViews.put(i, tv);
                    // Added with default layout params; its position and size come only from
                    // onLayout.
                    addView(tv);
                }
            }
        }
    }

    @Override
    public void onVisibleStably(String tabCode, int position) {
        // Events for other tabs, or with a null or empty code, are ignored; matching ones are
        // passed on with tabCode and position unchanged.
        if (!TextUtils.isEmpty(tabCode) && tabCode.equals(mTabCode)) {
            if (mOnStableVisibilityListeners == null || mOnStableVisibilityListeners.isEmpty()) {
                return;
            }
            for (DesktopFragment.OnStableVisibilityListener listener : mOnStableVisibilityListeners) {
                listener.onVisibleStably(tabCode, position);
            }
        }
    }

    @Override
    public void onInvisibleOrNotStably(String tabCode, int position) {
        // Filtered by tab code exactly as in onVisibleStably.
        if (!TextUtils.isEmpty(tabCode) && tabCode.equals(mTabCode)) {
            if (mOnStableVisibilityListeners == null || mOnStableVisibilityListeners.isEmpty()) {
                return;
            }
            for (DesktopFragment.OnStableVisibilityListener listener : mOnStableVisibilityListeners) {
                listener.onInvisibleOrNotStably(tabCode, position);
            }
        }
    }

    /**
     * 更新消息内容
     */
    private void updateMessage(){
        // Every content change starts a new load with the shared callback; loads are not merged.
        new LoadTipsTask(mCallback).execute();
    }

    /**
     * 消息内容接收着
     */
    private static class MessageContentObserver extends ContentObserver {

        /**
         * Held weakly so that the content resolver's reference to this observer does not keep the
         * PageView reachable.
         */
        private WeakReference<PageView> mWeakView;

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public MessageContentObserver(PageView view, Handler handler) {
            // The Handler made in the PageView constructor is bound to the looper of the thread
            // that built the page, so onChange runs on that thread.
            super(handler);
            mWeakView = new WeakReference<>(view);
        }

        @Override
        public void onChange(boolean selfChange) {
            // 消息区域内容更新
            LogUtils.error(TAG, ">> @ onChange...");
            // The page may already have been collected, in which case the change is ignored.
            if (mWeakView != null) {
                PageView view = mWeakView.get();
                if (view != null) {
                    // 更新消息
                    view.updateMessage();
                }
            }

        }
    }

    /**
     * View 资源回收监听器
     */
    public interface OnViewRecycleListener {
        /**
         * Called from onRemovedFromParent, once per registration.
         */
        void onViewDestroy();
    }


}
