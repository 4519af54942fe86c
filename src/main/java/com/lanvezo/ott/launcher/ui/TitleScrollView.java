/*
 * Draws a row of titles side by side on one baseline, with a sliding underline under the selected
 * one. Each title's x position comes from the measured width of the titles before it, plus the
 * gaps and a left inset, so layout, drawing and the animations all use the same position math.
 * DPAD left or right changes currentIndex, animates the underline to the new title and notifies
 * the index listener. Gaining or losing focus grows or shrinks the underline from the centre of
 * the current title. The animators write underlineLeft and underlineLength, and onDraw reads them.
 */
package com.lanvezo.ott.launcher.ui;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标题栏滚动View
 */
public class TitleScrollView extends View implements View.OnFocusChangeListener {
    /**
     * 标题集合
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * 焦点画笔
     */
    private final Paint mFocusTextPaint = new Paint();
    /**
     * 未获取焦点时标题画笔
     */
    private final Paint mUnFocusTextPaint;
    /**
     * 下划线画笔
     */
    private final Paint mUnderlinePaint;
    /**
     * 当前索引坐下角x坐标
     */
    private float underlineLeft;
    /**
     * 标题间距
     */
    private int textGap;
    /**
     * 当前下标
     */
    private int currentIndex;
    /**
     * 当前下划线的长度
     */
    private float underlineLength;
    /**
     * 下划线高度
     */
    private float underlineHeight;
    /**
     * 下划线超出文本长度
     */
    private float underlineOverLength;
    /**
     * 拖动动画-位移时间
     */
    private long mFocusMoveDuration;
    /**
     * 变化动画插值器
     */
    private TimeInterpolator focusAnimationInterpolator;
    /**
     * Holds the most recently started animator; each key move or focus change assigns a new one
     * here.
     */
    private ValueAnimator mAnimator;

    private OnIndexChangedListener onIndexChangedListener;
    /**
     * Listener supplied by callers through setOnFocusChangeListener; it is called before the
     * view's own focus animation.
     */
    private View.OnFocusChangeListener externalFocusListener;

    public TitleScrollView(Context context) {
        this(context, null);
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        mFocusTextPaint.setAntiAlias(true);
        mFocusTextPaint.setColor(Color.WHITE);

        // The unfocused paint starts as the same white, then drops to alpha 102 of 255, so
        // unselected titles draw at about 40% opacity.
        mUnFocusTextPaint = new Paint();
        mUnFocusTextPaint.setAntiAlias(true);
        mUnFocusTextPaint.setColor(Color.WHITE);
        mUnFocusTextPaint.setAlpha(102);

        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setColor(Color.WHITE);

        // The underline starts with zero length, so nothing is drawn until the first focus
        // animation runs.
        currentIndex = 0;
        underlineLength = 0;
        underlineLeft = 0;
        underlineOverLength = 0;
        underlineHeight = 4;

        setFocusable(true);
        setFocusableInTouchMode(true);

        mFocusMoveDuration = 300;
        focusAnimationInterpolator = new LinearInterpolator();

        // Goes through the overridden setOnFocusChangeListener, which registers this view and
        // leaves externalFocusListener null because the argument is this.
        setOnFocusChangeListener(this);
    }

