/*
 * Pages a launcher desktop vertically, one page per tab, with each page a PageView filled with
 * recommendation cells. MyPagerAdapter builds those pages from TabBean data and sizes them to the
 * grid area that initSizeParam computes for the launcher mode. It wires every cell's focus and
 * hover events back to this container, which forwards them to the listeners set by
 * setOnItemFocusListener and setOnItemHoverListener. Lifecycle and stable-visibility callbacks are
 * fanned out to all page children, and focus entering a page scrolls the pager to it. Teardown
 * runs through onRemovedFromParent, which empties the adapter, and onViewRemoved, which notifies
 * each page as it leaves.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.state.LauncherMode;
import com.lanvezo.ott.launcher.ui.fragment.DesktopFragment;
import com.lanvezo.ott.launcher.ui.view.LifecycleListener;
import com.lanvezo.ott.launcher.ui.view.PageFactory;
import com.lanvezo.ott.launcher.ui.view.RecommendView;
import com.lanvezo.ott.launcher.ui.view.RecommendViewFactory;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class PageContainer extends DirectionalViewPager
        implements View.OnFocusChangeListener, View.OnHoverListener,
        DesktopFragment.OnStableVisibilityListener,LifecycleListener {

    private int mAreaWidth;
    private int mAreaHeight;
    private int mUnitWidth;
    private int mUnitHeight;
    private int mColumnSpaceSmall;
    private int mColumnSpaceBig;
    private int mRowSpace;

    private OnFocusChangeListener onItemFocusChangeListener;
    private OnHoverListener onItemHoverListener;

    public PageContainer(Context context,int mode) {
        this(context, null,mode);
    }


    public PageContainer(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        // vertical paging
        setOrientation(VERTICAL);
        setClipChildren(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Replaces the inherited scroller so setScrollerTime can control the paging duration;
        // setScrollerTime does nothing if a different scroller is in place.
        mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
        initSizeParam(mode);
    }

    /**
     * Grid size in pixels. SIMPLE mode fits 8 columns with 7 small gaps and 1 big gap; other modes
     * fit 7 columns with 6 small gaps and 1 big gap. Height is always 3 rows plus 3 row gaps. With
     * a 200x250 unit, small gap 10, big gap 20 and row gap 10, SIMPLE width is 1600+70+20 = 1690,
     * otherwise 1400+60+20 = 1480, and height is 750+30 = 780.
     */
    private void initSizeParam(int mode) {

        mUnitWidth = getResources().getDimensionPixelSize(R.dimen.px208);
        mUnitHeight = getResources().getDimensionPixelSize(R.dimen.px260);
        mColumnSpaceBig = getResources().getDimensionPixelSize(R.dimen.px16);
        mColumnSpaceSmall = getResources().getDimensionPixelSize(R.dimen.px8);
        mRowSpace = getResources().getDimensionPixelSize(R.dimen.px8);
        if (mode== LauncherMode.SIMPLE.getMode()){
            mAreaWidth = mUnitWidth * 8 + mColumnSpaceSmall * 7+mColumnSpaceBig;
        }else{
            mAreaWidth = mUnitWidth * 7 + mColumnSpaceSmall * 6+mColumnSpaceBig;
        }
        mAreaHeight = mUnitHeight * 3 + mRowSpace * 3;
    }


    public void setScrollerTime(int time) {
        if (mScroller instanceof FixedSpeedScroller) {
            ((FixedSpeedScroller) mScroller).setTime(time);
        }
    }

    /**
     * Moving focus into a PageView scrolls the pager to that page with animation, but only when
     * the page's item is not still scrolling. The super call runs either way, so focus handling
     * always continues.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        PageView newPage = null;
        if (child instanceof PageView) {
            newPage = (PageView) child;
        }

        ItemInfo ii = infoForChild(newPage);
        if (ii != null && !ii.scrolling) {
            // only page when the target isn't scrolling anymore
            setCurrentItem(ii.position, true);
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * The container is the focus listener of every cell (set in instantiateItem) and relays
     * changes to the item listener, if any.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onItemFocusChangeListener != null) {
            onItemFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Returns false when no item listener is set, leaving the hover event unconsumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (onItemHoverListener != null) {
            return onItemHoverListener.onHover(v, event);
        }
        return false;
    }

    public boolean needZoomInFocus(View view) {
        return true;
    }

    public int getUnitWidth() {
        return mUnitWidth;
    }

    public int getUnitHeight() {
        return mUnitHeight;
    }

    /**
     * Returns only the small column gap; the single big gap is counted only inside mAreaWidth.
     */
    public int getColumnSpace() {
        return mColumnSpaceSmall;
    }

    public int getRowSpace() {
        return mRowSpace;
    }

    public int getAreaWidth() {
        return mAreaWidth;
    }

    public int getAreaHeight() {
        return mAreaHeight;
    }


    /**
     * Each lifecycle callback below is relayed to every child page in child order, and the cast
     * expects only PageView children.
     */
    @Override
    public void onStart() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onStart();
            }
        }

    }

    @Override
    public void onResume() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onStop();
            }
        }
    }

    /**
     * clearData empties the same list object that was passed to the adapter's constructor, so the
     * caller's list is emptied too. The notify then tells the pager that its count is now zero.
     */
    public void onRemovedFromParent() {
        MyPagerAdapter adapter = (MyPagerAdapter) getAdapter();
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        // Also drops every page change listener registered on this pager.
        clearOnPageChangeListeners();
    }

    public void setOnItemFocusListener(OnFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    /**
     * Accepts a DesktopFragment and stores it as the OnHoverListener it implements.
     */
    public void setOnItemHoverListener(DesktopFragment onItemHoverListener) {
        this.onItemHoverListener = onItemHoverListener;
    }

    /**
     * Runs for every removed child, including pages taken out by destroyItem, so each PageView
     * gets its own teardown call.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof PageView) {
            PageView pageView = (PageView) child;
            pageView.onRemovedFromParent();
        }
    }

    /**
     * Relayed to every page with the same tab code and position.
     */
    @Override
    public void onVisibleStably(String tabCode, int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onVisibleStably(tabCode,position);
            }
        }
    }

    @Override
    public void onInvisibleOrNotStably(String tabCode, int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.onInvisibleOrNotStably(tabCode,position);
            }
        }
    }



    /**
     * Adapter over a list of TabBean, one page per entry. It keeps a reference to the given list
     * rather than a copy, and it caches the home and initial page indexes once they are computed.
     */
    static public class MyPagerAdapter extends PagerAdapter {
        private final List<TabBean> mPageLayouts;
        private final Context mCtx;

        /**
         * -1 means the index has not been computed yet.
         */
        private int mHomePageIndex = -1;
        private int mInitPageIndex = -1;

        private boolean mUpdating;

        public MyPagerAdapter(Context ctx, List<TabBean> pages) {
            mPageLayouts = pages;
            mCtx = ctx;
        }

        public void clearData() {
            mPageLayouts.clear();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mUpdating = true;
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            mUpdating = false;
        }

        @Override
        public int getCount() {
            return mPageLayouts.size();
        }

        /**
         * Builds a page only when the container is a PageContainer and the tab has cells;
         * otherwise it returns null and adds nothing. Each page is sized to the container's grid
         * area. Every cell view is registered with the page under each listener interface it
         * implements, then added to the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageView pageView = null;
            if (container instanceof PageContainer) {
                PageContainer pageContainer = ((PageContainer) container);
                TabBean pageLayoutBean = mPageLayouts.get(position);

                int parentWidth = pageContainer.getAreaWidth();
                int parentHeight = pageContainer.getAreaHeight();
                pageView = PageFactory.createPage(mCtx, pageLayoutBean);
                pageView.setAreaWidth(parentWidth);
                pageView.setAreaHeight(parentHeight);
                pageView.setOnMessageFocusChangedListener((OnFocusChangeListener) container);

                // IDs are grouped per page: position 2 gets base 300 and its cells get 301, 302
                // and so on. Cell IDs stay distinct across pages as long as a page has at most 100
                // cells.
                int idBase = (position + 1) * 100;
                pageView.setIdBase(idBase);



                List<CellBean> cellBeans = pageLayoutBean.getCells();
                if (cellBeans != null && !cellBeans.isEmpty()) {
                    int count = cellBeans.size();
                    for (int i = 0; i < count; i++) {
                        CellBean cellBean = cellBeans.get(i);
                        RecommendView  view = RecommendViewFactory.createRecommendView(mCtx, cellBean,pageLayoutBean.getCode());
                        view.asAndroidView().setId(idBase + i + 1);
                        // Focus and hover go to the container, which relays them to the item
                        // listeners.
                        view.asAndroidView().setOnFocusChangeListener((OnFocusChangeListener) container);
                        view.asAndroidView().setOnHoverListener((OnHoverListener) container);
                        if (view instanceof LifecycleListener){
                            pageView.addLifecycleListener((LifecycleListener) view);
                        }
                        if (view instanceof OnScrollStateListener){
                            pageView.addOnScrollStateListener((OnScrollStateListener)view);
                        }
                        if (view instanceof DesktopFragment.OnStableVisibilityListener){
                            pageView.addOnStableVisibilityListener((DesktopFragment.OnStableVisibilityListener)view);
                        }
                        if (view instanceof PageView.OnViewRecycleListener){
                            pageView.addOnViewRecycleListener((PageView.OnViewRecycleListener)view);
                        }
                        pageView.addRecommendView(view);
                    }
                    // Only pages that have cells are attached to the container.
                    container.addView(pageView);
                } else {
                    pageView = null;
                }
            } else {
                pageView = null;
                LogUtils.debug("MyPagerAdapter", "instantiateItem fail, ViewGroup is not PageContainer");
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Matches only by identity and never for null, so a null item from instantiateItem matches
         * no view.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            if (view != null && o != null && view == o) {
                return true;
            }
            return false;
        }

        /**
         * Cached after the first call, so later calls return that index even if the list changes.
         * Returns the first tab flagged as home, else 0: tabs [A, B(home), C(home)] give 1, and an
         * empty list gives 0.
         */
        public int getHomePageIndex() {
            if (mHomePageIndex >= 0) {
                return mHomePageIndex;
            }

            if (mPageLayouts != null && !mPageLayouts.isEmpty()) {
                int count = mPageLayouts.size();
                for (int i = 0; i < count; i++) {
                    TabBean pageLayoutBean = mPageLayouts.get(i);
                    if (pageLayoutBean != null && pageLayoutBean.isHomeTab()) {
                        mHomePageIndex = i;
                        break;
                    }
                }
            }

            if (mHomePageIndex < 0) {
                mHomePageIndex = 0;
            }

            return mHomePageIndex;
        }

        /**
         * Also cached. Prefers the first tab flagged as first tab and falls back to the home
         * index: [A(home), B(first)] gives 1, and [A, B(home)] gives 1 through the fallback.
         */
        public int getInitPageIndex() {
            if (mInitPageIndex >= 0) {
                return mInitPageIndex;
            }

            if (mPageLayouts != null && !mPageLayouts.isEmpty()) {
                int count = mPageLayouts.size();
                for (int i = 0; i < count; i++) {
                    TabBean pageLayoutBean = mPageLayouts.get(i);
                    if (pageLayoutBean != null && pageLayoutBean.isFirstTab()) {
                        mInitPageIndex = i;
                        break;
                    }
                }
            }

            if (mInitPageIndex < 0) {
                mInitPageIndex = getHomePageIndex();
            }

            return mInitPageIndex;
        }

        /**
         * Returns the index of the first tab whose code equals the given one, or -1 for a null or
         * empty code or when nothing matches.
         */
        public int getPositionByTabCode(String code){
            int ret = -1;
            if (TextUtils.isEmpty(code)){
                return ret;
            }

            if (mPageLayouts != null && !mPageLayouts.isEmpty()) {
                int count = mPageLayouts.size();
                for (int i = 0; i < count; i++) {
                    TabBean pageLayoutBean = mPageLayouts.get(i);
                    if (pageLayoutBean != null && code.equals(pageLayoutBean.getCode())) {
                        ret = i;
                        break;
                    }
                }
            }

            return ret;
        }
    }

}
