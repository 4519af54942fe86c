/*
 * A focus overlay that copies two other views onto its own canvas, grows them around their shared
 * position with a ValueAnimator, and frames the larger one with a white stroke, a shadow drawable
 * and optional shine effects. startDoubleScale measures both views in screen coordinates, turns
 * them into coordinates local to this view, hides the real views and starts the animator. Each
 * animator tick rewrites firstRectF, secondRectF and backgroundRectF, then invalidates, so onDraw
 * paints from those shared rects. The bits of animationFlag decide which effects run, and
 * resetDoubleScaleImmediately ends the effect and gives the hidden views back their alpha.
 */
package com.lanvezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.ShineEffect;
import com.lanvezo.widget.utils.ShineEffectFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Bits of animationFlag used below: 1 slides a background rect from the previous item, 2 scales to
 * 1.1, 4 skips drawing the copied views, 8 draws the background shine, 16 draws the frame shine,
 * 32 skips the stroke and shadow.
 */
public class DoubleScaleMoveDrawView extends View {
    private final Drawable mDrawableShadow;
    /**
     * Filled once from the shadow drawable, so its bounds can be pushed outside the target rect by
     * exactly that padding.
     */
    private final Rect drawablePadding = new Rect();
    private float quickPercentage;  // 快速缩放的放大比例,范围[0,1]
    private float slowPercentage;   // 慢速缩放的放大比例,范围[0,1]
    private boolean isFocused = false;
    private float firstViewAlpha, secondViewAlpha;
    private long duration = 150;
    /**
     * Weak references let the overlay keep drawing the items without holding them in memory once
     * their list drops them.
     */
    private WeakReference<View> firstWeakReference;
    private WeakReference<View> secondWeakReference;
    /**
     * All three rects are in this view's local coordinates and are rewritten on every animator
     * tick.
     */
    private final RectF firstRectF = new RectF();
    private final RectF secondRectF = new RectF();
    private final RectF backgroundRectF = new RectF();
    /**
     * End rect of the last background move, reused as the start of the next one; null means the
     * next move starts from the new item itself.
     */
    private RectF lastBackgroundRectF = null;
    private ValueAnimator valueAnimator;
    private Interpolator bgInterpolator = new LinearInterpolator();  //底层缩放插值器
    private long delayTime = 0;
    /**
     * When true, the real views are set to alpha 0 during the effect, so only the scaled copies
     * are visible.
     */
    private boolean hideScaleItem = true;
    /**
     * Screen rect of the second view from the last accepted call, used to ignore repeated calls
     * for an item that has not moved.
     */
    private Rect oriSecondRect = new Rect();
    private final ShineEffect shineBackgroundEffect;
    private final ShineEffect shineFrameEffect;
    /**
     * Shared by both shine effects; "frameWidthKey" starts at 8.
     */
    private final Map<String, Object> params;
    private final Paint makeUpPaint;
    /**
     * Repaints the overlay whenever an observed view reports a drawable change with a non-null
     * source.
     */
    private DrawableObserver drawableObserver = new DrawableObserver() {
        @Override
        public void onDrawableChanged(Object changedView) {
            if (changedView != null) {
                DoubleScaleMoveDrawView.this.invalidate();
            }
        }
    };
    /**
     * When false, onDraw skips the copied views and the stroke and shadow are drawn at alpha 0.
     */
    private boolean doAnimation = true;
    private int animationFlag;

    public DoubleScaleMoveDrawView(Context context) {
        this(context, null);
    }

