/*
 * Draws a D-pad driven list of tabs inside one custom View, and hands all painting of items, gaps
 * and the focus highlight to an AnimationAdapter. In vertical mode, up and down change the
 * selected index. The container then does one of three things: it slides the highlight to the new
 * item, scrolls the whole content by one item when the new item would leave the view, or plays a
 * short bounce at either end of the list. Each animation works by updating the shared fields
 * offset, focusBackgroundPercentage or overScrollOffset and calling invalidate, and onDraw turns
 * those fields into rectangles for the highlight and each visible item. An adapter must be set
 * before anything is drawn or scrolled, and key presses are swallowed while any animation runs.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvezo.ott.launcher.ui.view.widget.tab.adapter.AnimationAdapter;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Positions are measured along the scroll axis from the view's leading edge: item i starts at i *
 * (item size + padding) + offset + the overscroll margin, and offset goes down by one step each
 * time the content scrolls forward.
 */
public class TabContainer extends View {
    /**
     * 当前Item的索引值
     */
    private int mIndex;
    /**
     * 上次Item的索引值
     */
    private int mLastIndex;

    /**
     * 超出边界弹性动画的时间
     */
    private long mScrollDuration;

    /**
     * focusBackground 移动的时间
     */
    private long mFocusMoveDuration;
    /**
     * offset 用于记录整个内容的偏移
     */
    private float offset;

    /**
     * 聚焦的动画插值器
     */
    private Interpolator focusAnimationInterpolator;

    /**
     * 超出边界的弹性动画插值器
     */
    private Interpolator overScrollAnimationInterpolator;

    /**
     * 切换tabs的方向
     */
    private Orientation orientation;

    /**
     * 表示focus的Background移动的百分比
     * 例如-1 表示从当前Focus到上一个Focus
     * 2 表示从当前Focus到下下个Focus
     */
    private float focusBackgroundPercentage;

    /**
     * 包含动画偏移等处理之后的真实计算出来的Focus Background
     */
    private FocusBackgroundRectF focusBackgroundRectF;
    /**
     * 是否正在执行动画
     */
    private boolean isDoingAnimation;

    /**
     * Dim Focus Background
     */
    public boolean dismissFocusBackground;

    /**
     * 超出动画的偏移量
     */
    private float overScrollOffset;

    /**
     * 超出边界的值
     */
    private float mScrollOverLength = 0;

    /**
     * AnimationAdapter 用于实现Background、ItemBackground，Item的绘制
     */
    private AnimationAdapter animationAdapter;

    /**
     * Called as soon as an up or down move's animation has started, with the index already
     * updated, not when the animation ends; a bounce at either end never calls it.
     */
    private OnIndexChangeListener mOnIndexChangeListener;

    /**
     * Attached only to offset-scroll animations; highlight-only moves and end-of-list bounces
     * never reach it.
     */
    private Animator.AnimatorListener mDownArrowAnimListener;

    private static final StringBuffer logBuffer = new StringBuffer();

