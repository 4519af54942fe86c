/*
 * Draws a vertical list of tab items onto a canvas through an AnimationAdapter, with a focus
 * highlight that slides to the selected item and a nine-row page between top and bottom margins of
 * mScrollOverLength. Key presses, taps, drags, hover and voice commands all end up as a target
 * index, which postKeyRunnable or postScrollRunnable hand to postRunnable to run later on the
 * view's message queue. The posted runnable calls keyEventToIndex or scrollToIndex, which compute
 * a final list offset and highlight offset and animate toward them, or play a short bounce when
 * the target is outside the list. The draw code, the gesture handlers and the animators share
 * offset, backgroundOffset, overScrollOffsetPercentage, itemIndex and isDoingAnimation.
 * setAnimationAdapter has to be called before anything is drawn or scrolled, since most methods do
 * nothing while the adapter is null.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvezo.ott.launcher.ui.view.widget.tab.adapter.AnimationAdapter;
import com.lanvezo.ott.launcher.ui.view.widget.tab.adapter.SimpleAnimationAdapter;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.view.BestvView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnIndexChangeListener to pass index changes on to its own listener, and
 * ScrollListener so the hover handler can call back into scrollY.
 */
public class TabContainerPlus extends BestvView implements OnIndexChangeListener,
        ScrollListener {

    /**
     * Delays hover-driven scrolling; it is created after init() and holds this view only through a
     * weak reference.
     */
    private final Handler mScrollHandler;
    /**
     * The running animation, either a focus move or a bounce; stopAnimator cancels it and clears
     * the field.
     */
    private ValueAnimator animator;
    private Orientation orientation;
    private Interpolator focusAnimationInterpolator;
    private Interpolator overScrollAnimationInterpolator;
    /**
     * List scroll in pixels: 0 puts item 0 at the top, and it grows more negative as the list
     * moves up; setOffset keeps it within [-(size-9)*itemHeight, 0].
     */
    private float offset;
    /**
     * Top of the focus highlight, measured from the top margin; getFocusBackgroundRectF adds
     * mScrollOverLength back when drawing.
     */
    private float backgroundOffset;
    /**
     * Bounce amount; items shift by this fraction of an item height and the highlight by this
     * fraction of the margin, animated 0 → ±0.5 → 0.
     */
    private float overScrollOffsetPercentage;
    private AnimationAdapter animationAdapter;
    /**
     * True from an animator's start until it ends or is cancelled; postRunnable and
     * executeOverScrollAnimation check it.
     */
    private boolean isDoingAnimation;
    private long mFocusMoveDuration;
    private int itemIndex = 0;
    /**
     * Height of the band kept free at the top and at the bottom; items are clipped to the area
     * between the two bands.
     */
    private float mScrollOverLength = 0.0f;
    private long mOverScrollDuration;                      //overScroll的时间
    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private long downActionTime;
    private int lastY = 0;
    /**
     * External listener that gets the callbacks of the focus-move and bounce animations.
     */
    private Animator.AnimatorListener mDownArrowAnimListener;
    private OnIndexChangeListener mOnIndexChangeListener;
    /**
     * Most recently posted scroll request; postRunnable uses its executed flag to decide whether a
     * new request may replace it.
     */
    private PostScrollRunnable scrollRunnable;
    /**
     * The highlight is drawn only while this is true; both animators set it back to true when they
     * end.
     */
    private boolean backgroundVisible;

    public TabContainerPlus(Context context) {
        this(context, null);
    }

    public TabContainerPlus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TabContainerPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.debug("TabContainer", "TabContainerPlus Created", new Object[0]);
        init();
        mScrollHandler = new ScrollHandler(this);
    }

    /**
     * Sets the defaults: 240 ms focus moves, 300 ms bounces and vertical layout. The view is not
     * focusable in touch mode, so a tap does not take focus; scrollY turns that on briefly.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        mOverScrollDuration = 300;
        mFocusMoveDuration = 240;
        offset = 0.0f;
        backgroundOffset = 0.0f;
        overScrollOffsetPercentage = 0.0f;
        focusAnimationInterpolator = new FastOutLinearInInterpolator();
        overScrollAnimationInterpolator = new DecelerateInterpolator();
        orientation = Orientation.VERTICAL;
        isDoingAnimation = false;
        backgroundVisible = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animationAdapter != null) {
            synchronized (animationAdapter) {
                ChildLayoutParams childLayoutParams = animationAdapter.getChildLayoutParams();
                RectF itemRectF = getItemRectF(childLayoutParams);
                drawFocusItemBackground(itemRectF, canvas);
                drawItemAndGap(itemRectF, childLayoutParams.getPadding(), canvas);
            }
        }
    }

    /**
     * Clips the highlight to the band between the margins and turns the clipped edges into
     * fractions of its height. Example: highlight 40..140, margin 60 → cut top 60, start = 20/100
     * = 0.2, end = 1.0.
     */
    private void drawFocusItemBackground(RectF itemRectF, Canvas canvas) {
        if (animationAdapter != null) {
            RectF rectF = getFocusBackgroundRectF(backgroundOffset, itemRectF);
            RectF cutRectF = cutRectF(rectF, Orientation.VERTICAL, getOverScrollLength());
            float start = (cutRectF.top - rectF.top) / rectF.height();
            float end = (cutRectF.bottom - rectF.top) / rectF.height();
            // When the rect has zero height, the fractions above are not finite, and this check
            // skips the draw.
            if (rectF != null && animationAdapter != null && backgroundVisible && 0 != rectF.height()) {
                animationAdapter.drawBackgroundFromIndexToIndex(rectF, start, end, getState().getState(), canvas, getContext());
            }
        }
    }

    /**
     * top = margin + backgroundOffset − bounce × margin. Example: margin 60, backgroundOffset 200,
     * bounce 0.5 → top 230, bottom 230 + item height.
     */
    private RectF getFocusBackgroundRectF(float backgroundOffset, RectF itemRectF) {
        RectF rectF = new RectF(itemRectF);
        rectF.top = mScrollOverLength + backgroundOffset - overScrollOffsetPercentage * mScrollOverLength;
        rectF.bottom = mScrollOverLength + backgroundOffset + itemRectF.height() - overScrollOffsetPercentage * mScrollOverLength;
        return rectF;
    }

    /**
     * Walks the items in order, computing each item's current rect. It draws only those that
     * overlap the band, clipping each one to its visible part with a save/restore pair so the clip
     * does not leak into the next item.
     */
    private void drawItemAndGap(RectF layoutRectF, int padding, Canvas canvas) {
        if (animationAdapter != null) {
            if (orientation == Orientation.VERTICAL) {
                for (int index = 0; index < animationAdapter.size(); index++) {
                    RectF itemRectF = calculateItemCurrentRectFAtIndex(index, layoutRectF);
                    float overScrollLength = getOverScrollLength();
                    // Skips items that lie entirely inside the top margin or entirely below height
                    // − margin.
                    if (itemRectF.bottom > overScrollLength && itemRectF.top < getHeight() - overScrollLength) {
                        RectF visible = cutRectF(itemRectF, orientation, overScrollLength);
                        canvas.save();
                        canvas.clipRect(visible);
                        animationAdapter.drawItemAtIndex(itemRectF, visible, getState().getState(), index,
                                itemIndex, -1, index == itemIndex ? index + 1 : 0.0f, canvas, getContext());
                        canvas.restore();
                    }
                    // Items are laid out top to bottom, so once one starts below the view every
                    // later one does too, and the loop stops.
                    if (itemRectF.top >= getHeight()) {
                        return;
                    }
                }
            } else if (orientation == Orientation.HORIZONTAL) {

            }
        }
    }

    /**
     * Returns a copy in which at most one edge is moved: the top edge is clamped to the margin, or
     * else the bottom edge is clamped to height − margin.
     */
    private RectF cutRectF(RectF itemRectF, Orientation orientation, float overLength) {
        RectF rectF = new RectF(itemRectF);
        if (orientation == Orientation.VERTICAL) {
            if (rectF.top < overLength) {
                rectF.top = overLength;
            } else if (rectF.bottom > getHeight() - overLength) {
                rectF.bottom = getHeight() - overLength;
            }
        } else if (orientation == Orientation.HORIZONTAL) {
            if (rectF.left < overLength) {
                rectF.left = overLength;
            } else if (rectF.bottom > getWidth() - overLength) {
                rectF.bottom = getWidth() - overLength;
            }
        }
        return rectF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawY = (int) event.getRawY();
        boolean touchFlag;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downActionTime = System.currentTimeMillis();
                lastY = rawY;
                touchFlag = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only the time from down to up is compared, so a drag released within the tap
                // timeout also reaches clickOn.
                if ((System.currentTimeMillis() - downActionTime) <= ViewConfiguration.getTapTimeout()) {
                    float upX = event.getX();
                    float upY = event.getY();
                    clickOn(upX, upY);
                }
                touchFlag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetY = rawY - lastY;
                moveView(offsetY);
                lastY = rawY;
                touchFlag = true;
                break;
            default:
                touchFlag = super.onTouchEvent(event);
                break;
        }
        return touchFlag;
    }

    /**
     * Hit-tests the items' current rects and stops at the first one that contains the point. If
     * nothing is hit, index ends as size(), which scrollToIndex treats as past the end and answers
     * with a bounce.
     */
    private void clickOn(float upX, float upY) {
        if (animationAdapter != null) {
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            int index;
            for (index = 0; index < animationAdapter.size(); index++) {
                RectF rectF = calculateItemCurrentRectFAtIndex(index, itemRectF);
                if (rectF.contains(upX, upY)) {
                    break;
                }
            }
            postScrollRunnable(index);
        }
    }

    /**
     * Moves the list and the highlight together, so the highlight stays on the same item. A step
     * is applied only if the new offset stays strictly inside (-(size-9)*height, 0); otherwise
     * that step is dropped rather than clamped. Example: height 100, size 12 → the range is (-300,
     * 0).
     */
    private void moveView(int offsetY) {
        if (animationAdapter != null) {
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            if (offset + offsetY < 0 && offsetY + offset > -itemRectF.height() * (animationAdapter.size() - 9)) {
                offset += offsetY;
                backgroundOffset += offsetY;
            }
            invalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal;
        if (event.getAction() == KeyEvent.ACTION_DOWN && null != this.animationAdapter) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (orientation == Orientation.VERTICAL) {
                        downKeyScroll();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (orientation == Orientation.VERTICAL) {
                        upKeyScroll();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (orientation == Orientation.HORIZONTAL) {

                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (orientation == Orientation.HORIZONTAL) {

                    }
                    break;
                default:
                    break;
            }
            isDeal = super.onKeyDown(keyCode, event);
        } else {
            isDeal = super.onKeyDown(keyCode, event);
        }
        return isDeal;
    }

    /**
     * Target may be -1, which ends in an upward bounce instead of a move.
     */
    public void upKeyScroll() {
        postKeyRunnable(itemIndex - 1);
    }

    public void downKeyScroll() {
        postKeyRunnable(itemIndex + 1);
    }

    /**
     * Ignored when the target is already selected. When run, it goes through keyEventToIndex,
     * which keeps the focused item near the middle of the page.
     */
    public void postKeyRunnable(int toIndex) {
        LogUtils.debug("TabContainer", "postKeyRunnable = " + toIndex, new Object[0]);
        if (animationAdapter != null && toIndex != itemIndex) {
            postRunnable(new PostScrollRunnable(toIndex) {
                @Override
                void scroll() {
                    keyEventToIndex(toIndex);
                }
            });
        }
    }

    /**
     * Same queuing as postKeyRunnable, but it runs scrollToIndex, which scrolls only as far as
     * needed to bring the target into view.
     */
    public void postScrollRunnable(int toIndex) {
        if (animationAdapter != null && toIndex != itemIndex) {
            postRunnable(new PostScrollRunnable(toIndex) {
                @Override
                void scroll() {
                    scrollToIndex(toIndex);
                }
            });
        }
    }

    /**
     * After Java precedence the condition reduces to: the target is in range, or the pending
     * request has already run and no animation is playing. An in-range target therefore always
     * replaces a pending request, while an out-of-range one (a bounce) is dropped during an
     * animation. Example: pressing down past the last item in the middle of a move does nothing.
     */
    private synchronized void postRunnable(PostScrollRunnable newRunnable) {
        if (scrollRunnable == null) {
            scrollRunnable = newRunnable;
            post(scrollRunnable);
        } else if (((scrollRunnable.executed || (newRunnable.getToIndex() >= 0) && (newRunnable.getToIndex() < animationAdapter.size())) &&
                !isDoingAnimation || ((newRunnable.getToIndex() >= 0) && (newRunnable.getToIndex() < animationAdapter.size())))) {
            if (scrollRunnable != null) {
                removeCallbacks(scrollRunnable);
                scrollRunnable = null;
            }
            scrollRunnable = newRunnable;
            post(scrollRunnable);
        }
    }

    /**
     * Lists of nine items or fewer use scrollToIndex. Longer lists pick offsets that put the
     * target on row 4 (pageSize / 2 with integer division) when possible. Out-of-range targets
     * fall through to scrollToIndex, which bounces.
     */
    private void keyEventToIndex(int toIndex) {
        LogUtils.debug("TabContainer", "keyEventToIndex currentIndex = " + itemIndex + " toIndex = " + toIndex, new Object[0]);
        if (animationAdapter != null && toIndex != itemIndex) {
            final int pageSize = 9;
            int totalSize = animationAdapter.size();
            if (totalSize <= pageSize) {
                scrollToIndex(toIndex);
            } else if (toIndex >= 0 && toIndex < totalSize) {
                stopAnimator();
                RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
                float finalOffset;
                float finalBackgroundOffset;
                // Three cases, with total 20, height 100 and margin m. Index 10 gives offset −600
                // and highlight 400+m. Index 17 is too near the end, so the last page is shown:
                // offset −1100, highlight (17+9−20)×100+m = 600+m. Index 2 is near the start:
                // offset 0, highlight 200+m.
                if (toIndex + 1 > pageSize / 2 && toIndex + 1 + pageSize / 2 < totalSize) {
                    finalOffset = -(toIndex - pageSize / 2) * itemRectF.height();
                    // The margin is added because executeAnimation subtracts it from the target
                    // highlight offset.
                    finalBackgroundOffset = pageSize / 2 * itemRectF.height() + mScrollOverLength;
                } else if (toIndex + 1 > pageSize / 2 && totalSize > pageSize) {
                    finalOffset = -(totalSize - pageSize) * itemRectF.height();
                    finalBackgroundOffset = (toIndex + pageSize - totalSize) * itemRectF.height() + mScrollOverLength;
                } else {
                    finalOffset = 0.0f;
                    finalBackgroundOffset = toIndex * itemRectF.height() + mScrollOverLength;
                }
                // The index changes before the animation starts, so frames drawn during the move
                // already mark the new item; listeners are told after the animation has started.
                int lastItemIndex = itemIndex;
                setItemIndex(toIndex);
                executeAnimation(finalOffset, finalBackgroundOffset);
                notifyIndexListener(lastItemIndex, itemIndex);
            } else {
                scrollToIndex(toIndex);
            }
        }
    }

    /**
     * Below 0 it bounces with direction +1 (content pushed down), and at size() or beyond with −1.
     * Otherwise it keeps the current page if the target is fully visible, or scrolls just enough
     * to show it at the top or bottom edge.
     */
    private void scrollToIndex(int toIndex) {
        if (animationAdapter != null && toIndex != itemIndex) {
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            if (toIndex < 0) {
                executeOverScrollAnimation(1);
            } else if (toIndex >= animationAdapter.size()) {
                executeOverScrollAnimation(-1);
            } else {
                LogUtils.debug("TabContainer", "scrollToIndex:itemRectF = " + itemRectF + " itemIndex = " + itemIndex + " toIndex = " + toIndex, new Object[0]);
                stopAnimator();
                int lastItemIndex = itemIndex;
                setItemIndex(toIndex);
                RectF toRectF = calculateItemCurrentRectFAtIndex(toIndex, itemRectF);
                LogUtils.debug("TabContainer", "calculateItemCurrentRectFAtIndex:currentRectF=" + toRectF + " offset = " + offset + " overScrollOffsetPercentage = " + overScrollOffsetPercentage + " mScrollOverLength = " + mScrollOverLength, new Object[0]);
                // The sign of toIndex − lastItemIndex chooses ceil or floor when the current top
                // row is only partly scrolled.
                int topItemIndex = calculateFinalFirstIndexByDirection(toIndex, toIndex - lastItemIndex, toRectF, itemRectF);
                RectF toItemRectF = calculateItemFinalRectFAtIndexByDirection(toIndex, topItemIndex, itemRectF);
                executeAnimation(-itemRectF.height() * topItemIndex, toItemRectF.top);
                notifyIndexListener(lastItemIndex, itemIndex);
            }
        }
    }

    private void notifyIndexListener(int lastItemIndex, int itemIndex) {
        if (mOnIndexChangeListener != null)
            mOnIndexChangeListener.onIndexChanged(lastItemIndex, itemIndex);
    }

    /**
     * Does nothing while any animation is running. The bounce swings 0 → 0.5×direction → 0 over
     * mOverScrollDuration. With item height 100 and direction 1, items dip down by up to 50 px and
     * come back.
     */
    private void executeOverScrollAnimation(int direction) {
        if (!isDoingAnimation) {
            animator = ValueAnimator.ofFloat(0, 0.5f * direction, 0);
            animator.setDuration(mOverScrollDuration);
            animator.setInterpolator(overScrollAnimationInterpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    overScrollOffsetPercentage = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isDoingAnimation = true;
                    // The arrow listener is attached to this animator only while it runs, and is
                    // removed on end or cancel.
                    if (mDownArrowAnimListener != null) {
                        animation.addListener(mDownArrowAnimListener);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isDoingAnimation = false;
                    backgroundVisible = true;
                    if (mDownArrowAnimListener != null) {
                        animation.removeListener(mDownArrowAnimListener);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isDoingAnimation = false;
                    if (mDownArrowAnimListener != null) {
                        animation.removeListener(mDownArrowAnimListener);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Takes a snapshot of the starting values and interpolates each one linearly by the animated
     * fraction, which the interpolator eases. Callers cancel the previous animator first, because
     * this method does not check isDoingAnimation.
     */
    private void executeAnimation(final float finalOffset, final float finalBackgroundOffset) {
        LogUtils.debug("TabContainer", "executeAnimation:finalOffset = " + finalOffset + " finalBackgroundOffset = " + finalBackgroundOffset, new Object[0]);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(mFocusMoveDuration);
        animator.setInterpolator(focusAnimationInterpolator);
        final float currentOffset = offset;
        final float currentBackgroundOffset = backgroundOffset;
        final float currentOverScrollOffset = overScrollOffsetPercentage;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = (float) animation.getAnimatedValue();
                // setOffset ignores values outside its range, so on such a frame the list stays
                // where it was and only the highlight moves.
                setOffset(finalOffset * percentage + (1 - percentage) * currentOffset);
                // Ends at finalBackgroundOffset − mScrollOverLength, because callers pass the
                // highlight's top in view coordinates.
                backgroundOffset = currentBackgroundOffset + (finalBackgroundOffset - currentBackgroundOffset - mScrollOverLength) * percentage;
                // Any bounce left over from a cancelled over-scroll fades to zero along with the
                // move.
                overScrollOffsetPercentage = currentOverScrollOffset + (0 - currentOverScrollOffset) * percentage;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isDoingAnimation = true;
                if (mDownArrowAnimListener != null) {
                    mDownArrowAnimListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isDoingAnimation = false;
                backgroundVisible = true;
                if (mDownArrowAnimListener != null) {
                    mDownArrowAnimListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isDoingAnimation = false;
                if (mDownArrowAnimListener != null) {
                    mDownArrowAnimListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Fully visible target: it keeps the current top row, −offset/height rounded up when moving
     * down and down when moving up; e.g. offset −250, height 100 → 3 or 2. Target above the band:
     * it becomes the top row. Target below the band: it becomes row nine, index − 8. The result is
     * clamped to [0, size−1], and a zero item height gives 0.
     */
    private int calculateFinalFirstIndexByDirection(int index, int direction, RectF currentRectF, RectF itemRectF) {
        int topItemIndex = 0;
        if (0 != itemRectF.height()) {
            if (isContainItemRectF(currentRectF)) {
                if (direction > 0) {
                    topItemIndex = (int) Math.ceil(-offset / itemRectF.height());
                } else {
                    topItemIndex = (int) Math.floor(-offset / itemRectF.height());
                }
            } else {
                if (currentRectF.top < mScrollOverLength) {
                    topItemIndex = index;
                } else if (currentRectF.bottom > getHeight() - mScrollOverLength) {
                    if (index - 9 + 1 > 0) {
                        topItemIndex = index - 9 + 1;
                    } else {
                        topItemIndex = 0;
                    }
                }
            }
        }
        if (topItemIndex < 0) {
            topItemIndex = 0;
        } else if (topItemIndex > animationAdapter.size() - 1) {
            topItemIndex = animationAdapter.size() - 1;
        }
        LogUtils.debug("TabContainer", "calculateFinalFirstIndexByDirection: topItemIndex = " + topItemIndex + " offset = " + offset + " itemRectF = " + itemRectF + " currentRectF = " + currentRectF, new Object[0]);
        return topItemIndex;
    }

    /**
     * Target top = margin + height × (index − top row). Example: margin 60, height 100, index 12,
     * top row 4 → 860..960. Left and right stay 0, since only the vertical span is used.
     */
    private RectF calculateItemFinalRectFAtIndexByDirection(int index, int topItemIndex, RectF itemRectF) {
        RectF rectF = new RectF();
        rectF.top = mScrollOverLength + itemRectF.height() * (index - topItemIndex);
        rectF.bottom = mScrollOverLength + itemRectF.height() * (index + 1 - topItemIndex);
        LogUtils.debug("TabContainer", "calculateItemFinalRectFAtIndexByDirection:rectF = " + rectF, new Object[0]);
        return rectF;
    }

    /**
     * top = offset + bounce × height + margin + height × index. Example: offset −300, no bounce,
     * margin 60, height 100, index 5 → 260..360. Outside vertical orientation it returns the
     * unchanged copy.
     */
    private RectF calculateItemCurrentRectFAtIndex(int index, RectF itemRectF) {
        RectF currentRectF = new RectF(itemRectF);
        if (orientation == Orientation.VERTICAL) {
            currentRectF.top = offset + itemRectF.height() * overScrollOffsetPercentage + mScrollOverLength + itemRectF.height() * index;
            currentRectF.bottom = offset + itemRectF.height() * overScrollOffsetPercentage + mScrollOverLength + itemRectF.height() * (index + 1);
        }
        return currentRectF;
    }

    /**
     * True when the rect lies entirely between the two margin bands; outside vertical orientation
     * it always returns true.
     */
    private boolean isContainItemRectF(RectF currentItemRectF) {
        boolean isContain = true;
        if (orientation == Orientation.VERTICAL) {
            if (currentItemRectF.top >= mScrollOverLength && currentItemRectF.bottom <= getHeight() - mScrollOverLength) {
                isContain = true;
            } else {
                isContain = false;
            }
        }
        return isContain;
    }

    /**
     * Cancelling runs onAnimationCancel, which clears isDoingAnimation before the field is
     * dropped.
     */
    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Returns only the item size, anchored at the origin. In vertical orientation a MATCH_PARENT
     * height splits the space left after both margins and nine paddings: height 1080, margin 60,
     * padding 10 → (1080−120−90)/9 ≈ 96.7. Item positions step by this height alone, so padding
     * only shrinks each item.
     */
    private RectF getItemRectF(ChildLayoutParams childLayoutParams) {
        float childWidth = 0.0f;
        float childHeight = 0.0f;
        if (orientation == Orientation.VERTICAL) {
            //处理height
            if (childLayoutParams.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeight = (getHeight() - mScrollOverLength * 2 - childLayoutParams.getPadding() * 9) / 9;
            } else {
                childHeight = childLayoutParams.getHeight();
            }
            //处理width
            if (childLayoutParams.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidth = getWidth();
            } else {
                // A fixed width is capped at the view's width.
                childWidth = childLayoutParams.getWidth() > getWidth() ? getWidth() : childLayoutParams.getWidth();
            }
        } else if (orientation == Orientation.HORIZONTAL) {
            //处理height
            if (childLayoutParams.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeight = getHeight();
            } else {
                childHeight = childLayoutParams.getHeight() > getHeight() ? getHeight() : childLayoutParams.getHeight();
            }
            //处理width
            if (childLayoutParams.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidth = (getWidth() - mScrollOverLength * 2 - animationAdapter.pageSize() * childLayoutParams.getPadding()) / animationAdapter.pageSize();
            } else {
                childWidth = childLayoutParams.getWidth();
            }
        }
        return new RectF(0.0f, 0.0f, childWidth, childHeight);
    }

    /**
     * Does not invalidate, so the new margin shows on the next draw.
     */
    public void setScrollOverLength(float scrollOverLength) {
        mScrollOverLength = scrollOverLength;
    }

    public void setFocusMoveDuration(long focusMoveDuration) {
        mFocusMoveDuration = focusMoveDuration;
    }

    /**
     * Does not reset offset, itemIndex or the pending request, and does not redraw.
     */
    public void setAnimationAdapter(AnimationAdapter animationAdapter) {
        this.animationAdapter = animationAdapter;
    }

    public void setArrowAnimListener(Animator.AnimatorListener listener) {
        mDownArrowAnimListener = listener;
    }

    public void setIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
        mOnIndexChangeListener = onIndexChangeListener;
    }

    private float getOverScrollLength() {
        return mScrollOverLength;
    }

    /**
     * The state is passed to the adapter as its int value; this method returns only FOCUS or NONE.
     */
    public STATE getState() {
        return isFocused() ? STATE.FOCUS : STATE.NONE;
    }

    /**
     * Uses the adapter's pageSize(). startIndex is the top row, rounded from |offset|. Example:
     * pageSize 12, height 100, offset −200 → startIndex 2, and 2+9 < 12 gives false.
     */
    public boolean isBottomItemVisible() {
        if (animationAdapter != null) {
            int pageSize = animationAdapter.pageSize();
            if (pageSize > 9) {
                ChildLayoutParams childLayoutParams = animationAdapter.getChildLayoutParams();
                RectF itemRectF = getItemRectF(childLayoutParams);
                int startIndex = (int) ((Math.abs(offset) + 0.5) / itemRectF.height());
                if (startIndex + 9 < pageSize) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops both listeners and the focus listener so they get no callbacks after removal.
     */
    public void onRemovedFromParent() {
        mOnIndexChangeListener = null;
        mDownArrowAnimListener = null;
        setOnFocusChangeListener(null);
    }

    /**
     * Sets the index at once but lays out later through postRunnable; an out-of-range index may be
     * dropped by its rules.
     */
    public void setHomeIndex(int firstIndex) {
        setItemIndex(firstIndex);
        postRunnable(new PostScrollRunnable(firstIndex) {
            @Override
            void scroll() {
                scrollToCenterIndexWithoutAnimation();
            }
        });
    }

    /**
     * Uses the same three cases as keyEventToIndex, but without the margin term, because
     * backgroundOffset is assigned directly here. Example: total 20, index 10 → offset −600,
     * highlight 400. Any bounce is cleared.
     */
    private void scrollToCenterIndexWithoutAnimation() {
        if (animationAdapter != null) {
            LogUtils.debug("TabContainer", "scrollToCenterIndexWithoutAnimation:itemIndex = " + itemIndex, new Object[0]);
            final int pageSize = 9;
            int totalSize = animationAdapter.size();
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            float finalOffset;
            float finalBackgroundOffset;
            if (itemIndex + 1 > pageSize / 2 && itemIndex + 1 + pageSize / 2 < totalSize) {
                finalOffset = -(itemIndex - pageSize / 2) * itemRectF.height();
                finalBackgroundOffset = pageSize / 2 * itemRectF.height();
            } else if (itemIndex + 1 > pageSize / 2 && totalSize > pageSize) {
                finalOffset = -(totalSize - pageSize) * itemRectF.height();
                finalBackgroundOffset = (itemIndex + pageSize - totalSize) * itemRectF.height();
            } else {
                finalOffset = 0.0f;
                finalBackgroundOffset = itemIndex * itemRectF.height();
            }
            setOffset(finalOffset);
            backgroundOffset = finalBackgroundOffset;
            LogUtils.debug("TabContainer", "scrollToCenterIndexWithoutAnimation:offset = " + offset + " backgroundOffset = " + backgroundOffset, new Object[0]);
            overScrollOffsetPercentage = 0.0f;
            invalidate();
        }
    }

    @Override
    public void onIndexChanged(int lastIndex, int index) {
        if (mOnIndexChangeListener != null)
            mOnIndexChangeListener.onIndexChanged(lastIndex, index);
    }

    @Override
    public void scrollY(float y) {
        if (animationAdapter != null) {
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            RectF toRectF = calculateItemCurrentRectFAtIndex(itemIndex, itemRectF);
            int topItemIndex = calculateFinalFirstIndexByDirection(itemIndex, 0, toRectF, itemRectF);
            int targetIndex = (int) (topItemIndex + (y - mScrollOverLength) / itemRectF.height());
            Log.d("TabContainer", "onHoverEvent: targetIndex = " + targetIndex);
            if (targetIndex != itemIndex) {
                scrollToIndex(targetIndex);
            }
            // Turns touch-mode focus on briefly so requestFocus also works in touch mode, then
            // restores the setting from init().
            setFocusableInTouchMode(true);
            requestFocus();
            setFocusableInTouchMode(false);
        }
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        VoiceRegBag regBag = null;
        if (animationAdapter != null && animationAdapter instanceof SimpleAnimationAdapter) {
            SimpleAnimationAdapter simpleAnimationAdapter = (SimpleAnimationAdapter) animationAdapter;

            regBag = new VoiceRegBag();
            HashMap<String, List<String>> cmds = VoiceTagRepository.getInstance().getPageNextPrevRegBag(getContext()).getCommands();

            VoiceTagRepository.getInstance().getVoiceIndexPrev();
            for (int i = 0; i < simpleAnimationAdapter.size(); i++) {
                List<String> keywords = new ArrayList<>();
                String itemtitle = (String) simpleAnimationAdapter.getItemAtIndex(i);
                keywords.add(itemtitle);
                cmds.put(itemtitle, keywords);
            }
            regBag.addCommands(cmds);
        }
        return regBag;
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        VoiceExecuteResult result = VoiceExecuteResult.create(false, command);
        if (animationAdapter != null && animationAdapter instanceof SimpleAnimationAdapter) {
            SimpleAnimationAdapter simpleAnimationAdapter = (SimpleAnimationAdapter) animationAdapter;
            int index;
            for (index = 0; index < simpleAnimationAdapter.size(); index++) {
                String itemName = (String) simpleAnimationAdapter.getItemAtIndex(index);
                if (command.contains(itemName)) {
                    break;
                }
            }
            postKeyRunnable(index);
            result.setExecuted(true);
        }
        return result;
    }

    /**
     * Out-of-range values are ignored without clamping, but the view is still redrawn. Example:
     * size 12, height 100 → only values in [−300, 0] are stored.
     */
    void setOffset(float offset) {
        if (animationAdapter != null) {
            RectF itemRectF = getItemRectF(animationAdapter.getChildLayoutParams());
            if (offset <= 0 && offset >= -itemRectF.height() * (animationAdapter.size() - 9)) {
                this.offset = offset;
            }
            invalidate();
        }
    }

    /**
     * No bounds check and no listener call; callers notify on their own.
     */
    void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.debug("TabContainer", "onMeasure", new Object[0]);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.debug("TabContainer", "onLayout", new Object[0]);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtils.debug("TabContainer", "onSizeChanged", new Object[0]);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        boolean flag = true;
        Log.d("TabContainer", "onHoverEvent: " + event.getAction());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                if (rect.contains((int) x, (int) y)) {
                    Log.d("TabContainer", "onHoverEvent: contains y = " + y);
                    mScrollHandler.removeMessages(ScrollHandler.MSG_HOVER_SCROLL);
                    Message msg = mScrollHandler.obtainMessage(ScrollHandler.MSG_HOVER_SCROLL);
                    // Autoboxed to Float; ScrollHandler unboxes it with a cast.
                    msg.obj = y;
                    mScrollHandler.sendMessageDelayed(msg, 100);
                }

                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                mScrollHandler.removeMessages(ScrollHandler.MSG_HOVER_SCROLL);

                clearFocus();
                break;
            default:
                flag = super.onHoverEvent(event);
                break;
        }
        return flag;
    }

    /**
     * init() sets VERTICAL, and no method here changes it.
     */
    public enum Orientation {
        HORIZONTAL, VERTICAL;
    }

    /**
     * The int value is what the adapter receives in its draw calls.
     */
    public enum STATE {
        NONE(0), FOCUS(1), CLICKED(2);
        private final int state;

        STATE(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Sets executed before scroll() runs, so postRunnable can tell a finished request from a
     * pending one. Subclasses override scroll() with the action to perform.
     */
    private static abstract class PostScrollRunnable implements Runnable {
        final int toIndex;
        boolean executed = false;

        PostScrollRunnable(int toIndex) {
            this.toIndex = toIndex;
        }

        public int getToIndex() {
            return toIndex;
        }

        @Override
        public void run() {
            executed = true;
            scroll();
        }

        abstract void scroll();
    }

    /**
     * Holds the listener weakly, so a delayed hover message does not keep the view reachable. It
     * runs on the looper of the thread that built the view.
     */
    private static class ScrollHandler extends Handler {

        static final int MSG_HOVER_SCROLL = 1001;

        private final WeakReference<ScrollListener> scrollListenerWeakReference;

        public ScrollHandler(ScrollListener scrollListener) {
            this.scrollListenerWeakReference = new WeakReference<>(scrollListener);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a Float; any other type fails this cast.
            float y = (float) msg.obj;
            ScrollListener scrollListener = scrollListenerWeakReference.get();
            if (scrollListener != null) {
                scrollListener.scrollY(y);
            }
        }
    }

}
