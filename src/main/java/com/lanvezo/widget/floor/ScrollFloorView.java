/*
 * A horizontally scrolling grid floor that lays its children out on a six-column cell grid and
 * shifts them all left by scrollOffset. Focus changes go through scrollToChild, which starts a
 * FloorScroller animation. computeScroll then copies the scroller position into scrollOffset and
 * requests layout on each frame. onLayout places the children at that offset and, once the offset
 * matches the scroller's final X, reports idle through setScrollState(0). Registered listeners
 * only hear about the end of a scroll that setScrollState(2) armed.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;

public class ScrollFloorView extends FloorView<Floor> {

    private OnScrollStateChangeListener onScrollStateChangeListener;
    /**
     * Set when a scroll starts and cleared after the listener is told, so the idle callback fires
     * once per animated scroll.
     */
    private boolean shouldNotifyItemScrollIdle = false;
    /**
     * Horizontal content offset in pixels, subtracted from every child's x in onLayout; children
     * move by relayout, not by View scrolling.
     */
    private int scrollOffset;
    private final FloorScroller mFloorScroller;
    // 0: idle, 2: scrolling
    private int scrollState;

    public ScrollFloorView(Context context) {
        this(context, null);
    }

    public ScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollOffset = 0;
        mFloorScroller = new FloorScroller(context);
        scrollState = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes straight from the spec and is split into six cells of itemWidth; height is
        // recomputed from the rows only when a floor is bound.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (floorBean != null) {
            final int wCellCount = 6;
            space = calculateSpace(getContext());
            LogUtils.debug("XyScrollFloorView", "onMeasure parentWidth = " + width + " space = " + space);
            itemWidth = calculateItemWidth(width, wCellCount, space);
            // Starting at -space makes n rows total their heights plus (n-1) gaps; rows of 100 and
            // 150 with space 20 give -20+100+20+150+20 = 270.
            int tempHeight = -space;
            for (int i = 0; i < floorBean.getRow(); i++) {
                itemHeights[i] = getItemHeightByRow(i, itemWidth, floorBean.getRowScaling());
                tempHeight += itemHeights[i];
                tempHeight += space;
            }
            height = tempHeight;
        }
        setMeasuredDimension(width, height);
        measureChildren(width, height);
    }

    @Override
    protected void addViewByCell() {
        super.addViewByCell();
        // let the focused view scroll into visible rect
        if (getFocusedChild() != null) {
            scrollToChild(getFocusedChild());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The offset and final X are captured before the loop so the idle check below compares the
        // same values that placed the children.
        int sOffset = scrollOffset;
        final int finalX = mFloorScroller.getFinalX();
        for (int i = 0; i < getChildCount(); i++) {
            int x = 0;
            int y = 0;
            int height = 0;
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Cells are itemWidth+space apart with half a gap at the left edge; with itemWidth
            // 100, space 20, cell left 2 and width 2 at offset 0, x = 250 and width = 220.
            x = lp.getLeft() * (itemWidth + space) + space / 2 - sOffset;
            int width = lp.getCellWidth() * (itemWidth + space) - space;
            final int top = lp.getTop();
            final int cellHeight = lp.getCellHeight();
            final int start = 0;
            final int end = top + cellHeight;
            // Rows above the cell add height plus gap to y; the first spanned row sets the height
            // and each later one adds its height and a gap, so top 1 spanning rows of 150 and 120
            // with space 20 gives height 290.
            for (int j = start; j < end; j++) {
                if (j < top) {
                    y += itemHeights[j];
                    y += space;
                } else if (j == top) {
                    height = itemHeights[j];
                } else if (j < top + cellHeight) {
                    height += itemHeights[j];
                    height += space;
                }
            }
            child.layout(x, y, x + width, y + height);
        }
        Log.d("XyScrollFloorView", "onLayout: currentOffset = " + sOffset + " scrollOffset = " + scrollOffset + " finalX = " + finalX);

        // 当不再滚动时,设置为停止滚动状态
        if (sOffset == finalX){
            setScrollState(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are consumed while an animation runs, so focus cannot move on until the
        // current scroll finishes.
        if (!mFloorScroller.isFinished()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener onScrollStateChangeListener) {
        this.onScrollStateChangeListener = onScrollStateChangeListener;
    }

    public int getScrollState(){
        // Derived from the scroller rather than the scrollState field: 2 while animating, 0
        // otherwise.
        return mFloorScroller.isFinished() ? 0 : 2;
    }

    @Override
    protected void decreaseOffset(View focusedChild) {
        // The child's width plus half a gap on each side equals one step of itemWidth+space; the
        // offset is lowered by that only if it stays non-negative, so a 220 step from 300 gives 80
        // but from 100 changes nothing.
        Rect focusRect = new Rect(focusedChild.getLeft() - space / 2,
                focusedChild.getTop(),
                focusedChild.getRight() + space / 2,
                focusedChild.getBottom());
        if (scrollOffset - focusRect.width() >= 0) {
            scrollOffset -= focusRect.width();
        }
        LogUtils.debug("XyScrollFloorView", "decreaseOffset = " + scrollOffset + " rect = " + focusRect.toShortString());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (null != child) {
            // The scroll starts before the base class handles focus, so the animation already
            // targets the newly focused child.
            scrollToChild(child);
        }
        super.requestChildFocus(child, focused);
    }

    protected void scrollToChild(View focusedChild) {
        // Rect is in unscrolled content coordinates; the visible span is scrollOffset to
        // scrollOffset plus this view's width.
        Rect rect = getChildRectWithMargin(focusedChild);
        int dx = 0;
        // The first child may touch the left edge and the last the right edge; elsewhere one extra
        // cell (space+itemWidth) is kept visible beside the child, so a middle child at left 480
        // with offset 400 gives dx = 480-400-120 = -40.
        if (indexOfChild(focusedChild) <= 0) {
            if (scrollOffset > rect.left) {
                dx = rect.left - scrollOffset;
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
            } else if (scrollOffset + getRight() - getLeft() < rect.right + space + itemWidth) {
                dx = rect.right + space + itemWidth - (scrollOffset + getRight() - getLeft());
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
            }
        } else if (indexOfChild(focusedChild) >= getChildCount() - 1) {
            if (scrollOffset > rect.left - space - itemWidth) {
                dx = rect.left - scrollOffset - space - itemWidth;
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
            } else if (scrollOffset + getRight() - getLeft() < rect.right) {
                dx = rect.right - (scrollOffset + getRight() - getLeft());
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
            }
        } else {
            if (scrollOffset > rect.left - space - itemWidth) {
                dx = rect.left - scrollOffset - space - itemWidth;
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
            } else if (scrollOffset + getRight() - getLeft() < rect.right + space + itemWidth) {
                dx = rect.right + space + itemWidth - (scrollOffset + getRight() - getLeft());
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
            }
        }

        if (dx != 0) {
            Log.d("XyScrollFloorView", "scrollToChild: dx = " + dx);
            // Any running animation is stopped so the new scroll starts from the current
            // scrollOffset rather than from a stale target.
            mFloorScroller.forceFinished(true);
            mFloorScroller.abortAnimation();
            setScrollState(2);
            int index = scrollOffset;
            mFloorScroller.startScroll(index, 0, dx, 0, 300);
            if (Build.VERSION.SDK_INT >= 16) {
                // Invalidating drives computeScroll, which moves the offset frame by frame over
                // the 300 ms scroll.
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (!mFloorScroller.isFinished()) {
            mFloorScroller.computeScrollOffset();
            // The new offset is applied through requestLayout, whose onLayout moves the children
            // and detects the end of the scroll.
            scrollOffset = mFloorScroller.getCurrX();
            requestLayout();
        }else if (scrollState != 0){
            // Once the scroller is done, the offset snaps to its final X so that onLayout's idle
            // check can match.
            mFloorScroller.forceFinished(true);
            scrollOffset = mFloorScroller.getFinalX();
            requestLayout();
        }
    }

    private Rect getChildRectWithMargin(View child) {
        Rect rect = new Rect();
        LayoutParams lp1 = (LayoutParams) child.getLayoutParams();
        // Only left and right are filled, as whole cells without gaps or scroll; cell left 2 and
        // width 2 with itemWidth 100 and space 20 span 240 to 480.
        rect.left = lp1.getLeft() * (itemWidth + space);
        rect.right = (lp1.getLeft() + lp1.getCellWidth()) * (itemWidth + space);
        return rect;
    }

    public void setScrollState(int state){
        Log.d("XyScrollFloorView", "setScrollState: scrollState = " + state + " is state changed = " + (scrollState != state));
        // State 2 only arms the idle notification and does not change scrollState; any other state
        // is stored and, if armed, sent to the listener once.
        if (state == 2){
            shouldNotifyItemScrollIdle = true;
            return;
        }
        scrollState = state;
        if (onScrollStateChangeListener != null && shouldNotifyItemScrollIdle){
            onScrollStateChangeListener.onScrollStateChange(scrollState);
            shouldNotifyItemScrollIdle = false;
        }
    }

    private class FloorScroller extends Scroller {

        public FloorScroller(Context context) {
            // A linear interpolator makes the offset move at constant speed across the scroll.
            this(context, new LinearInterpolator());
        }

        public FloorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public boolean computeScrollOffset() {
            boolean result = super.computeScrollOffset();
            // Forcing finish when the target is reached lets isFinished turn true as soon as the
            // position arrives, not only when the duration ends.
            if (getCurrX() == getFinalX()) {
                forceFinished(true);
            }
            return result;
        }

    }

    /**
     * Receives 0 when a scroll started by scrollToChild comes to rest.
     */
    public interface OnScrollStateChangeListener{
        void onScrollStateChange(int state);
    }

}
