/*
 * Draws a row of title strings with a white underline beneath the selected one, driven by D-pad
 * keys and focus. Titles sit left to right separated by textGap; the selected index is drawn with
 * the focus paint and the rest with the dimmer unfocused paint. Left and right keys change
 * currentIndex, slide the underline to the new title with a ValueAnimator, then notify the
 * OnIndexChangedListener. Gaining focus grows the underline out from the title's centre and losing
 * focus shrinks it back to zero. Each animation frame writes underlineLeft and underlineLength and
 * invalidates, and onDraw reads them.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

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

public class TitleScrollView extends View implements View.OnFocusChangeListener {
    /**
     * A private copy; setTitles replaces its contents rather than keeping the caller's list.
     */
    private final List<String> titles = new ArrayList<>();
    private final Paint mFocusTextPaint = new Paint();
    private final Paint mUnFocusTextPaint;
    private final Paint mUnderlinePaint;
    private OnIndexChangedListener onIndexChangedListener;
    private int currentIndex;
    /**
     * Current underline geometry in pixels, written only by the animators and read by
     * drawUnderline; length 0, as at start, draws nothing visible.
     */
    private float underlineLength;
    private float underlineLeft;
    private int textGap;
    private float underlineHeight;
    private ValueAnimator mAnimator;
    private long mFocusMoveDuration;
    /**
     * How far the underline reaches past each side of its title; onMeasure and getTargetTextLeft
     * reserve at least this much space on each side.
     */
    private float underlineOverLength;

    private TimeInterpolator focusAnimationInterpolator;
    private OnFocusChangeListener focusChangeListener;

    public TitleScrollView(Context context) {
        this(context, null);
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFocusTextPaint.setAntiAlias(true);
        mFocusTextPaint.setColor(Color.WHITE);
        mUnFocusTextPaint = new Paint();
        mUnFocusTextPaint.setAntiAlias(true);
        mUnFocusTextPaint.setColor(Color.WHITE);
        // 255 * 2 / 5 is 102 in int arithmetic, about 40% opacity. setUnFocusColor replaces this
        // alpha, since Paint.setColor sets all four channels.
        mUnFocusTextPaint.setAlpha(255 * 2 / 5);
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setColor(Color.WHITE);

        currentIndex = 0;
        underlineLength = 0;
        underlineLeft = 0;
        underlineOverLength = 0;
        // Default underline thickness of 4 pixels, drawn at the bottom edge.
        underlineHeight = 4;

        setFocusable(true);
        setFocusableInTouchMode(true);

        mFocusMoveDuration = 300;

        focusAnimationInterpolator = new LinearInterpolator();
        // Goes through the override below, which keeps this view as the platform listener and
        // leaves focusChangeListener null.
        setOnFocusChangeListener(this);
    }

    /**
     * A null list is ignored. Only invalidate is called, not requestLayout, so a wrap-content
     * width is recomputed only at the next layout pass.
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
        // The content width is computed whenever the parent does not give an exact width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Width is all titles measured as one string, plus textGap between each pair, plus the
            // larger of padding and overLength on each side. Titles 80 and 40 wide, a gap of 30,
            // padding 10 and overLength 16 give 120 + 30 + 16 + 16 = 182.
            String content = getTextBeforeIndex(titles.size());

            int textWidth = (int) mFocusTextPaint.measureText(content);
            int gapCount = titles.size();
            int gapWidth = 0;
            if (gapCount > 1) {
                gapWidth = (gapCount - 1) * textGap;
            }
            int paddingLeft = (int) Math.max(getPaddingLeft(), underlineOverLength);
            int paddingRight = (int) Math.max(getPaddingRight(), underlineOverLength);
            setMeasuredDimension(
                    textWidth + gapWidth + paddingLeft + paddingRight,
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Concatenates titles 0 to index - 1, clamped to the list size, so a position comes from one
     * measurement of all preceding text.
     */
    private String getTextBeforeIndex(int index) {
        StringBuilder allText = new StringBuilder();
        int size = titles.size();
        for (int i = 0; i < index && i < size; i++) {
            allText.append(titles.get(i));
        }
        return allText.toString();
    }

    /**
     * This setter and those for overLength and underline height neither invalidate nor request
     * layout; they take effect at the next measure or draw.
     */
    public void setTextGap(int textGap) {
        this.textGap = textGap;
    }

    public void setUnderlineOverLength(float underlineOverLength) {
        this.underlineOverLength = underlineOverLength;
    }

    public int getTitleCount() {
        return titles != null ? titles.size() : 0;
    }

    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    /**
     * Converts the size in the given TypedValue unit to pixels with the context's display metrics,
     * or the system's when there is no context.
     */
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        setRawTextSize(TypedValue.applyDimension(
                unit, size, r.getDisplayMetrics()));
    }

    /**
     * Both paints are kept at the same size because positions are measured with the focus paint
     * while other titles are drawn with the unfocused one. requestLayout follows because the
     * wrap-content width depends on text size.
     */
    private void setRawTextSize(float size) {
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
        drawText(canvas);
        drawUnderline(canvas);
    }

    public void setUnderlineHeight(float underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    private void drawUnderline(Canvas canvas) {
        canvas.save();
        RectF underlineRect = new RectF();
        int bottom = getMeasuredHeight();
        underlineRect.left = underlineLeft;
        underlineRect.top = bottom - underlineHeight;
        underlineRect.right = underlineLeft + underlineLength;
        underlineRect.bottom = bottom;
        canvas.drawRect(underlineRect, mUnderlinePaint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        canvas.save();
        for (int index = 0; index < titles.size(); index++) {
            String title = titles.get(index);
            int left = (int) getTargetTextLeft(index);
            if (currentIndex == index) {
                // The baseline sits at y = text size, so titles hang from the top of the view
                // whatever its height; the current index uses the focus paint even when the view
                // is unfocused.
                canvas.drawText(title, left, mFocusTextPaint.getTextSize(), mFocusTextPaint);
            } else {
                canvas.drawText(title, left, mUnFocusTextPaint.getTextSize(), mUnFocusTextPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // At the first or last title the key is not consumed and falls through to
                    // super, leaving it to default handling such as moving focus out of the view.
                    if (currentIndex > 0) {
                        // The index changes before the targets are computed and before the
                        // listener is told, so both see the new title.
                        currentIndex--;
                        float toLeft = getTargetTextLeft(currentIndex);
                        float toLength = getTargetTextLength(currentIndex);
                        executeMoveAnimation(toLeft, toLength);
                        notifyIndexChanged();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex < getTitleCount() - 1) {
                        currentIndex++;
                        float toLeft = getTargetTextLeft(currentIndex);
                        float toLength = getTargetTextLength(currentIndex);
                        executeMoveAnimation(toLeft, toLength);
                        notifyIndexChanged();
                        return true;
                    }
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
     * Interpolates from the underline's current geometry to the new title widened by overLength on
     * both sides. A title at left 146, 40 wide, with overLength 8 ends at left 138 and length 56.
     * Starting from the current values lets a move begun mid-animation continue from where the
     * underline is.
     */
    private void executeMoveAnimation(final float toLeft, final float toLength) {
        final float currentLeft = underlineLeft;
        final float currentLength = underlineLength;
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(mFocusMoveDuration);
        mAnimator.setInterpolator(focusAnimationInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                underlineLength = currentLength + ((toLength + underlineOverLength * 2) - currentLength) * percent;
                // The left edge moves linearly to the target title left minus the overshoot.
                underlineLeft = currentLeft + ((toLeft - underlineOverLength) - currentLeft) * percent;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength, new Object[0]);
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The external listener is called before the underline animation starts.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            executeFocusAnimation(true);
        } else {
            executeFocusAnimation(false);
        }
    }

    /**
     * Left edge of a title is the index gaps plus the width of all earlier titles plus the left
     * reserve. With a first title 80 wide, a gap of 30 and a reserve of 16, index 1 starts at 30 +
     * 80 + 16 = 126.
     */
    private float getTargetTextLeft(int targetIndex) {
        int gapLength = targetIndex * textGap;
        String beforeContent = getTextBeforeIndex(targetIndex);
        float textWidth = mFocusTextPaint.measureText(beforeContent);
        return gapLength + textWidth + Math.max(getPaddingLeft(), underlineOverLength);
    }

    /**
     * Returns 0 for an index out of range or an empty title, which leaves the underline only 2 *
     * overLength wide.
     */
    private float getTargetTextLength(int targetIndex) {
        if (targetIndex >= 0 && targetIndex < titles.size()) {
            String targetText = titles.get(targetIndex);
            if (!TextUtils.isEmpty(targetText)) {
                return mFocusTextPaint.measureText(targetText);
            }
        }

        return 0f;
    }

    /**
     * Scales the underline about the title's centre. With a title at left 146, 40 wide, and
     * overLength 8, the full length is 56; at percent 0.5 the length is 28 and the left is 138 +
     * 14 = 152, keeping the centre at 166. Focus runs percent from 0 to 1 and blur from 1 to 0,
     * ending at length 0.
     */
    private void executeFocusAnimation(boolean isFocused) {
        final float left = getTargetTextLeft(currentIndex);
        final float targetLength = getTargetTextLength(currentIndex);
        LogUtils.debug("TitleScrollView", "executeFocusAnimation: left = " + left + " length = " + targetLength, new Object[0]);
        mAnimator = isFocused ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
        mAnimator.setDuration(mFocusMoveDuration);
        mAnimator.setInterpolator(focusAnimationInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                underlineLength = (targetLength + underlineOverLength * 2) * percent;
                underlineLeft = left - underlineOverLength + ((targetLength + underlineOverLength * 2) - underlineLength) / 2;
                LogUtils.debug("TitleScrollView", "underlineLeft: " + underlineLeft + " underlineLength: " + underlineLength, new Object[0]);
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Changes only which title is highlighted; the underline stays where it is and the index
     * listener is not called until the next key or focus animation.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    /**
     * Keeps this view registered with the platform so the underline animations keep running; any
     * other listener is stored and called from onFocusChange, and passing this view itself stores
     * null.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        super.setOnFocusChangeListener(this);
        this.focusChangeListener = focusChangeListener == this ? null : focusChangeListener;
    }

    /**
     * Paint.setColor also sets alpha, so the colour's own alpha is used as given.
     */
    public void setFocusColor(int focusColor) {
        mFocusTextPaint.setColor(focusColor);
    }


    public void setUnFocusColor(int unFocusColor) {
        mUnFocusTextPaint.setColor(unFocusColor);
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }
}