    /**
     * A null list is ignored and keeps the current titles; otherwise the argument's contents are
     * copied in. invalidate only redraws the view.
     */
    public void setTitles(List<String> titles) {
        if (titles != null) {
            this.titles.clear();
            this.titles.addAll(titles);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the title-based width when the layout width is WRAP_CONTENT; any other width goes
        // to super.
        if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 计算宽度
            String content1 = getTextBeforeIndex(titles.size());
            // All titles are measured as one concatenated string, using the same paint and method
            // as getTargetTextLeft. For example, "Movies" and "TV" with textGap 20, overhang 8 and
            // padding 0 give width = measureText("MoviesTV") + 20 + 8 + 8.
            int textWidth = (int) mFocusTextPaint.measureText(content1);
            int textGapWidth = 0;
            if (titles.size() > 1) {
                textGapWidth = (titles.size() - 1) * textGap;
            }
            // 互斥处理
            int paddingLeft = (int) Math.max(getPaddingLeft(), underlineOverLength);
            int paddingRight = (int) Math.max(getPaddingRight(), underlineOverLength);
            // 计算下划线需要加上的长度
            int width = textWidth + textGapWidth + paddingLeft + paddingRight;
            int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Joins the first index titles, capped at the list size; index 0 gives an empty string, so the
     * first title sits at the left inset.
     */
    private String getTextBeforeIndex(int index) {
        StringBuilder content = new StringBuilder();
        final int available = titles.size();
        for (int i = 0; i < index && i < available; i++) {
            content.append(titles.get(i));
        }
        return content.toString();
    }

    public void setTextGap(int textGap) {
        this.textGap = textGap;
    }

    public void setUnderlineOverLength(float underlineOverLength) {
        this.underlineOverLength = underlineOverLength;
    }

    public int getTitleCount() {
        // titles is final and initialised at declaration, so this returns the list size.
        return titles != null ? titles.size() : 0;
    }

    /**
     * Set the default text size to the given value, interpreted as "scaled
     * pixel" units.  This size is adjusted based on the current density and
     * user font size preference.
     *
     * @param size The desired text size in scaled pixels.
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    /**
     * Set the default text size to a given unit and value. See {@link
     * TypedValue} for the possible dimension units.
     *
     * @param unit The desired dimension unit.
     * @param size The desired text size in the given unit.
     * @see TypedValue#COMPLEX_UNIT_PX
     * @see TypedValue#COMPLEX_UNIT_DIP
     * @see TypedValue#COMPLEX_UNIT_SP
     * @see TypedValue#COMPLEX_UNIT_PT
     * @see TypedValue#COMPLEX_UNIT_IN
     * @see TypedValue#COMPLEX_UNIT_MM
     */
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        // Falls back to system resources when there is no context, then converts the value to
        // pixels with the display metrics.
        setRawTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }


    private void setRawTextSize(float size) {
        // Only a changed size triggers work. requestLayout is needed because the WRAP_CONTENT
        // width in onMeasure depends on the text widths.
        if (size != mFocusTextPaint.getTextSize()) {
            mFocusTextPaint.setTextSize(size);
            mUnFocusTextPaint.setTextSize(size);

            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制文本
        drawText(canvas);
        // 绘制下划线
        drawUnderline(canvas);
    }

    /**
     * 设置下划线高度
     *
     * @param underlineHeight
     */
    public void setUnderlineHeight(float underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    /**
     * 绘制下划线
     */
    private void drawUnderline(Canvas canvas) {
        canvas.save();
        RectF underlineRect = new RectF();
        int height = getMeasuredHeight();
        underlineRect.left = underlineLeft;
        // The underline sits flush with the bottom edge of the view; with height 60 and
        // underlineHeight 4 it covers y 56 to 60.
        underlineRect.top = height - underlineHeight;
        underlineRect.right = underlineLeft + underlineLength;
        underlineRect.bottom = height;
        canvas.drawRect(underlineRect, mUnderlinePaint);

        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < titles.size(); i++) {
            String rawEntity = titles.get(i);
            // Uses the same left position as the underline animations, so the text and the
            // underline stay aligned.
            int left = (int) getTargetTextLeft(i);
            if (currentIndex == i) {
                //当前选择聚焦
                canvas.drawText(rawEntity, left, mFocusTextPaint.getTextSize(), mFocusTextPaint);
            } else {
                canvas.drawText(rawEntity, left, mUnFocusTextPaint.getTextSize(), mUnFocusTextPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            float targetLeft;
            float targetLength;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // At either end the key is not consumed and goes to super.onKeyDown instead.
                    if (currentIndex > 0) {
                        currentIndex--;
                        targetLeft = getTargetTextLeft(currentIndex);
                        targetLength = getTargetTextLength(currentIndex);
                        // The animation starts from wherever the underline is now; the listener
                        // then receives the new index.
                        executeMoveAnimation(targetLeft, targetLength);
                        notifyIndexChanged();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex < getTitleCount() - 1) {
                        currentIndex++;
                        targetLeft = getTargetTextLeft(currentIndex);
                        targetLength = getTargetTextLength(currentIndex);
                        executeMoveAnimation(targetLeft, targetLength);
                        notifyIndexChanged();
                        return true;
                    }
                    break;
                default:
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void notifyIndexChanged() {
        if (onIndexChangedListener != null) {
            onIndexChangedListener.onIndexChanged(currentIndex);
        }
    }

    /**
     * 在按键触发时执行移动动画
     *
     * @param toLeft   目标x轴坐标
     * @param toLength 标题字符串长度
     */
    private void executeMoveAnimation(final float toLeft, final float toLength) {

        // The start values are captured once, so each frame interpolates between fixed ends
        // instead of compounding on the values it has already changed.
        final float currentLeft = underlineLeft;
        final float currentLength = underlineLength;

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(mFocusMoveDuration);
        mAnimator.setInterpolator(focusAnimationInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // The final length is the title width plus the overhang on both sides; with title
                // width 100 and overhang 10 it ends at 120.
                underlineLength = currentLength + (toLength + underlineOverLength * 2 - currentLength) * percent;
                // Moves left from its start value to toLeft - overhang, so the line ends centred
                // under the target title.
                underlineLeft = currentLeft + (toLeft - underlineOverLength - currentLeft) * percent;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength);
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The external listener runs first, and the underline animation follows for both gain and
        // loss of focus.
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            executeFocusAnimation(true);
        } else {
            executeFocusAnimation(false);
        }
    }

    /**
     * 计算目标text左下角x轴坐标
     *
     * @param index 参与计算的索引
     */
    private float getTargetTextLeft(int index) {
        float targetTextLeft;
        int textGapLength = index * textGap;
        String currentTextBefore = getTextBeforeIndex(index);
        float currentTextLength = mFocusTextPaint.measureText(currentTextBefore);
        // Position is gaps before the title, plus the width of the earlier titles, plus the left
        // inset. For index 2 with textGap 20, left padding 0 and overhang 8: 40 +
        // measureText(title0 + title1) + 8.
        targetTextLeft = textGapLength + currentTextLength + Math.max(getPaddingLeft(), underlineOverLength);
        return targetTextLeft;
    }

    private float getTargetTextLength(int currentIndex) {
        // An out-of-range index or an empty title gives 0, so the underline spans only the two
        // overhangs.
        if (currentIndex >= 0 && currentIndex < titles.size()) {
            String title = titles.get(currentIndex);
            if (!TextUtils.isEmpty(title)) {
                return mFocusTextPaint.measureText(title);
            }
        }
        return 0;
    }

    /**
     * 执行焦点效果动画，添加焦点时为下划线出现动画，失去焦点时为消失动画
     *
     * @param addFocus true:获取焦点 false:失去焦点
     */
    private void executeFocusAnimation(boolean addFocus) {
        final float left = getTargetTextLeft(currentIndex);
        final float targetLength = getTargetTextLength(currentIndex);
        LogUtils.debug("TitleScrollView", "executeFocusAnimation: left = " + left + " length = " + targetLength);

        // Running from 1 to 0 on focus loss reuses the same update math, so the underline shrinks
        // back to its centre.
        mAnimator = addFocus ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
        mAnimator.setDuration(mFocusMoveDuration);
        mAnimator.setInterpolator(focusAnimationInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Length scales with percent from 0 to the full width, which is the title width
                // plus both overhangs.
                underlineLength = (targetLength + underlineOverLength * 2) * percent;
                // Half the missing length is added to the left edge, keeping the line centred on
                // the title. With left 50, width 100 and overhang 10, at percent 0.5 the length is
                // 60 and the left is 50 - 10 + 30 = 70, giving a span of 70 to 130 centred at 100.
                underlineLeft = left - underlineOverLength + (targetLength + underlineOverLength * 2 - underlineLength) / 2;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength);

                invalidate();
            }
        });
        mAnimator.start();

    }

    /**
     * 选择结果改变监听
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    public void setCurrentIndex(int currentIndex) {
        // Only the text highlight changes here; underlineLeft and underlineLength keep their
        // values until the next key or focus animation.
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The view always stays registered as its own listener, and the argument is kept only as
        // the external listener. Passing this stores null, which avoids calling itself twice.
        super.setOnFocusChangeListener(this);
        this.externalFocusListener = l == this ? null : l;
    }

    public void setFocusColor(int focusColor) {
        mFocusTextPaint.setColor(focusColor);
    }

    public void setUnFocusColor(int unFocusColor) {
        mUnFocusTextPaint.setColor(unFocusColor);
    }
}
