/*
 * A ViewGroup that shows PagerAdapter pages in one strip along the chosen axis and moves between
 * them by scrolling itself. populate keeps ItemInfo records for the window around mCurItem, asking
 * the adapter to create and destroy pages, and onLayout places each page at its position times the
 * page size. setCurrentItem moves mCurItem, and scrollToItem either jumps or starts a Scroller
 * animation that computeScroll drives, after which endScroll drops the page scrolled away from.
 * Adapter changes arrive through mObserver and dataSetChanged, and listeners receive selection,
 * scroll and state events.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A pager of PagerAdapter pages that pages horizontally or vertically (setOrientation). Pages are
 * laid out one page size apart along the paging direction and the pager scrolls between them
 * with mScroller, which subclasses may replace. Only the current page and mOffscreenPageLimit
 * pages on each side are kept.
 */
public class DirectionalViewPager extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final int DEFAULT_DURATION = 400;

    /**
     * One page held by the pager: the adapter's object, its position, and whether the pager is
     * scrolling to or from it.
     */
    static class ItemInfo {
        Object object;
        int position;
        /**
         * Set on the pages a scroll goes from and to, so populate keeps them while they may still
         * be visible outside the window.
         */
        boolean scrolling;
    }

    /**
     * Orders records by adapter position, so mItems stays sorted after each change.
     */
    private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo lhs, ItemInfo rhs) {
            return lhs.position - rhs.position;
        }
    };

    /**
     * Records of the pages that currently exist, kept sorted by position.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOrientation = HORIZONTAL;
    /**
     * Number of pages kept on each side of the current one; with 1 and current page 5, pages 4 to
     * 6 exist.
     */
    private int mOffscreenPageLimit = 1;
    private boolean mScrolling;
    /**
     * The page a running smooth scroll started from, or -1 when no scroll is running.
     */
    private int mScrollFromItem = -1;
    /**
     * True inside onLayout, where populate is skipped so that layout neither changes mItems nor
     * requests another layout.
     */
    private boolean mInLayout;
    protected Scroller mScroller;

    /**
     * Both adapter notifications take the same path: re-read the positions and populate again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    public DirectionalViewPager(Context context) {
        this(context, null);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // The pager takes focus only when no page wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
        }
        if (orientation == mOrientation) {
            return;
        }
        // Ends a running animation first, since its coordinates are along the old axis.
        completeScroll();
        mOrientation = orientation;
        scrollTo(0, 0);
        requestLayout();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            // Old pages are destroyed inside startUpdate and finishUpdate, as the PagerAdapter
            // contract asks, before the new adapter is set.
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    /**
     * Replaces any earlier listener rather than adding another.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListeners.clear();
        if (listener != null) {
            mOnPageChangeListeners.add(listener);
        }
    }

    public void setCurrentItem(int item) {
        // Animates only once the pager has a size; before its first layout the change happens at
        // once.
        setCurrentItem(item, getWidth() > 0 && getHeight() > 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // Clamps the item into range: with 5 pages, item 9 becomes 4 and item -2 becomes 0.
        item = Math.max(0, Math.min(mAdapter.getCount() - 1, item));
        // When no pages exist yet, a call for the same item still goes on, so the first call
        // populates the pager.
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        int from = mCurItem;
        mCurItem = item;
        if (smoothScroll && pageSize() > 0) {
            // Marks the page being left before populate runs, so it survives while the animation
            // scrolls away from it.
            markScrolling(from, from, true);
        }
        populate();
        // Iterates a copy, so a listener may change the listener list from its callback.
        for (ViewPager.OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
            l.onPageSelected(item);
        }
        scrollToItem(from, item, smoothScroll);
    }

    private int pageSize() {
        // Page size along the paging axis, inside the padding; pages sit this far apart.
        return mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToItem(int from, int to, boolean smooth) {
        int size = pageSize();
        // Pages are one size apart, so with 1000 px pages, page 3 starts at a scroll of 3000.
        int dest = to * size;
        if (!smooth || size <= 0) {
            completeScroll();
            if (mOrientation == VERTICAL) {
                scrollTo(0, dest);
            } else {
                scrollTo(dest, 0);
            }
            return;
        }
        // A new smooth scroll cuts the running one short and settles it, which unmarks its pages,
        // before the current scroll position is read.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            endScroll();
        }
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = mOrientation == VERTICAL ? 0 : dest - sx;
        int dy = mOrientation == VERTICAL ? dest - sy : 0;
        // The pager is already in place: clear the mark set in setCurrentItem and let populate
        // drop the old page.
        if (dx == 0 && dy == 0) {
            markScrolling(from, from, false);
            populate();
            return;
        }
        mScrolling = true;
        mScrollFromItem = from;
        markScrolling(from, to, true);
        for (ViewPager.OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        }
        // Scroller durations are in milliseconds, so each smooth page change takes 400 ms.
        mScroller.startScroll(sx, sy, dx, dy, DEFAULT_DURATION);
        postInvalidateOnAnimation();
    }

    private void markScrolling(int from, int to, boolean scrolling) {
        for (ItemInfo ii : mItems) {
            if (ii.position == from || ii.position == to) {
                ii.scrolling = scrolling;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            int size = pageSize();
            if (size > 0) {
                int offset = mOrientation == VERTICAL ? getScrollY() : getScrollX();
                // With 1000 px pages and an offset of 2500, listeners get page 2, fraction 0.5 and
                // 500 px.
                int position = offset / size;
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                    l.onPageScrolled(position, (offset % size) / (float) size, offset % size);
                }
            }
            postInvalidateOnAnimation();
            return;
        }
        // Once the Scroller is done, mScrolling shows that an animation ran and still needs
        // settling; this happens once, since endScroll clears the flag.
        if (mScrolling) {
            endScroll();
        }
    }

    private void completeScroll() {
        if (mScrolling) {
            mScroller.abortAnimation();
            endScroll();
        }
    }

    private void endScroll() {
        mScrolling = false;
        int from = mScrollFromItem;
        mScrollFromItem = -1;
        // Unmarks both ends of the scroll, after which populate destroys the old page if it now
        // lies outside the window.
        markScrolling(from, mCurItem, false);
        populate();
        for (ViewPager.OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    void dataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        boolean changed = false;
        mAdapter.startUpdate(this);
        // Walks backwards so that remove(i) doesn't skip the next record.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            changed = true;
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                // The page is destroyed inside the update bracket opened above.
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else {
                ii.position = newPos;
            }
        }
        mAdapter.finishUpdate(this);
        if (mCurItem >= count) {
            // A shrunken adapter pulls the current page back to the last one: count 3 with current
            // page 5 gives 2, and count 0 gives 0.
            mCurItem = Math.max(0, count - 1);
            changed = true;
        }
        Collections.sort(mItems, COMPARATOR);
        populate();
        if (changed) {
            // Jumps without animation to the current page, whose offset may have moved.
            scrollToItem(mCurItem, mCurItem, false);
            requestLayout();
        }
    }

    void populate() {
        if (mAdapter == null || mInLayout) {
            return;
        }
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        // With no pages, count is 0 and end is -1, so the create loop does nothing and every
        // unmarked record is removed.
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            // Pages the pager is scrolling from stay until the scroll ends.
            if ((ii.position < start || ii.position > end) && !ii.scrolling) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        // Creates the pages missing from the window; existing records are reused.
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        Collections.sort(mItems, COMPARATOR);
        ItemInfo cur = infoForPosition(mCurItem);
        // Tells the adapter which object is the current page, or passes null when none exists.
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Matches a child to its record through the adapter's isViewFromObject, giving null for views
     * that belong to no record.
     */
    protected ItemInfo infoForChild(View child) {
        if (child == null || mAdapter == null) {
            return null;
        }
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is measured exactly to the padded content area, so each page fills one page
        // size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        int size = pageSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            // Children without a record are not laid out.
            if (ii == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft();
            int top = getPaddingTop();
            if (mOrientation == VERTICAL) {
                // Vertical pages stack down the strip: with 800 px pages, page 2 gets top equal to
                // paddingTop plus 1600.
                top += ii.position * size;
            } else {
                left += ii.position * size;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        mInLayout = false;
        // After a size change, the scroll snaps to the current page at the new size, unless an
        // animation is running.
        if (changed && !mScrolling) {
            scrollToItem(mCurItem, mCurItem, false);
        }
    }
}
