/*
 * A D-pad-driven RecyclerView that decides how far to scroll when a child asks to be shown. It
 * either pins the child's start edge or centers the item or its focused inner view, and it clamps
 * the scroll at the first and last floors. selectedPosition is the shared state: the scroll and
 * rectangle methods write it, while requestFocus, key handling and cutTheOffNotShowFirstItem read
 * it. Held up/down keys turn on quick scrolling, during which getScrollState reports settling and
 * focusSearch asks a QuickFocusInterceptor. Smooth scrolls run through TvLinearSmoothScroller,
 * which centers the target and sums measured floor heights for interim distances.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.adapter.FloorBeanAdapter;
import com.lanvezo.widget.adapter.TabBeanAdapter;
import com.lanvezo.widget.cell.CellScrollChangedListener;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.FloorTitleHolder;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.leakback.FixedLayout;
import com.bumptech.glide.Glide;

import java.util.List;

public class TvRecyclerView extends RecyclerView{
    /**
     * When true, centering applies in requestChildRectangleOnScreen, computeScrollOffset and the
     * smooth scroller. When it is false and centerFloorFocus is also false, a requested child is
     * scrolled so its start edge meets the padding.
     */
    private boolean centerFocus;
    /**
     * Height reserved for a floor title. It is subtracted when centering so the title stays in the
     * centered block, and the smooth scroller adds it per floor when summing interim distances.
     */
    private int itemTitleHeight;
    /**
     * Adapter position of the item last brought on screen or targeted by a scroll call; it can
     * name an item that is not currently laid out.
     */
    private int selectedPosition;
    /**
     * Extra title height for position 0. When it is positive it also switches on the offset
     * trimming in cutTheOffNotShowFirstItem.
     */
    private int firstTitleExtra;
    /**
     * Centers the whole item rather than the view focused inside it.
     */
    private boolean centerFloorFocus;
    private ItemDecoration decor;
    /**
     * True from a held up/down key until the key is released or the end of the list is reached in
     * that direction.
     */
    private boolean isQuickScrolling = false;
    /**
     * Read only for the duration printed in key-event logs.
     */
    private long lastKeyEventTime;
    /**
     * Installing an interceptor is what enables quick scrolling at all; see isQuickScroll.
     */
    private QuickFocusInterceptor mQuickFocusInterceptor;
    private boolean logFlag = true;
    private TvRecyclerView.QuickScrollListener quickScrollListener;
    private UpAndDownListener upAndDownListener;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list itself never takes focus: FOCUS_AFTER_DESCENDANTS lets children receive focus
     * first. Disabling clipping lets children draw beyond the list bounds and into the padding.
     */
    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.setChildrenDrawingOrderEnabled(true);
        this.setWillNotDraw(true);
        this.setHasFixedSize(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setClickable(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setItemTitleHeight(int itemTitleHeight) {
        this.itemTitleHeight = itemTitleHeight;
    }

    public void setCenterFocus(boolean floorCenterFocus) {
        this.centerFocus = floorCenterFocus;
    }

    public void setCenterFloorFocus(boolean centerFloorFocus) {
        this.centerFloorFocus = centerFloorFocus;
    }

    public void setLogFlag(boolean logFlag) {
        this.logFlag = logFlag;
    }

    public int getItemTitleHeight() {
        return this.itemTitleHeight;
    }
    /**
     * Returns 0 for an empty list. A child's adapter position can also be RecyclerView.NO_POSITION
     * (-1), so callers may see -1.
     */
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        return childCount == 0 ? 0 : getChildAdapterPosition(getChildAt(childCount - 1));
    }

    /**
     * Same rule as getLastVisiblePosition: 0 with no children, otherwise the adapter position of
     * child 0, which requestFocus clamps at 0.
     */
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? 0 : getChildAdapterPosition(getChildAt(0));
    }

    public void setFirstTitleExtra(int firstTitleExtra) {
        this.firstTitleExtra = firstTitleExtra;
    }
    public void setQuickFocusInterceptor(TvRecyclerView.QuickFocusInterceptor mQuickFocusInterceptor) {
        this.mQuickFocusInterceptor = mQuickFocusInterceptor;
    }

    public void setQuickScrollListener(TvRecyclerView.QuickScrollListener quickScrollListener) {
        this.quickScrollListener = quickScrollListener;
    }

    /**
     * Reports SETTLING for the whole quick-scroll period even when RecyclerView itself is idle, so
     * callers treat a held key as an ongoing scroll.
     */
    public int getScrollState() {
        int scrollState = super.getScrollState();
        if(this.isQuickScrolling) {
            scrollState = SCROLL_STATE_SETTLING;
        }

        // While idle, report a child's scroll state if a nested list is still scrolling
        if(scrollState == SCROLL_STATE_IDLE) {
            // The first non-idle child in layout order decides the reported state.
            for(int i = 0; i < this.getChildCount(); ++i) {
                View v = this.getChildAt(i);
                if(v instanceof RecyclerView) {
                    if(((RecyclerView)v).getScrollState() != SCROLL_STATE_IDLE) {
                        scrollState = ((RecyclerView)v).getScrollState();
                        break;
                    }
                } else if (v instanceof ScrollFloorView && ((ScrollFloorView) v).getScrollState() != SCROLL_STATE_IDLE) {
                    scrollState = ((ScrollFloorView) v).getScrollState();
                    break;
                }
            }
        }

        return scrollState;
    }

    /**
     * Converts a rectangle in this view's coordinates into a scroll amount per axis. start is how
     * far the rect's start edge lies past the start padding, and end is how far its end edge
     * overflows the end padding. computeScrollOffset turns the pair into a delta, and axes the
     * layout manager cannot scroll stay 0. Example: a vertical list 1000 tall with 20 px padding
     * on both sides and a rect from 700 to 1100 gives top 680 and bottom 120.
     */
    private int[] getChildRectangleOnScreenScrollAmount(Rect rect, int offsetStart, int offsetEnd) {
        int dx = 0;
        int dy = 0;
        if(this.getLayoutManager().canScrollHorizontally()) {
            this.log("getChildRectangleOnScreenScrollAmount: right = " + rect.right + " left = " + rect.left + " padding = " + this.getPaddingLeft());
            int right = rect.right + this.getPaddingRight() - this.getWidth();
            int left = rect.left - this.getPaddingLeft();
            dx = this.computeScrollOffset(left, right, offsetStart, offsetEnd);
        }

        if(this.getLayoutManager().canScrollVertically()) {
            this.log("getChildRectangleOnScreenScrollAmount: bottom = " + rect.bottom + " top = " + rect.top);
            int bottom = rect.bottom + this.getPaddingBottom() - this.getHeight();
            int top = rect.top - this.getPaddingTop();
            dy = this.computeScrollOffset(top, bottom, offsetStart, offsetEnd);
        }

        return new int[]{dx, dy};
    }

    private int getFreeHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

    private int getFreeWidth() {
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }
    
    /**
     * Number of adapter items, or 0 without an adapter; the range check in requestFocus uses it.
     */
    public int getItemCount() {
    	return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    /**
     * With centerFocus off, or when start is not negative, the result is start - offsetStart,
     * which moves the edge to offsetStart pixels inside the padding. With centerFocus on, a
     * negative start gives end + offsetEnd when end is positive and start - offsetStart otherwise.
     * Example: start 680 and offsetStart 300 give 380, leaving the edge 300 px from the padding
     * start.
     */
    private int computeScrollOffset(int start, int end, int offsetStart, int offsetEnd) {
        this.log(new StringBuilder().append("computeScrollOffset start = ").append(start).append(" end = ").append(end).append(" offsetStart = ").append(offsetStart).append(" offsetEnd = ").append(offsetEnd).toString());
        if(!this.centerFocus) {
            offsetStart = start - offsetStart;
        } else if(start >= 0) {
            offsetStart = start - offsetStart;
        } else if(end > 0) {
            offsetStart = end + offsetEnd;
        } else if(start < 0) {
            offsetStart = start - offsetStart;
        } else if(start > 0 && (ViewCompat.canScrollHorizontally(this, -1) || ViewCompat.canScrollVertically(this, -1))) {
            if(start < offsetStart) {
                offsetStart = start - offsetStart;
            }
        } else if(Math.abs(end) > 0 && (ViewCompat.canScrollHorizontally(this, 1) || ViewCompat.canScrollVertically(this, 1))) {
            if(Math.abs(end) < offsetEnd) {
                offsetStart = offsetEnd - Math.abs(end);
            } else {
                offsetStart = 0;
            }
        } else {
            offsetStart = 0;
        }

        return offsetStart;
    }

    /**
     * Shrinks a start offset so that the floors from position 1 up to the one before the selected
     * floor exactly fill the space above it, which leaves floor 0 out of view. Example: offset
     * 500, title and child top 0, selected floor 2, and floor 1 measuring 300 leave 200 px over,
     * so the offset becomes 300. This applies only when firstTitleExtra is positive, the adapter
     * is a FloorBeanAdapter and the selected position is above 0.
     */
    int cutTheOffNotShowFirstItem(int startOffset, int childTop, int titleHeight) {
        if(this.firstTitleExtra > 0 && this.getAdapter() instanceof FloorBeanAdapter && this.selectedPosition > 0) {
            FloorBeanAdapter floorBeanAdapter = (FloorBeanAdapter)this.getAdapter();
            int parentWidth = getFreeWidth();
            int aboveSpace = startOffset - titleHeight - childTop;
            int index = this.getSelectedPosition() - 1;
            log("cutTheOffNotShowFirstItem: aboveSpace before = " + aboveSpace);
            // Consume the space above the selected floor with the heights of the floors before it
            for(; index >= 1; --index) {
                Floor floor = floorBeanAdapter.getItemAtPosition(index);
                int floorHeight = FloorView.measureFloorHeight(parentWidth, floor, this.getContext());
                int floorHeightWithTitle = floorHeight + titleHeight;
                aboveSpace -= floorHeightWithTitle;
                if(aboveSpace <= 0) {
                    break;
                }
            }
            log("cutTheOffNotShowFirstItem: aboveSpace after = " + aboveSpace);

            // Only leftover space shortens the offset; once the floors cover the space, the offset
            // stays as it was passed in.
            if(aboveSpace > 0) {
                startOffset -= aboveSpace;
            }
        }

        return startOffset;
    }

    /**
     * Keeps the most recently added decoration in decor in addition to registering it.
     */
    public void addItemDecoration(ItemDecoration decor, int index) {
        super.addItemDecoration(decor, index);
        this.decor = decor;
    }

    /**
     * Ignores the passed rect and immediate flag and works from the child's decorated bounds. It
     * chooses between start-edge pinning, inner-view centering and whole-item centering. It
     * returns true only when a smooth scroll was started.
     */
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int offsetStart = 0;
        boolean set = false;
        if(child != null) {
            // A child without an adapter position (-1) leaves selectedPosition unchanged.
            final int tempPosition = this.getChildAdapterPosition(child);
            if(tempPosition >= 0){
            	this.selectedPosition = tempPosition;
            }
            this.log("requestChildRectangleOnScreen: child = " + child + " position = " + this.selectedPosition);
            Rect mTempRect = new Rect();
            this.getLayoutManager().getDecoratedBoundsWithMargins(child, mTempRect);
            int itemTitleHeight = this.itemTitleHeight;
            int[] scrollAmount;
            int dx, dy;
            // Plain mode: zero offsets with centerFocus off make computeScrollOffset return the
            // start distance, so the child's start edge is scrolled to the padding start. For
            // example, a child top 680 px past the padding gives dy 680.
            if(!this.centerFocus && !this.centerFloorFocus) {
                scrollAmount = this.getChildRectangleOnScreenScrollAmount(mTempRect, offsetStart, offsetStart);
                dx = scrollAmount[0];
                dy = scrollAmount[1];
            } else {
                // Inner-view centering runs only when centerFocus is on, centerFloorFocus is off
                // and the child is a group holding focus. In that case the focused view inside the
                // item is centered, not the item.
                if(!this.centerFloorFocus && child instanceof ViewGroup && ((ViewGroup)child).getFocusedChild() != null) {
                    // A FloorTitleHolder supplies its own title height, which replaces
                    // itemTitleHeight for this scroll only.
                    if(child instanceof FloorTitleHolder) {
                        itemTitleHeight = ((FloorTitleHolder)child).getFloorTitleHeight();
                    }

                    View focusChild = ((ViewGroup)child).getFocusedChild();

                    // Focus is followed one level deeper: inside a FixedLayout, the view it
                    // reports as focused is the one that gets centered.
                    if(focusChild instanceof FixedLayout) {
                        focusChild = ((ViewGroup)focusChild).getFocusedChild();
                    }

                    // The focused view's frame is relative to the item, so adding the item's
                    // decorated left and top gives its rectangle in this list's coordinates.
                    Rect focusChildRect = new Rect(mTempRect.left + focusChild.getLeft(), mTempRect.top + focusChild.getTop(), mTempRect.left + focusChild.getRight(), mTempRect.top + focusChild.getBottom());
                    this.log(new StringBuilder().append("requestChildRectangleOnScreen: calculateHeight focusChildRect = ").append(focusChildRect.toShortString()).append(" mTempRect = ").append(mTempRect.toShortString()).append(" titleHeight = ").append(itemTitleHeight).toString());
                    if(this.getLayoutManager().canScrollHorizontally()) {
                        offsetStart = (this.getFreeWidth() - focusChildRect.width()) / 2;
                    } else {
                        // Example: free height 1000, a focused view 300 tall and a 100 px title
                        // leave 600 px, split evenly, so offsetStart is 300.
                        offsetStart = (this.getFreeHeight() - focusChildRect.height() - itemTitleHeight) / 2;
                    }

                    int offsetEnd = offsetStart;
                    scrollAmount = this.getChildRectangleOnScreenScrollAmount(focusChildRect, offsetStart, offsetStart);
                    dx = scrollAmount[0];
                    dy = scrollAmount[1];
                    this.log(new StringBuilder().append("requestChildRectangleOnScreen: offsetStart = ").append(offsetStart).append(" offsetEnd = ").append(offsetEnd).append(" dy = ").append(dy).toString());

                    // Do not scroll past the first floor or beyond the end of the last floor
                    boolean isScrollFirstFloorOut = false;
                    // Only dy is clamped from here on. When child 0 is adapter position 0, dy
                    // cannot go below its decorated top. For example, a first floor top of -120
                    // and a computed dy of -200 give -120, which stops the first floor at the top
                    // edge.
                    View firstFloorView = this.getChildAt(0);
                    if(this.getChildAdapterPosition(firstFloorView) == 0) {
                        Rect firstFloorRect = new Rect();
                        this.getLayoutManager().getDecoratedBoundsWithMargins(firstFloorView, firstFloorRect);
                        LogUtils.debug("TvRecyclerView", "requestChildRectangleOnScreen firstFloorRect = " + firstFloorRect.toShortString(), new Object[0]);
                        // Recorded before clamping; when the first floor would have come too far
                        // down, the last-floor clamp is skipped.
                        isScrollFirstFloorOut = dy < firstFloorRect.top;
                        dy = Math.max(dy, firstFloorRect.top);
                    }

                    if(!isScrollFirstFloorOut) {
                        View lastFloorView = this.getChildAt(this.getChildCount() - 1);
                        if(this.getChildAdapterPosition(lastFloorView) == this.getAdapter().getItemCount() - 1) {
                            Rect lastFloorRect = new Rect();
                            this.getLayoutManager().getDecoratedBoundsWithMargins(lastFloorView, lastFloorRect);
                            LogUtils.debug("TvRecyclerView", "requestChildRectangleOnScreen lastFloorRect = " + lastFloorRect.toShortString(), new Object[0]);
                            // Keeps the last floor's bottom from rising above the list's bottom
                            // edge: with that bottom at 1300 and a height of 1080, dy cannot
                            // exceed 220.
                            dy = Math.min(dy, lastFloorRect.bottom - this.getHeight());
                        }
                    }
                } else {
                    // Whole-item centering, used when centerFloorFocus is on or the child has no
                    // focused inner view. The same halving formula runs on the item's decorated
                    // bounds, with no first or last clamping.
                    if(this.getLayoutManager().canScrollHorizontally()) {
                        offsetStart = (this.getFreeWidth() - mTempRect.width()) / 2;
                    } else {
                        offsetStart = (this.getFreeHeight() - mTempRect.height() - itemTitleHeight) / 2;
                    }

                    int offsetEnd = offsetStart;
                    this.log(new StringBuilder().append("requestChildRectangleOnScreen: offsetStart calculateHeight after = ").append(offsetStart).toString());
                    scrollAmount = this.getChildRectangleOnScreenScrollAmount(mTempRect, offsetStart, offsetEnd);
                    dx = scrollAmount[0];
                    dy = scrollAmount[1];
                }
            }

            this.log("requestChildRectangleOnScreen dx = " + dx + " dy = " + dy);
            // A zero delta means the child is already in place, so only a redraw is posted and
            // false is returned.
            if(dx != 0 || dy != 0) {
                this.smoothScrollBy(dx, dy);
                set = true;
            } else {
                this.postInvalidate();
                set = false;
            }
        }

        return set;
    }

    private void log(String msg) {
        if(this.logFlag) {
            LogUtils.debug("TvRecyclerView", msg, new Object[0]);
        }

    }
    /**
     * Quick scrolling is possible only while an interceptor is installed.
     */
    private boolean isQuickScroll() {
        return this.mQuickFocusInterceptor != null;
    }

    /**
     * Tracks held D-pad keys. From the fourth consecutive down event (repeat count 3) of up or
     * down, quick scrolling starts if an item exists in that direction, and the listener is
     * notified once per start. Reaching either end, or releasing any key, ends it. The up/down
     * listener sees every down and up event first, and the event is always passed on to
     * RecyclerView afterwards.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            this.log("dispatchKeyEvent: action down repeat count = " + event.getRepeatCount() + " duration = " + (System.currentTimeMillis() - this.lastKeyEventTime));
            if (upAndDownListener != null) {
                upAndDownListener.dispatchKeyEvent(event);
            }
            this.lastKeyEventTime = System.currentTimeMillis();
            // A held up/down key starts quick scrolling
            if(event.getRepeatCount() >= 3 && this.isQuickScroll()) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is allowed while selectedPosition + 1 is still an adapter position; on
                    // the last item, or with no adapter, quick scrolling ends instead.
                    if(getAdapter() != null && this.selectedPosition + 1 < this.getAdapter().getItemCount()) {
                        this.log("dispatchKeyEvent: action down quick scroll down");
                        if(!this.isQuickScrolling) {
                            this.isQuickScrolling = true;
                            if(this.quickScrollListener != null) {
                                this.quickScrollListener.quickScrollStart();
                            }
                        }
                    } else {
                        this.quickScrollEnd();
                    }
                } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up needs selectedPosition of at least 1; at position 0 quick scrolling ends.
                    if(this.selectedPosition - 1 >= 0) {
                        this.log("dispatchKeyEvent: action down quick scroll up");
                        if(!this.isQuickScrolling) {
                            this.isQuickScrolling = true;
                            if(this.quickScrollListener != null) {
                                this.quickScrollListener.quickScrollStart();
                            }
                        }
                    } else {
                        this.quickScrollEnd();
                    }
                }
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            this.log("dispatchKeyEvent: action up quick scroll isQuickScrolling = " + this.isQuickScrolling);
            if (upAndDownListener != null) {
                upAndDownListener.dispatchKeyEvent(event);
            }
            if(this.isQuickScroll()) {
                this.quickScrollEnd();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setUpAndDownListener(UpAndDownListener upAndDownListener) {
        this.upAndDownListener = upAndDownListener;
    }

    /**
     * Only clears the flag; no listener is told that quick scrolling ended.
     */
    private void quickScrollEnd() {
        if(this.isQuickScrolling) {
            this.isQuickScrolling = false;
        }
    }

    /**
     * Gives focus to the selected item rather than letting RecyclerView pick one. selectedPosition
     * minus the first visible adapter position is used as the child index, so first visible 4 and
     * selected 6 give child 2. If that child is missing, the default request runs. If
     * selectedPosition lies before the first visible item, false is returned and nothing is
     * focused.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        int firstVisibleChildPosition = getFirstVisiblePosition();
        if(firstVisibleChildPosition < 0) {
        	firstVisibleChildPosition = 0;
        }
        boolean requestFocus;
        if(this.selectedPosition >= firstVisibleChildPosition && this.selectedPosition < getItemCount() + firstVisibleChildPosition) {
            View childView = this.getChildAt(this.selectedPosition - firstVisibleChildPosition);
            this.log("requestFocus: childView = " + childView + " selectedPosition = " + this.selectedPosition + " getFirstVisiblePosition() = " + firstVisibleChildPosition);
            if(childView != null) {
                // True is returned even when the child was already focused or its own requestFocus
                // did not succeed.
                if(!childView.isFocused()) {
                    childView.requestFocus();
                }
                requestFocus = true;
            } else {
                requestFocus = super.requestFocus(direction, previouslyFocusedRect);
            }
        } else {
            requestFocus = false;
        }

        this.log("requestFocus: " + requestFocus);
        return requestFocus;
    }

    /**
     * During quick scrolling the interceptor picks the next view, and the default search runs if
     * it returns null. The result is then narrowed from a floor to a view inside it: a
     * ScrollFloorView with children yields its playing child, and any other FloorView with
     * children yields child 0. Outside quick scrolling the default search is used unchanged.
     */
    public View focusSearch(View focused, int direction) {
        // The interceptor is asked only while a quick scroll is active and a floor exists in that
        // direction.
        boolean shouldQuickScroll = this.isQuickScroll() && this.isQuickScrolling && (direction == View.FOCUS_UP && this.selectedPosition > 0 || direction == View.FOCUS_DOWN && this.selectedPosition < this.getAdapter().getItemCount() - 1);
        View toFocus;
        if(shouldQuickScroll) {
            toFocus = this.mQuickFocusInterceptor.findFocus(this, focused, direction);
            if(toFocus == null){
                toFocus = super.focusSearch(focused, direction);
            }

            View toChild;
            // ScrollFloorView is tested before FloorView, so it yields its playing child rather
            // than its first child.
            if(toFocus instanceof ScrollFloorView && ((ScrollFloorView)toFocus).getChildCount() > 0) {
                this.log("focusSearch: focused toChild = " + toFocus);
                toChild = ((FloorView)toFocus).getPlayingChildView();
                toFocus = toChild;
            } else if(toFocus instanceof FloorView && ((FloorView)toFocus).getChildCount() > 0) {
                this.log("focusSearch: focused toChild = " + toFocus);
                toChild = ((FloorView)toFocus).getChildAt(0);
                toFocus = toChild;
            }
        } else {
            toFocus = super.focusSearch(focused, direction);
        }

        this.log("focusSearch: focused = " + focused + " toFocus = " + toFocus + " shouldQuickScroll = " + shouldQuickScroll);
        return toFocus;
    }

    /**
     * Every state change is passed to cell children and to the static TypeChangeCellViewGroup
     * flag. Image requests are then paused while moving and resumed on idle, a step skipped when
     * ImageUtils reports the context's activity finished.
     */
    public void onScrollStateChanged(int state) {
        this.log("onScrollStateChanged = " + state);
        this.triggerChildScrollState(state);
        TypeChangeCellViewGroup.setIsScrolling(state != SCROLL_STATE_IDLE);
        if(!ImageUtils.isActivityFinished(getContext())) {
            if(state == SCROLL_STATE_IDLE) {
                Glide.with(this.getContext()).resumeRequests();
            } else {
                Glide.with(this.getContext()).pauseRequests();
            }
        }

        super.onScrollStateChanged(state);
    }

    private void triggerChildScrollState(int state) {
        // Only direct children implementing CellScrollChangedListener are told; deeper views are
        // not visited.
        for(int i = 0; i < this.getChildCount(); ++i) {
            View view = this.getChildAt(i);
            if(view instanceof CellScrollChangedListener) {
                ((CellScrollChangedListener)view).onScrollStateChanged(state);
            }
        }

    }

    /**
     * Jumps without animation. selectedPosition is stored before the frozen-layout check, so it
     * changes even when no scroll happens. For a LinearLayoutManager, floors are centered using
     * their row scales, tabs are centered once far enough down, and other adapters get offset 0.
     * Other layout managers scroll plainly.
     */
    public void scrollToPosition(int position) {
        this.log("scrollToPosition: position = " + position);
        this.selectedPosition  = position;
        if(!this.isLayoutFrozen()) {
            this.stopScroll();
            RecyclerView.LayoutManager mLayout = this.getLayoutManager();
            if(mLayout == null) {
                this.log("Cannot scroll to position a LayoutManager set. Call setLayoutManager with a non-null argument.");
            } else {
                if(mLayout instanceof LinearLayoutManager) {
                    int offset = 0;
                    Adapter adapter = getAdapter();
                    if(adapter instanceof FloorBeanAdapter) {
                        adapter = (FloorBeanAdapter)adapter;
                        Floor floor = ((FloorBeanAdapter) adapter).getItemAtPosition(position);
                        // A missing floor counts as one column, and the max keeps a zero or
                        // negative column count from dividing by zero.
                        int columnCount = floor != null ? floor.getCol() : 1;
                        columnCount = Math.max(columnCount, 1);
                        int realSpace = FloorView.calculateSpace(getContext());
                        // Column width minus one gap, the width each cell is taken to have.
                        int itemWidth = (getWidth() / columnCount - (realSpace));
                        if(floor != null) {
                        	List<Recommend> recommends = floor.getRecmds();
                        	String rowScaling = floor.getRowScaling();
                        	
                        	// Sum the row heights from the "width:height" scales to center the floor
                        	if(!TextUtils.isEmpty(rowScaling) && recommends != null && !recommends.isEmpty()){
                        		int rowCount;
                            	// Starting at minus one gap means n rows add n heights but only n
                            	// - 1 gaps.
                            	int tempHeight = -(realSpace);
                            	// Each comma-separated entry must be two integers as width:height
                            	// for one row; a missing colon, a non-numeric part or a zero width
                            	// throws. Rows are counted up to the first recommend's height
                            	// value or the number of entries, whichever is smaller.
                            	String[] rowScales = rowScaling.split(",");
                            	Recommend recommend = recommends.get(0);
                            	for(rowCount = 0; rowCount < recommend.getHeight() && rowCount < rowScales.length; ++rowCount){
                            		String rowScale = rowScales[rowCount];
                            		String[] widthAndHeight = rowScale.split(":");
                            		int rowWidth = Integer.parseInt(widthAndHeight[0]);
                            		int rowHeight = Integer.parseInt(widthAndHeight[1]);
                            		tempHeight += itemWidth * rowHeight / rowWidth + realSpace;
                            	}
                            	// Example: width 1920, 4 columns and a 20 px gap give itemWidth
                            	// 460. One row "16:9" gives tempHeight -20 + 258 + 20 = 258. With
                            	// height 1080 and a 60 px title, offset is (1080 - 258) / 2 - 60 =
                            	// 351.
                            	offset = (this.getHeight() - tempHeight) / 2 - this.itemTitleHeight;
                        	}
                        }

                        // Zero title and child top are passed because this offset already
                        // subtracts itemTitleHeight.
                        offset = this.cutTheOffNotShowFirstItem(offset, 0, 0);
                        log("scrollToPositionL: offset = " + offset);
                    } else if (adapter instanceof TabBeanAdapter) {
                        Rect childRect = new Rect();
                        View child = getChildAt(0);
                        if (child != null) {
                            getLayoutManager().getDecoratedBoundsWithMargins(child, childRect);
                            int itemHeight = childRect.height();
                            // Early tabs keep their natural place near the top, and later ones
                            // stop at the center. With 100 px tabs and 900 px of free height,
                            // position 2 gets offset 200 and position 7 gets the capped 400. Every
                            // tab is taken to share child 0's height.
                            int mostOffset = (getFreeHeight() - itemHeight) / 2;
                            int topOffset = selectedPosition * itemHeight;
                            offset = topOffset <= mostOffset ? topOffset : mostOffset;
                        }

                    }



                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mLayout;
                    linearLayoutManager.scrollToPositionWithOffset(position, offset);
                } else {
                    mLayout.scrollToPosition(position);
                }

                // After the jump, children are told scrolling is idle, whatever state they last
                // received.
                this.triggerChildScrollState(SCROLL_STATE_IDLE);
                this.awakenScrollBars();
            }
        }
    }

    public void smoothScrollToPosition(int position) {
        this.smoothScrollToPosition(position, false);
    }

    /**
     * Both refusal cases only log. Otherwise selectedPosition is set before the animation starts.
     * shouldFocus makes the scroller request focus for this list once it stops, and requestFocus
     * routes that focus to the selected item.
     */
    public void smoothScrollToPosition(int floorPosition, boolean shouldFocus) {
        this.log("smoothScrollToPosition: floorPosition = " + floorPosition + " shouldFocus = " + shouldFocus + " selectedPosition = " + this.selectedPosition);
        if(this.isLayoutFrozen()) {
            this.log("Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
        } else if(this.getLayoutManager() == null) {
            this.log("Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
        } else {
        	this.selectedPosition = floorPosition;
            TvRecyclerView.TvLinearSmoothScroller TvLinearSmoothScroller = new TvRecyclerView.TvLinearSmoothScroller(this.getContext(), shouldFocus);
            TvLinearSmoothScroller.setTargetPosition(floorPosition);
            this.getLayoutManager().startSmoothScroll(TvLinearSmoothScroller);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Chooses the next view during quick scrolling; returning null falls back to the default focus
     * search.
     */
    public interface QuickFocusInterceptor {
        View findFocus(ViewGroup parent, View focused, int direction);
    }

    /**
     * Called once when quick scrolling begins, not on every repeated key.
     */
    public interface QuickScrollListener {
        void quickScrollStart();
    }

    /**
     * Smooth scroller that lands the target's start edge mOffset pixels past the start padding.
     * onTargetFound derives mOffset and calculateDtToFit applies it. This class also sets the
     * scroll speed and, for floor adapters, the interim distance.
     */
    private class TvLinearSmoothScroller extends LinearSmoothScroller {
        private final Rect mTempRect = new Rect();
        /**
         * Stays 0 while centerFocus is off, so targets then align to the start padding.
         */
        private int mOffset;
        private boolean shouldFocus;

        public TvLinearSmoothScroller(Context context, boolean shouldFocus) {
            super(context);
            this.shouldFocus = shouldFocus;
        }

        /**
         * With centerFocus on, position 0 gets offset 0, and any other target is centered. The
         * title height is cut from the top of its bounds, the remaining body is centered and moved
         * up by the title, then corrected toward the focused or first inner view and trimmed by
         * cutTheOffNotShowFirstItem. A computed time of 0 leaves the action unchanged.
         */
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            state.getTargetScrollPosition();
            if(this.getLayoutManager() != null && TvRecyclerView.this.centerFocus) {
                this.getLayoutManager().getDecoratedBoundsWithMargins(targetView, this.mTempRect);
                int titleHeight;
                if(TvRecyclerView.this.getChildAdapterPosition(targetView) != 0) {
                    if(TvRecyclerView.this.getChildAdapterPosition(targetView) == 0) {
                        titleHeight = TvRecyclerView.this.firstTitleExtra;
                    } else {
                        titleHeight = TvRecyclerView.this.itemTitleHeight;
                    }

                    TvRecyclerView.this.log("onTargetFound: mTempRect = " + this.mTempRect.height() + " titleHeight = " + titleHeight);
                    Rect mTmpRect = this.mTempRect;
                    // Moving the top down by the title height leaves only the body in mTempRect,
                    // so the centering below ignores the title.
                    mTmpRect.top += titleHeight;
                    TvRecyclerView.this.log("onTargetFound: mTempRect = " + this.mTempRect.height());
                    // Example: free height 1000 and an item 460 tall with a 60 px title leave a
                    // 400 px body, so the offset is (1000 - 400) / 2 - 60 = 240.
                    this.mOffset = this.getLayoutManager().canScrollHorizontally() ?(TvRecyclerView.this.getFreeWidth() - this.mTempRect.width()) / 2 : (TvRecyclerView.this.getFreeHeight() - this.mTempRect.height()) / 2;
                    this.mOffset -= titleHeight;
                    int heightDiff;
                    if(targetView instanceof ViewGroup && ((ViewGroup)targetView).getChildCount() > 0) {
                        View childView = ((ViewGroup)targetView).getFocusedChild();
                        if(childView == null) {
                            childView = ((ViewGroup)targetView).getChildAt(0);
                        }

                        if(childView != null) {
                            Rect childViewRect = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
                            TvRecyclerView.this.log("onTargetFound: " + this.mTempRect.height() + " - " + childViewRect.top + " - " + childViewRect.bottom + " = ");
                            // Adds half of the body height minus the inner view's top and bottom:
                            // a 400 px body and an inner view from 100 to 200 add 50.
                            heightDiff = (this.mTempRect.height() - childViewRect.top - childViewRect.bottom) / 2;
                            TvRecyclerView.this.log("onTargetFound: correctOffset = " + heightDiff);
                            this.mOffset += heightDiff;
                        }
                    }

                    TvRecyclerView.this.log("onTargetFound: before cut mOffset = " + this.mOffset);
                    this.mOffset = TvRecyclerView.this.cutTheOffNotShowFirstItem(this.mOffset, 0, 0);
                    TvRecyclerView.this.log("onTargetFound: after cut mOffset = " + this.mOffset);
                } else {
                    this.mOffset = 0;
                }
            }

            // calculateDxToMakeVisible and calculateDyToMakeVisible call calculateDtToFit below,
            // so these deltas already include mOffset; they are negated for the action as
            // LinearSmoothScroller expects.
            int dx = this.calculateDxToMakeVisible(targetView, this.getHorizontalSnapPreference());
            int dy = this.calculateDyToMakeVisible(targetView, this.getVerticalSnapPreference());
            int distance = (int)Math.sqrt((double)(dx * dx + dy * dy));
            int time = this.calculateTimeForDeceleration(distance);
            TvRecyclerView.this.log("onTargetFound: dy = " + dy + " targetPosition " + getTargetPosition());
            if(time > 0) {
                action.update(-dx, -dy, time, this.mLinearInterpolator);
            }

        }

        /**
         * Ignores the box end and the snap preference, so the view start always moves to boxStart
         * + mOffset. Example: box start 0, view start 500 and mOffset 200 give -300, which
         * onTargetFound turns into a 300 px scroll.
         */
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return boxStart - viewStart + this.mOffset;
        }

        protected int calculateTimeForScrolling(int dx) {
            // Travel costs 11 ms per inch, rounded up: 640 px at 320 dpi takes 22 ms. The default
            // speed and time are computed only for the log.
            int time = (int)Math.ceil((double)((float)Math.abs(dx) * (11.0F / (float)TvRecyclerView.this.getContext().getResources().getDisplayMetrics().densityDpi)));
            float normalSpeed = this.calculateSpeedPerPixel(TvRecyclerView.this.getResources().getDisplayMetrics());
            TvRecyclerView.this.log("calculateTimeForScrolling: normal speed = " + normalSpeed + " nomal time = " + super.calculateTimeForScrolling(dx) + " my time = " + time);
            return time;
        }

        /**
         * For floor adapters, the default interim jump is replaced by a distance summed from
         * measured floor heights, stepping one floor at a time from the first visible floor toward
         * the target. Other adapters keep the default behaviour.
         */
        protected void updateActionForInterimTarget(RecyclerView.SmoothScroller.Action action) {
            if(TvRecyclerView.this.getAdapter() instanceof FloorBeanAdapter) {
                FloorBeanAdapter floorBeanAdapter = (FloorBeanAdapter)TvRecyclerView.this.getAdapter();
                int firstChildPos = TvRecyclerView.this.getFirstVisiblePosition();
                int targetPosition = this.getTargetPosition();
                // Step direction: +1 when the target lies after the first visible floor, otherwise
                // -1.
                int baseNumber = targetPosition > firstChildPos ? 1 : -1;
                Rect myFirstViewRect = new Rect();
                View firstView = TvRecyclerView.this.getChildAt(0);
                TvRecyclerView.this.getLayoutManager().getDecoratedBoundsWithMargins(firstView, myFirstViewRect);
                int targetScrollDistance = myFirstViewRect.top;
                int parentWidth = TvRecyclerView.this.getFreeWidth();

                // Add up the measured floor heights from the first visible floor to the target
                int index = firstChildPos + baseNumber;
                while(true) {
                    Floor floor = floorBeanAdapter.getItemAtPosition(index);
                    int floorHeight = FloorView.measureFloorHeight(parentWidth, floor, TvRecyclerView.this.getContext());
                    // Each step adds itemTitleHeight plus the floor height, except position 0,
                    // which adds only firstTitleExtra. Example: first visible floor 3 with top
                    // -50, target 5, floors 4 and 5 both 400 px and 60 px titles give -50 + 460 +
                    // 460 = 870.
                    int titleHeight = index == 0 ? TvRecyclerView.this.firstTitleExtra : TvRecyclerView.this.itemTitleHeight + floorHeight;
                    int increase = baseNumber * titleHeight;
                    targetScrollDistance += increase;
                    if(index == targetPosition) {
                        // Writing the interim target into the base class fields lets
                        // LinearSmoothScroller count down the remaining distance as the scroll
                        // proceeds.
                        this.mInterimTargetDx = 0;
                        this.mInterimTargetDy = targetScrollDistance;
                        TvRecyclerView.this.log("updateActionForInterimTarget: mInterimTargetDy = " + this.mInterimTargetDy);
                        int time = this.calculateTimeForScrolling(targetScrollDistance);
                        action.update(this.mInterimTargetDx, this.mInterimTargetDy, time, this.mLinearInterpolator);
                        return;
                    }
                    index += baseNumber;
                }
            }

            super.updateActionForInterimTarget(action);
        }

        /**
         * Focus is requested after the animation ends, and the flag is cleared so that the request
         * happens once.
         */
        protected void onStop() {
            super.onStop();
            TvRecyclerView.this.log("onStop: shouldFocus = " + this.shouldFocus);
            if(this.shouldFocus) {
                TvRecyclerView.this.requestFocus();
                this.shouldFocus = false;
            }

        }
    }

    /**
     * Receives every key down and up event reaching this list, before quick-scroll handling and
     * before RecyclerView sees it.
     */
    public interface UpAndDownListener {
        void dispatchKeyEvent(KeyEvent event);
    }
}