    public TabContainer(Context context) {
        super(context);
        init();
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Index 0 with lastIndex -1 and percentage 1 puts the highlight on item 0, since -1 * step + 1
     * * step = 0 past the margin. Being focusable in touch mode too lets the view take focus and
     * receive D-pad keys.
     */
    private void init() {
        mIndex = 0;
        mLastIndex = -1;
        mScrollDuration = 300;
        mFocusMoveDuration = 240;
        offset = 0;
        focusAnimationInterpolator = new FastOutLinearInInterpolator();
        overScrollAnimationInterpolator = new DecelerateInterpolator();
        orientation = Orientation.VERTICAL;
        focusBackgroundPercentage = 1.0F;
        focusBackgroundRectF = new FocusBackgroundRectF();
        isDoingAnimation = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        dismissFocusBackground = false;
    }
    /**
     * 如果改写了AnimationAdapter的size,或则 @see{{@link AnimationAdapter#pageSize()} }或则动画的size Size的参数
     * 请及时调用 invalidate 刷新View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationAdapter != null) {
            // Holding the adapter's monitor for the whole pass blocks other code that synchronizes
            // on the same adapter until drawing ends; the highlight is painted first so the items
            // draw over it.
            synchronized (animationAdapter) {
                ChildLayoutParams layoutParams = animationAdapter.getChildLayoutParams();
                RectF rectF = getItemRectF(layoutParams);
                drawFocusItemBackground(rectF, layoutParams.getPadding(), canvas);
                drawItemAndGap(rectF, layoutParams.getPadding(), canvas);
            }
        }
    }

    private void drawFocusItemBackground(RectF rectF, int padding, Canvas canvas) {
        if (animationAdapter != null) {
            RectF focusBackgroundRectF = getFocusBackgroundRectF(offset, padding, focusBackgroundPercentage, mLastIndex, mIndex, rectF);
            // dismissFocusBackground only hides the highlight; the index, the animations and item
            // drawing carry on as before.
            if (focusBackgroundRectF != null && animationAdapter != null && !dismissFocusBackground) {
                animationAdapter.drawBackgroundFromIndexToIndex(focusBackgroundRectF, 0.0F, 1.0F, getState().getState(), canvas, getContext());
            }
        }
    }

    /**
     * Recomputes the stored highlight rectangle, unless a scroll or bounce has locked it, then
     * returns it shifted by overScrollOffset along the scroll axis.
     */
    private RectF getFocusBackgroundRectF(float offset, int padding, float focusBackgroundPercentage, int lastIndex, int index, RectF itemRectF) {
        focusBackgroundRectF.changeFocusBackgroundRectF(itemRectF, padding, focusBackgroundPercentage, offset, getOverScrollLength(), index, lastIndex, orientation);
        // The shift goes onto a copy because the stored rectangle is reused on every frame while
        // locked; shifting it in place would add the bounce offset again on each frame.
        RectF result = new RectF(focusBackgroundRectF.getFocusBackgroundRectF());
        if (orientation == Orientation.VERTICAL) {
            result.top += overScrollOffset;
            result.bottom += overScrollOffset;
        } else if (orientation == Orientation.HORIZONTAL) {
            result.left += overScrollOffset;
            result.right += overScrollOffset;
        }
        return result;
    }

    /**
     * Only one listener is kept, and each call replaces the one before.
     */
    public void setIndexChangeListener(OnIndexChangeListener onIndexChangeListener){
        this.mOnIndexChangeListener = onIndexChangeListener;
    }

    /**
     * Places every item along the scroll axis and gives the adapter two rectangles for each: its
     * full position, and the part inside the band between the two margins, which is also used as
     * the clip. Items lying wholly outside that band are skipped.
     */
    private void drawItemAndGap(RectF rectF, int padding, Canvas canvas) {
        if (animationAdapter != null) {
            if (orientation == Orientation.VERTICAL) {
                for (int i = 0; i < animationAdapter.size(); ++i) {

                    RectF itemRectF = calculateItemRectFAtIndex(offset, padding, i,
                            rectF, orientation);
                    float overLength = getOverScrollLength();

                    // Example with a 900-pixel view and a 30-pixel margin: an item spanning 850 to
                    // 950 passes (950 > 30 and 850 < 870), is cut to 850–870 and is drawn in part.
                    if (itemRectF.bottom > overLength &&
                            itemRectF.top < (getHeight() - overLength)) {
                        RectF rectCanvas = cutRectF(itemRectF, orientation, overLength);
                        // save and restore keep this clip to one item, so later items and gaps are
                        // not cut by it.
                        canvas.save();
                        canvas.clipRect(rectCanvas);
                        animationAdapter.drawItemAtIndex(itemRectF, rectCanvas, getState().getState(), i, mIndex, mLastIndex, focusBackgroundPercentage, canvas, getContext());
                        canvas.restore();
                    }
                    // Gaps sit only between items, so none follows the last one.
                    if (i != (animationAdapter.size() - 1)) {
                        RectF gapRectF = calculateGapRectFAfterIndex(itemRectF, padding, orientation);
                        if (gapRectF.bottom > overLength
                                && itemRectF.top < (getHeight() - overLength)) {
                            animationAdapter.drawPaddingAfterIndex(gapRectF, canvas);
                        }
                    }
                    // With a non-negative item size and padding, later items lie further down, so
                    // once one starts at or below the bottom edge the loop can stop; the
                    // horizontal loop has no such exit and visits every item.
                    if (itemRectF.top >= getHeight()) {
                        break;
                    }
                }
            } else if (orientation == Orientation.HORIZONTAL) {
                for (int i = 0; i < animationAdapter.size(); ++i) {
                    RectF itemRectF = calculateItemRectFAtIndex(offset, padding, i,
                            rectF, orientation);
                    float overLength = getOverScrollLength();
                    if (itemRectF.right > overLength &&
                            itemRectF.left < (getWidth() - overLength)) {
                        RectF temp = cutRectF(itemRectF, orientation, overLength);
                        canvas.save();
                        canvas.clipRect(temp);
                        animationAdapter.drawItemAtIndex(itemRectF, temp, getState().getState(), i, mIndex, mLastIndex, focusBackgroundPercentage, canvas, getContext());
                        canvas.restore();
                    }
                    if (i != (animationAdapter.size() - 1)) {
                        RectF gapRectF = calculateGapRectFAfterIndex(itemRectF, padding, orientation);
                        if (gapRectF.right > overLength &&
                                gapRectF.left < (getWidth() - overLength)) {
                            animationAdapter.drawPaddingAfterIndex(gapRectF, canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Trims a copy of an item rectangle to the band inside the margins, and trims just one edge:
     * the leading edge is checked first, and the trailing edge only when the leading edge is
     * already inside.
     */
    private RectF cutRectF(RectF rectF,Orientation orientation,float cutLength){
        RectF temp = new RectF(rectF);
        if(orientation == Orientation.VERTICAL){
            if(temp.top < cutLength){
                temp.top = cutLength;
            }else if(temp.bottom > (getHeight() - cutLength)){
                temp.bottom = getHeight() - cutLength;
            }
        }else if(orientation == Orientation.HORIZONTAL){
            if(temp.left < cutLength){
                temp.left = cutLength;
            }else if(temp.right > (getWidth() - cutLength)){
                temp.right = getWidth() - cutLength;
            }
        }
        return temp;
    }

    /**
     * Gives only NONE or FOCUS; CLICKED is never returned here. The adapter receives the int code,
     * not the enum.
     */
    public STATE getState(){
        return isFocused() ? STATE.FOCUS : STATE.NONE;
    }

    public enum STATE{
        NONE(0),
        FOCUS(1),
        CLICKED(2);

        private final int state;

        STATE(int state){
            this.state = state;
        }

        public int getState(){
            return state;
        }
    }

    private RectF calculateGapRectFAfterIndex(RectF itemRectF, int padding, Orientation orientation) {
        RectF result = new RectF();

        return result;
    }
    /**
     * 计算DraweRect
     *
     * @param offset      Item Offset 偏聚焦回移而表示的偏移量
     * @param padding     Item的间隔
     * @param index       表示当前的Index 从0开始
     * @param layoutRectF Item本身的宽高
     * @param orientation 是垂直还是水平方向的方式
     * @return 返回的是整体的Draw Rect的坐标
     */
    private RectF calculateItemRectFAtIndex(float offset, int padding, int index,
                                            RectF layoutRectF, Orientation orientation) {

        RectF result = new RectF();
        float overScrollLength = getOverScrollLength();
        if (orientation == Orientation.VERTICAL) {
            result.left = layoutRectF.left;
            // Example with height 100, padding 10, offset -110, a 30-pixel margin and no bounce:
            // item 3 starts at 3 * 110 - 110 + 30 = 250. During a bounce the items move half of
            // overScrollOffset in the opposite direction to the highlight, which moves by the full
            // amount.
            result.top = (index * (padding + layoutRectF.height())) + offset + overScrollLength - overScrollOffset * 0.5F;
            result.right = layoutRectF.right;
            result.bottom = result.top + layoutRectF.height();
        } else if (orientation == Orientation.HORIZONTAL) {
            // Same formula along x, using the item width.
            result.left = (index * (padding + layoutRectF.width())) + offset + overScrollLength - overScrollOffset * 0.5F;
            result.top = layoutRectF.top;
            result.right = result.left + layoutRectF.width();
            result.bottom = layoutRectF.bottom;
        }
        return result;
    }

    /**
     * 获取每一个Item的宽高
     * -1 表示按一屏的大小计算
     */
    private RectF getItemRectF(ChildLayoutParams layoutParams) {
        float width = 0;
        float height = 0;

        float overScrollLength = getOverScrollLength();

        if (orientation == Orientation.VERTICAL) {
            if (layoutParams.getHeight() == -1) {
                // Height -1 splits what is left after both margins and nine paddings into nine
                // equal rows; a 900-pixel view with 30-pixel margins and no padding gives (900 -
                // 60) / 9 ≈ 93.3 per row.
                height = (getHeight() - 2 * overScrollLength - layoutParams.getPadding() * (9)) / 9.0F;
            } else {
                height = layoutParams.getHeight();
            }
            // Across the scroll axis -1 fills the view and a fixed size is capped at the view's
            // size; along the axis a fixed size is used as given.
            if (layoutParams.getWidth() == -1) {
                width = getWidth();
            } else {
                width = layoutParams.getWidth() > getWidth() ? getWidth() : layoutParams.getWidth();
            }
        } else if (orientation == Orientation.HORIZONTAL) {
            if (layoutParams.getHeight() == -1) {
                height = getHeight();
            } else {
                height = layoutParams.getHeight() > getHeight() ? getHeight() : layoutParams.getHeight();
            }
            if (layoutParams.getWidth() == -1) {
                // Width -1 divides the space inside the margins into pageSize columns; with a
                // pageSize of 0 this float division gives infinity or NaN rather than throwing.
                width = (getWidth() - 2 * overScrollLength - animationAdapter.pageSize() * layoutParams.getPadding()) / animationAdapter.pageSize();
            } else {
                width = layoutParams.getWidth();
            }
        }
        RectF rectF = new RectF(0, 0, width, height);
        return rectF;
    }

    /**
     * 必须要设置
     */
    public void setAnimationAdapter(AnimationAdapter adapter) {
        this.animationAdapter = adapter;
        // With null, onDraw draws nothing and onKeyDown passes every key to super.
        if(this.animationAdapter != null){
            this.animationAdapter.setViewReference(this);
        }
        invalidate();
    }

    /**
     * Sets the duration of both the highlight move and the offset scroll; the end-of-list bounce
     * keeps its own 300 ms.
     */
    public void setFocusMoveDuration(int millis){
        this.mFocusMoveDuration = millis;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.error("TabContainer","onKeyDown: height = " + getHeight() + ";KeyEvent = " + event);
        // Every key, not just the D-pad, is consumed while an animation runs, so presses that
        // arrive mid-animation are dropped, not queued.
        if (isDoingAnimation) {
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (animationAdapter != null) {
                    // In vertical mode DOWN and UP return early. Otherwise each case falls through
                    // to the next, the horizontal branches do nothing, and the key reaches
                    // super.onKeyDown.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (orientation == Orientation.VERTICAL) {
                                downScroll();
                                return true;
                            }
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (orientation == Orientation.VERTICAL) {
                                upScroll();
                                return true;
                            }
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (orientation == Orientation.HORIZONTAL) {

                            }
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (orientation == Orientation.HORIZONTAL) {

                            }
                            break;
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Moves the selection up one item, or bounces at index 0 with the index unchanged. The index
     * pair is updated first because the animation and the listener read it. The adapter is read
     * here without a null check, so one must be set before this is called directly.
     */
    public void upScroll() {
        ChildLayoutParams layoutParams = animationAdapter.getChildLayoutParams();
        int padding = layoutParams.getPadding();
        RectF rectF = getItemRectF(layoutParams);
        if (mIndex > 0) {
            mLastIndex = mIndex;
            mIndex -= 1;
            RectF itemRectF = calculateItemRectFAtIndex(offset, padding, mIndex, rectF, orientation);
            // overScrollOffset is 0 whenever no bounce is running: it starts at 0, and each bounce
            // ends at 0. Keys are also ignored during a bounce. So for key input this test comes
            // down to whether the new item crosses the top or bottom edge of the view.
            if (itemRectF.top < rectF.height() * overScrollOffset
                    || itemRectF.bottom > getHeight() - rectF.height() * overScrollOffset) {
                // Passing mLastIndex - mIndex (+1 here) makes the content scroll down by one item
                // height plus padding.
                executeOffsetChangeAnimation(mLastIndex - mIndex, rectF.height());
            } else {
                // The new item is fully visible, so only the highlight moves.
                executeFocusBackgroundAnimation(mIndex, mLastIndex);
            }
            if(mOnIndexChangeListener != null){
                mOnIndexChangeListener.onIndexChanged(mLastIndex,mIndex);
            }
        } else {
            // A negative length makes the bounce push the highlight upward, past the first item.
            float overLength = -getOverScrollLength();
            executeOverScroll(overLength, orientation);
        }
    }

    /**
     * Mirror of upScroll for the next item. Example with a 900-pixel view, items 100 high, no
     * padding, offset 0 and no margin: moving to index 8 (800–900) only slides the highlight,
     * while index 9 (900–1000) fails bottom ≤ 900 and scrolls the content up by 100.
     */
    public void downScroll() {
        ChildLayoutParams layoutParams = animationAdapter.getChildLayoutParams();
        int padding = layoutParams.getPadding();
        RectF rectF = getItemRectF(layoutParams);
        if (mIndex < animationAdapter.size() - 1) {
            mLastIndex = mIndex;
            mIndex += 1;
            RectF itemRectF = calculateItemRectFAtIndex(offset, padding, mIndex, rectF, orientation);
            if (itemRectF.top < rectF.height() * overScrollOffset
                    || itemRectF.bottom > getHeight() - rectF.height() * overScrollOffset) {
                // mLastIndex - mIndex is -1, so the content scrolls up by one item height plus padding.
                executeOffsetChangeAnimation(mLastIndex - mIndex, rectF.height());
            } else {
                executeFocusBackgroundAnimation(mIndex, mLastIndex);
            }
            if(mOnIndexChangeListener != null){
                mOnIndexChangeListener.onIndexChanged(mLastIndex,mIndex);
            }
        } else {
            // A positive length pushes the highlight downward, past the last item.
            float overLength = getOverScrollLength();
            executeOverScroll(overLength, orientation);
        }
    }
    /**
     * 在边界超出的时候调用该方法
     * FocusBackground 随之移动，Item 以一半的幅度移动，然后恢复
     */
    private void executeOverScroll(final float overScrollLength, final Orientation orientation) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // With the default margin of 0 the bounce moves nothing, but it still runs for this
        // duration and blocks keys.
        animator.setDuration(mScrollDuration);
        animator.setInterpolator(overScrollAnimationInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // A triangle: 0 at the start, the full length halfway, 0 again at the end. With a
                // 30-pixel margin the highlight peaks 30 pixels out and the items 15 pixels the
                // other way.
                overScrollOffset = (1 - Math.abs(2 * value - 1)) * overScrollLength;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isDoingAnimation = true;
                // Locking freezes the stored highlight, so during the bounce it moves only by the
                // overScrollOffset shift applied to its copy.
                focusBackgroundRectF.lock();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isDoingAnimation = false;
                focusBackgroundRectF.unlock();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isDoingAnimation = false;
                focusBackgroundRectF.unlock();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 只执行偏移量变化的动画
     */
    private void executeOffsetChangeAnimation(final int changeIndex, float length) {
        LogUtils.error("TabContainer","executeOffsetChangeAnimation changeIndex = " + changeIndex + " length =  " + length);
        // Works with the lock below. A percentage of -changeIndex makes the highlight, once
        // unlocked, land on the same screen spot it held before. Example: downScroll from 2 to 3
        // (changeIndex -1, step s) lowers offset by s, and 2s + (offset - s) + 1 * s = 2s +
        // offset, the old spot, which is where item 3 now sits.
        focusBackgroundPercentage = -changeIndex;
        // Shifts by changeIndex item lengths, each including the padding between items.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, offset + changeIndex * (length + animationAdapter.getChildLayoutParams().getPadding()));
        animator.setDuration(mFocusMoveDuration);
        animator.setInterpolator(focusAnimationInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isDoingAnimation = true;
                // While locked the highlight stays still and the items slide under it.
                focusBackgroundRectF.lock();
                if(mDownArrowAnimListener != null){
                    // Added from inside the start callback and removed on end or cancel, so it is
                    // attached only while an offset scroll runs.
                    animation.addListener(mDownArrowAnimListener);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isDoingAnimation = false;
                focusBackgroundRectF.unlock();
                if(mDownArrowAnimListener != null){
                    animation.removeListener(mDownArrowAnimListener);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isDoingAnimation = false;
                focusBackgroundRectF.unlock();
                if(mDownArrowAnimListener != null){
                    animation.removeListener(mDownArrowAnimListener);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 移动FocusBackground
     */
    private void executeFocusBackgroundAnimation(int index, int lastIndex) {

        //Execute focus background move anim
        ValueAnimator animator = ValueAnimator.ofFloat(0, index - lastIndex);
        // The percentage counts steps from lastIndex, so animating it from 0 to index - lastIndex
        // (+1 or -1 here) slides the highlight from the old item to the new one; the final value
        // stays set for later frames.
        animator.setDuration(mFocusMoveDuration);
        animator.setInterpolator(focusAnimationInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                focusBackgroundPercentage = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // No lock here: the highlight has to be recomputed on every frame from the
                // changing percentage.
                isDoingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isDoingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isDoingAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Sets the margin kept at both ends of the scroll axis. It pushes the first item inward,
     * bounds the band that items are clipped to, and sets the bounce size.
     */
    public void setScrollOverLength(float length){
        this.mScrollOverLength = length;
    }

    private float getOverScrollLength() {
        return mScrollOverLength;
    }

    public int getCurrentIndex(){
        return mIndex;
    }

    public void setArrowAnimListener(Animator.AnimatorListener arrowAnimListener){
        this.mDownArrowAnimListener = arrowAnimListener;
    }

    @Override
    protected void onAttachedToWindow() {
        log("TabContainer", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // getHeight and getWidth still hold the last layout's size at this point, so this logs the
        // previous size, and zeros before the first layout.
        log("TabContainer","onMeasure " + getHeight() + "," + getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log("TabContainer","onLayout (" + changed + "," +
                left + "," +
                top + "," +
                right + "," +
                bottom + ")");
        super.onLayout(changed, left, top, right, bottom);
    }

    private void log(String tag, String msg) {
        LogUtils.error(tag,msg);
    }

    /**
     * Owns the single highlight rectangle reused across frames; while locked,
     * changeFocusBackgroundRectF leaves it as it is, so it keeps the last position computed before
     * the lock.
     */
    private static final class FocusBackgroundRectF{
        RectF rectF = new RectF();
        boolean lock = false;

        RectF getFocusBackgroundRectF(){
            return rectF;
        }

        void changeFocusBackgroundRectF(RectF itemRectF, int padding, float focusBackgroundPercentage,
                                        float offset, float overScrollLength, int index, int lastIndex,
                                        Orientation orientation){
            if(!lock){
                float height = itemRectF.height();
                float width = itemRectF.width();
                if (orientation == Orientation.VERTICAL){
                    // lastIndex steps plus percentage steps, one step being item size plus
                    // padding, then shifted by offset and the margin. With lastIndex 2 and
                    // percentage 0.5 the highlight sits halfway between items 2 and 3. Unlike the
                    // items, it takes no half bounce shift here.
                    float top = lastIndex * (padding + height)+ offset +
                            ((padding + height) * focusBackgroundPercentage) + overScrollLength;
                    rectF.left = itemRectF.left;
                    rectF.top = top;
                    rectF.right = itemRectF.right;
                    rectF.bottom = top + height;
                }else if(orientation == Orientation.HORIZONTAL){
                    float left = lastIndex * (padding + width) + offset
                            + ((padding + width) * focusBackgroundPercentage) + overScrollLength;
                    rectF.left = left;
                    rectF.top = itemRectF.top;
                    rectF.right = left + width;
                    rectF.bottom = itemRectF.bottom;
                }
            }
        }

        void lock(){
            lock = true;
        }

        void unlock(){
            lock = false;
        }
    }

    /**
     * init always picks VERTICAL, and key handling acts only in that mode.
     */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
    }
}