    public DoubleScaleMoveDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleScaleMoveDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DeviceUtils.isLowEndDevice()) {
            animationFlag = 0x003;
        } else {
            animationFlag = 0x003;
        }

        // The shadow's padding is read once here, so replacing the drawable would also need
        // drawablePadding refreshed.
        mDrawableShadow = getResources().getDrawable(2130837632);
        mDrawableShadow.getPadding(drawablePadding);

        shineBackgroundEffect = ShineEffectFactory.INSTANCE.getShineEffect(ShineEffectFactory.TYPE.SHINE_BACKGROUND);
        shineFrameEffect = ShineEffectFactory.INSTANCE.getShineEffect(ShineEffectFactory.TYPE.SHINE_FRAME);
        params = new HashMap<>();
        params.put("frameWidthKey", 8);

        makeUpPaint = new Paint();
        makeUpPaint.setStrokeWidth(3);
        makeUpPaint.setStyle(Paint.Style.STROKE);
        makeUpPaint.setColor(Color.WHITE);

        // The overlay stays out of focus search, so it never takes focus from the items it
        // decorates.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Only the two saved alphas are kept across state loss; the rects, references and animator are
     * not.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superData = super.onSaveInstanceState();
        bundle.putParcelable("super_data", superData);

        // handle use data
        bundle.putFloat("firstViewAlpha", firstViewAlpha);
        bundle.putFloat("secondViewAlpha", secondViewAlpha);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle written by onSaveInstanceState; any other Parcelable
        // would fail this cast.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");

        // handle use data
        firstViewAlpha = bundle.getFloat("firstViewAlpha");
        secondViewAlpha = bundle.getFloat("secondViewAlpha");

        super.onRestoreInstanceState(superData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("DoubleScaleMoveDrawView", "onDraw: doAnimation = " + doAnimation);

        // Paint order sets the stacking: frame shine, enlarged second view, background shine,
        // stroke and shadow, then the first view on top.
        if (isFocused) {
            drawShineFrameEffect(canvas);
            // 标志位4: 不绘制放大的条目
            if (doAnimation && !containAnimation(4)) {
                drawSecondView(canvas);
            }

            drawShineBackgroundEffect(canvas);

            drawBlackCircle(canvas);

            if (doAnimation && !containAnimation(4)) {
                drawFirstView(canvas);
            }
        }
    }

    /**
     * With bit 1 the shine follows the sliding background rect, otherwise it follows the scaled
     * second view.
     */
    private void drawShineBackgroundEffect(Canvas canvas) {
        RectF targetRectF;
        if (containAnimation(1)) {
            targetRectF = backgroundRectF;
        } else {
            targetRectF = secondRectF;
        }
        if (containAnimation(8)) {
            shineBackgroundEffect.setParams(params);
            shineBackgroundEffect.setShader(targetRectF);
            shineBackgroundEffect.drawShineEffect(canvas, targetRectF);
            shineBackgroundEffect.invalidate(this);
        }
    }

    private void drawShineFrameEffect(Canvas canvas) {
        RectF targetRectF;
        if (containAnimation(1)) {
            targetRectF = backgroundRectF;
        } else {
            targetRectF = secondRectF;
        }
        if (containAnimation(16)) {
            shineFrameEffect.setParams(params);
            shineFrameEffect.setShader(targetRectF);
            shineFrameEffect.drawShineEffect(canvas, targetRectF);
            shineFrameEffect.invalidate(this);
        }

    }

    // 在目标矩形上画白色描边和阴影
    private void drawBlackCircle(Canvas canvas) {
        canvas.save();
        RectF targetRectF;
        if (containAnimation(1)) {
            targetRectF = backgroundRectF;
        } else {
            targetRectF = secondRectF;
        }
        if (!containAnimation(32)) {
            Log.d("DoubleScaleMoveDrawView", "drawBlackCircle: doAnimation = " + doAnimation);
            // With doAnimation off, the stroke and shadow are still drawn but at alpha 0, which
            // hides them.
            makeUpPaint.setAlpha(doAnimation?255:0);
            canvas.drawRect(targetRectF, makeUpPaint);
            mDrawableShadow.setAlpha(doAnimation?255:0);
            // Bounds grow by the drawable's own padding so the shadow sits outside the stroke; the
            // float edges are truncated to int.
            mDrawableShadow.setBounds(
                    (int)(targetRectF.left - drawablePadding.left),
                    (int)(targetRectF.top - drawablePadding.top),
                    (int)(targetRectF.right + drawablePadding.right),
                    (int)(targetRectF.bottom + drawablePadding.bottom));
            mDrawableShadow.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Translates to firstRectF and scales the view's own size onto it. Example: rect width 225
     * over a view width of 180 gives a scaleX of 1.25. The quickPercentage formula is kept only
     * when the view reports zero size.
     */
    private void drawFirstView(Canvas canvas) {
        View firstViewItem;
        if (firstWeakReference != null && null != (firstViewItem = firstWeakReference.get())) {
            canvas.save();
            canvas.translate(firstRectF.left, firstRectF.top);
            float scaleX = 1 + quickPercentage * 0.25f;
            float scaleY = 1 + quickPercentage * 0.25f;
            if (firstViewItem.getWidth() > 0) {
                scaleX = firstRectF.width() / firstViewItem.getWidth(); // 可以换成 getMeasuredWidth()
            }
            if (firstViewItem.getHeight() > 0) {
                scaleY = firstRectF.height() / firstViewItem.getHeight();
            }
            canvas.scale(scaleX, scaleY);
            firstViewItem.draw(canvas);
            canvas.restore();
        }
    }

    private void drawSecondView(Canvas canvas) {
        View secondViewItem;
        if (secondWeakReference != null && null != (secondViewItem = secondWeakReference.get())) {
            canvas.save();
            canvas.translate(secondRectF.left, secondRectF.top);
            // Starts at 1.0, or 1 + 0.1*slowPercentage when bit 1 is set, but any non-zero view
            // size replaces it with rect size over view size.
            float scaleX = 1 + (containAnimation(1) ? slowPercentage * (1.1f - 1) : 0);
            float scaleY = 1 + (containAnimation(1) ? slowPercentage * (1.1f - 1) : 0);
            if (secondViewItem.getWidth() > 0) {
                scaleX = secondRectF.width() / secondViewItem.getWidth();
            }
            if (secondViewItem.getHeight() > 0) {
                scaleY = secondRectF.height() / secondViewItem.getHeight();
            }
            canvas.scale(scaleX, scaleY);
            secondViewItem.draw(canvas);
            canvas.restore();
        }
    }

    // 开启缩放动画
    public void startDoubleScale(final View firstView, final View secondView) {
        // This local Rect shadows the secondRectF field; it holds screen coordinates until
        // startAnim shifts them.
        final Rect selfRect = new Rect();
        final Rect secondRectF = new Rect();
        if (secondView == null) {
            return;
        }
        Rect tempRect = new Rect();
        secondView.getGlobalVisibleRect(tempRect);
        // Calling again for the same second view at the same screen rect returns early, so
        // repeated focus events do not restart the animation.
        if (secondWeakReference != null && secondWeakReference.get() == secondView) {
            Log.d("DoubleScaleMoveDrawView", "startDoubleScale:  new = " + tempRect.toShortString()
                    + " old = " + oriSecondRect.toShortString());

            if (oriSecondRect != null && tempRect.equals(oriSecondRect)) {
                return;
            }
        }
        oriSecondRect = tempRect;
        if (secondView instanceof DrawableObservable) {
            drawableObserver.setDrawableObservable((DrawableObservable) secondView);
        }
        if (firstView instanceof DrawableObservable) {
            drawableObserver.setDrawableObservable((DrawableObservable) firstView);
        }
        if (containAnimation(8) && shineBackgroundEffect != null) {
            shineBackgroundEffect.resetAnimation();
        }
        // A zero alpha is not saved, so a view that is already hidden by an earlier call does not
        // overwrite the alpha to restore.
        if ( firstView != null && 0 != firstView.getAlpha() ) {
            firstViewAlpha = firstView.getAlpha();
        }
        if ( secondView != null && 0 != secondView.getAlpha() ) {
            secondViewAlpha = secondView.getAlpha();
        }


        // Bit 4 means the copies are not drawn, so in that case the real views stay visible.
        if ( hideScaleItem && !containAnimation(4)) {
            if (firstView != null) {
                firstView.setAlpha(0);
            }

            if (secondView != null) {
                secondView.setAlpha(0);
            }
        }

        // Moves the overlay to the top of its parent's child order, so its drawing covers its
        // sibling views.
        bringToFront();
        // False means the rects were unknown and a delayed retry will call startAnim itself.
        boolean immaltely = getRects(selfRect, secondRectF, firstView, secondView);
        if (immaltely) {
            startAnim(selfRect, secondRectF, firstView, secondView);
        }
    }

    private void startAnim(Rect selfRect, final Rect secondRectF, final View firstView,
                           final View secondView) {
        // Bit 2 sets the target growth of the second item; without it the item keeps its size and
        // only moves.
        final float scale;
        if (containAnimation(2)) {
            scale = 1.1f;
        } else {
            scale = 1f;
        }
        // Converts the item's screen rect into this view's local coordinates by subtracting the
        // overlay's own screen origin.
        secondRectF.left = secondRectF.left - selfRect.left;
        secondRectF.top = secondRectF.top - selfRect.top;
        secondRectF.right = secondRectF.right - selfRect.left;
        secondRectF.bottom = secondRectF.bottom - selfRect.top;

        LogUtils.debug("DoubleScaleMoveDrawView", "setCurrentItem startDoubleScale: " + secondRectF, new Object[0]);

        // 背景矩形从上一次的位置移动到当前条目放大后的位置
        RectF fromBackgroundRect = null;
        // The background slides from the stored end rect of the last move, or starts at the item
        // itself on the first move after a reset.
        if (containAnimation(1)) {
            if (lastBackgroundRectF != null) {
                fromBackgroundRect = lastBackgroundRectF;
            } else {
                fromBackgroundRect = new RectF(secondRectF);
            }
            // Becomes this move's target and the next move's origin; its edges are recomputed one
            // after another from the rect as it stands after each assignment.
            lastBackgroundRectF = new RectF(secondRectF);
            lastBackgroundRectF.left = lastBackgroundRectF.centerX() - lastBackgroundRectF.width() * scale / 2;
            lastBackgroundRectF.top = lastBackgroundRectF.centerY() - lastBackgroundRectF.height() * scale / 2;
            lastBackgroundRectF.right = lastBackgroundRectF.centerX() + lastBackgroundRectF.width() * scale / 2;
            lastBackgroundRectF.bottom = lastBackgroundRectF.centerY() + lastBackgroundRectF.height() * scale / 2;
        }
        final RectF finalFromBackgroundRect = fromBackgroundRect;
        final RectF finalToBackgroundRect = containAnimation(1) ?
                lastBackgroundRectF : null;
        firstWeakReference = new WeakReference<>(firstView);
        secondWeakReference = new WeakReference<>(secondView);
        // A 0 to 1 value over duration (150 ms by default); all shaping happens inside the update
        // listeners.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator()); // 实际插值器在Onupdate中
        if ( firstView != null ) {
            Rect fromViewRectF = new Rect();
            firstView.getGlobalVisibleRect(fromViewRectF);
            fromViewRectF.left = fromViewRectF.left - selfRect.left;
            fromViewRectF.right = fromViewRectF.right - selfRect.left;
            fromViewRectF.top = fromViewRectF.top - selfRect.top;
            fromViewRectF.bottom = fromViewRectF.bottom - selfRect.top;
            // 在动画上添加更新属性来控制放大缩小
            final Rect finalFromViewRectF = fromViewRectF;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation){
                    float percentage = (Float) animation.getAnimatedValue();
                    float centerX = secondRectF.centerX();
                    float centerY = secondRectF.centerY();
                    // The first view grows on quickPercentage, which goes through bgInterpolator,
                    // while the second view and the background use the raw fraction.
                    quickPercentage = bgInterpolator.getInterpolation(percentage);
                    slowPercentage = percentage;
                    // Grows around a fixed center. Example: a width of 200 with scale 1.1 is 210
                    // at the halfway point and 220 at the end.
                    float scaleWidth = secondRectF.width() * (1 + (scale - 1) * slowPercentage);
                    float scaleHeight = secondRectF.height() * (1 + (scale - 1) * slowPercentage);
                    float rectSpeedRight =  centerX + scaleWidth/2;
                    float rectSpeedBottom =  centerY + scaleHeight/2;

                    DoubleScaleMoveDrawView.this.secondRectF.right = rectSpeedRight;
                    DoubleScaleMoveDrawView.this.secondRectF.bottom = rectSpeedBottom;
                    DoubleScaleMoveDrawView.this.secondRectF.left = rectSpeedRight - scaleWidth;
                    DoubleScaleMoveDrawView.this.secondRectF.top = rectSpeedBottom - scaleHeight;

                    DoubleScaleMoveDrawView.this.firstRectF.right = rectSpeedRight;
                    DoubleScaleMoveDrawView.this.firstRectF.bottom = rectSpeedBottom;
                    // The first rect is anchored at the second rect's bottom-right corner and
                    // grows leftward and upward to 1.25 times the first view's size. Example: 180
                    // wide becomes 225.
                    DoubleScaleMoveDrawView.this.firstRectF.left = rectSpeedRight - finalFromViewRectF.width() * (quickPercentage * 0.25f + 1);
                    DoubleScaleMoveDrawView.this.firstRectF.top = rectSpeedBottom - finalFromViewRectF.height() * (quickPercentage * 0.25f + 1);

                    // Each background edge moves linearly from the previous end rect to the new
                    // target.
                    if (containAnimation(1)) {
                        backgroundRectF.left = finalFromBackgroundRect.left
                                + (finalToBackgroundRect.left - finalFromBackgroundRect.left) * percentage;
                        backgroundRectF.top = finalFromBackgroundRect.top
                                + (finalToBackgroundRect.top - finalFromBackgroundRect.top) * percentage;
                        backgroundRectF.right = finalFromBackgroundRect.right
                                + (finalToBackgroundRect.right - finalFromBackgroundRect.right) * percentage;
                        backgroundRectF.bottom = finalFromBackgroundRect.bottom
                                + (finalToBackgroundRect.bottom - finalFromBackgroundRect.bottom) * percentage;
                    }
                    // 刷新View,调用onDraw()
                    DoubleScaleMoveDrawView.this.invalidate();
                }
            });
        } else {
            // Without a first view, only the second rect and the background are animated;
            // firstRectF keeps its old values.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation){
                    float percentage = (Float) animation.getAnimatedValue();
                    float centerX = secondRectF.centerX();
                    float centerY = secondRectF.centerY();
                    slowPercentage = percentage;
                    float scaleWidth = secondRectF.width() * (1 + (scale - 1) * slowPercentage);
                    float scaleHeight = secondRectF.height() * (1 + (scale - 1) * slowPercentage);
                    float rectSpeedRight =  centerX + scaleWidth/2;
                    float rectSpeedBottom =  centerY + scaleHeight/2;

                    DoubleScaleMoveDrawView.this.secondRectF.right = rectSpeedRight;
                    DoubleScaleMoveDrawView.this.secondRectF.bottom = rectSpeedBottom;
                    DoubleScaleMoveDrawView.this.secondRectF.left = rectSpeedRight - scaleWidth;
                    DoubleScaleMoveDrawView.this.secondRectF.top = rectSpeedBottom - scaleHeight;

                    if (containAnimation(1)) {
                        backgroundRectF.left = finalFromBackgroundRect.left
                                + (finalToBackgroundRect.left - finalFromBackgroundRect.left) * percentage;
                        backgroundRectF.top = finalFromBackgroundRect.top
                                + (finalToBackgroundRect.top - finalFromBackgroundRect.top) * percentage;
                        backgroundRectF.right = finalFromBackgroundRect.right
                                + (finalToBackgroundRect.right - finalFromBackgroundRect.right) * percentage;
                        backgroundRectF.bottom = finalFromBackgroundRect.bottom
                                + (finalToBackgroundRect.bottom - finalFromBackgroundRect.bottom) * percentage;
                    }
                    // 刷新View,调用onDraw()
                    DoubleScaleMoveDrawView.this.invalidate();
                }
            });
        }
        // Set before the start delay, so onDraw begins painting from the current rects even before
        // the first tick.
        isFocused = true;
        valueAnimator.setStartDelay(delayTime);
        valueAnimator.start();
    }

    /**
     * Returns true if either screen rect could be read. The width and height are taken from the
     * drawing rect, so a partly clipped item still gets its full size.
     */
    private boolean getRects(final Rect selfRect, final Rect secondRectF, final View firstView,
                             final View secondView) {
        boolean gself = getGlobalVisibleRect(selfRect);
        boolean gsecond = secondView.getGlobalVisibleRect(secondRectF);
        Rect r = new Rect();
        Log.d("DoubleScaleMoveDrawView", "getRects before: " + secondRectF.toShortString());
        // 宽高使用DrawingRect的值
        secondView.getDrawingRect(r);
        secondRectF.right = secondRectF.left + r.width();
        secondRectF.bottom = secondRectF.top + r.height();
        Log.d("DoubleScaleMoveDrawView", "getRects after: " + secondRectF.toShortString());
        // When neither rect is available, the animation is retried once after 200 ms instead of
        // starting now.
        if (gself || gsecond) {
            return true;
        }

        // 两个可见区域都取不到时,延时200ms重新获取后再开始动画
        secondView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DoubleScaleMoveDrawView.this.getGlobalVisibleRect(selfRect);
                secondView.getGlobalVisibleRect(secondRectF);

                // The retry clears bit 1 for this and every later call until setAnimationFlag sets
                // it again. The retry rect keeps the plain visible size without the drawing-rect
                // correction.
                animationFlag &= ~1;
                startAnim(selfRect, secondRectF, firstView, secondView);
            }
        }, 200L);
        return false;
    }
    
    /**
     * Also forgets the last background rect, so the next focus does not slide in from the old
     * item.
     */
    public void resetFocus(){
        lastBackgroundRectF = null;
        resetDoubleScaleImmediately();
    }
    
    /**
     * Stops drawing at once: restores the hidden alphas, drops both references, cancels the
     * animator and detaches the drawable observer.
     */
    public void resetDoubleScaleImmediately() {
        isFocused = false;
        // 还原被隐藏条目的透明度
        if ( hideScaleItem ) {
            // Alpha is restored only if a positive value was saved and the view still exists.
            if ( firstWeakReference != null && firstViewAlpha > 0 ) {
                // View有弱引用
                View firstView;
                if ( null != (firstView=firstWeakReference.get()) ){
                    firstView.setAlpha(firstViewAlpha);
                }
            }

            if ( secondWeakReference != null && secondViewAlpha > 0 ) {
                // View有弱引用
                View secondView;
                if ( null != (secondView=secondWeakReference.get()) ){
                    secondView.setAlpha(secondViewAlpha);
                }
            }
        }

        if ( firstWeakReference != null ) {
            firstWeakReference.clear();
            firstWeakReference =  null;
        }
        if ( secondWeakReference != null ) {
            secondWeakReference.clear();
            secondWeakReference =  null;
        }

        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        // Detaches the observer, so later drawable changes in the old items stop repainting this
        // view.
        drawableObserver.setDrawableObservable(null);
        invalidate();
    }

    /**
     * Writes the same "frameWidthKey" that setShineParams can replace.
     */
    public void setFrameWidth(int mFrameWidth) {
        params.put("frameWidthKey", mFrameWidth);
    }

    /**
     * Used as the start delay of the next animator only; a running animation keeps its delay.
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
    /**
     * True only if every bit of the argument is set. Example: with a flag of 3,
     * containAnimation(1) is true and containAnimation(4) is false.
     */
    private boolean containAnimation(int childAnimation) {
        return childAnimation == (animationFlag & childAnimation);
    }
    
    public void setAnimationFlag(int animationType) {
        this.animationFlag = animationType;
    }
    
    public int getAnimationFlag() {
        return animationFlag;
    }
    
    /**
     * Replaces the whole map, so a map without "frameWidthKey" drops the default of 8.
     */
    public void setShineParams(Map<String , Object> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void setHideScaleItem(boolean hideScaleItem) {
        this.hideScaleItem = hideScaleItem;
    }

    /**
     * Affects only later draws; call invalidate or start a new animation for it to show at once.
     */
    public void setDoAnimation(boolean doAnimation) {
        this.doAnimation = doAnimation;
    }
}
