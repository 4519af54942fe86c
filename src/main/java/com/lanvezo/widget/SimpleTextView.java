/*
 * Draws one line of bold, left-aligned text, ellipsized to a width derived from setMaxEms. While
 * the view, or its parent through duplicated state, has focus, it scrolls the full text as a
 * looping marquee. setText stores the full and clipped strings, and onMeasure sizes the width to
 * the clipped string when the parent leaves the width unspecified. onDraw chooses the string by
 * focus and shifts it by getLeftMarquee. drawableStateChanged tracks parent focus, restarts the
 * marquee clock and applies a stateful text color.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.utils.LogUtils;

public class SimpleTextView extends View {
    /**
     * Ellipsized form of text, equal to text when nothing is cut. It is shown when the view is
     * unfocused and is used for measuring.
     */
    private String clipText = "";
    private ColorStateList colors;
    private boolean isParentFocus;
    private long mMessageLoopAnimationTime;
    /**
     * Pixels moved per 30 ms step. (30 × density) / 30 is simply the density, so at density 2 the
     * text moves 2 px per step, about 67 px per second.
     */
    private final float mScrollUnit;
    private final TextPaint mTextPaint;
    private int maxEms;
    /**
     * Stays 0 until setMaxEms runs, and 0 means clipText never ellipsizes.
     */
    private int maxWidth;
    private String text = "";

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxEms = -1;
        this.mTextPaint = new TextPaint(1);
        this.mTextPaint.setFakeBoldText(true);
        this.mTextPaint.setTextAlign(Paint.Align.LEFT);
        float scaDensity = context.getResources().getDisplayMetrics().density;
        this.mScrollUnit = (30.0f * scaDensity) / 30.0f;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Here the width is forced to EXACTLY the padded width of the text that will be drawn.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            String measureText;
            // Empty text measures to the padding alone. Otherwise the clipped string is measured,
            // which equals text when nothing was cut.
            if (TextUtils.isEmpty(this.text)) {
                measureText = "";
            } else if (this.text.equals(this.clipText)) {
                measureText = this.text;
            } else {
                measureText = this.clipText;
            }
            float width = getMeasuredTextLength(measureText, paddingLeft, paddingRight);
            LogUtils.debug("SimpleTextView", "onMeasure measureText = " + measureText + " width = " + width + " padding = [" + getPaddingLeft() + "," + getPaddingRight() + "]", new Object[0]);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With padding 8 and 8 and text measuring 84.5 px, this returns 100.5, which the int cast in
     * onMeasure truncates to 100.
     */
    private float getMeasuredTextLength(String measureText, int paddingLeft, int paddingRight) {
        return ((float) (paddingLeft + paddingRight)) + this.mTextPaint.measureText(measureText);
    }

    /**
     * Empty input clears both strings and relayouts only if something was shown, and an unchanged
     * string does nothing. The clip uses the current maxWidth, so setMaxEms must be called before
     * setText to affect it.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(this.text)) {
                this.text = "";
                this.clipText = "";
                requestLayout();
                invalidate();
            }
            LogUtils.debug("SimpleTextView", "setText set null", new Object[0]);
        } else if (!text.equals(this.text)) {
            this.text = text;
            this.clipText = clipText(this.text, this.maxWidth);
            LogUtils.debug("SimpleTextView", "setText text = " + text + " clipText = " + this.clipText, new Object[0]);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Ellipsizes only when maxWidth is positive and the text is wider, replacing the end so the
     * result fits maxWidth.
     */
    private String clipText(String text, int maxWidth) {
        String result = text;
        float len = getTextWidth(this.mTextPaint, text);
        if (maxWidth > 0 && len > ((float) maxWidth)) {
            result = TextUtils.ellipsize(text, this.mTextPaint, (float) maxWidth, TextUtils.TruncateAt.END).toString();
        }
        return result;
    }

    public void setTextColor(int color) {
        this.colors = ColorStateList.valueOf(color);
        invalidate();
    }

    /**
     * Null is ignored. The paint takes a color from this list only in updateTextColors, which runs
     * for stateful lists.
     */
    public void setTextColor(ColorStateList colors) {
        if (colors != null) {
            this.colors = colors;
            invalidate();
        }
    }

    public TextPaint getTextPaint() {
        return this.mTextPaint;
    }

    /**
     * maxWidth is ems times line spacing, for example 10 × 24 px = 240 px. The current text is
     * neither re-clipped nor re-measured here.
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        this.maxWidth = this.maxEms * getLineHeight();
        LogUtils.debug("SimpleTextView", "setMaxEms maxWidth = " + this.maxWidth, new Object[0]);
    }

    private int getLineHeight() {
        return Math.round(this.mTextPaint.getFontMetricsInt(null));
    }

    protected void onDraw(Canvas canvas) {
        canvas.save();
        Drawable bg = getBackground();
        if (bg != null) {
            bg.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        String text;
        // Focus on the view or its parent shows the full text with the marquee; otherwise the
        // clipped string is drawn without moving.
        boolean buttonFocus = isFocused() || this.isParentFocus;
        if (buttonFocus) {
            text = this.text;
        } else {
            text = this.clipText;
        }
        Paint.FontMetricsInt fontMetrics = this.mTextPaint.getFontMetricsInt();
        Rect innerRect = new Rect(getPaddingLeft(), 0, canvas.getWidth() - getPaddingRight(), canvas.getHeight());
        // For example, with height 40, ascent -16 and descent 4, textHeight is 20 and the baseline
        // is 0 + 10 + 16 = 26.
        int textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Center the text block vertically and convert its top to a baseline
        int baseline = innerRect.top + (innerRect.height() - textHeight) / 2 - fontMetrics.ascent;
        canvas.clipRect(innerRect);
        float leftMarquee;
        if (buttonFocus) {
            leftMarquee = getLeftMarquee(text, (float) innerRect.width());
            float textLen = (float) getTextWidth(this.mTextPaint, text);
            LogUtils.debug("SimpleTextView", "onDraw text = " + text + " rect = " + innerRect.toShortString() + " leftMarquee = " + leftMarquee, new Object[0]);
            canvas.drawText(text, ((float) innerRect.left) + leftMarquee, (float) baseline, this.mTextPaint);
            // A negative offset means the text is scrolling. A second copy is drawn 30 px past the
            // end of the first so the loop wraps.
            if (leftMarquee < 0.0f) {
                canvas.drawText(text, ((float) innerRect.left) + textLen + leftMarquee + 30.0f, (float) baseline, this.mTextPaint);
            }
            // Schedules the next frame for as long as focus lasts, even when the text fits and
            // does not move.
            postInvalidate();
        } else {
            LogUtils.debug("SimpleTextView", "onDraw text = " + text + " rect = " + innerRect.toShortString(), new Object[0]);
            canvas.drawText(text, (float) innerRect.left, (float) baseline, this.mTextPaint);
        }
        LogUtils.debug("SimpleTextView", "onDraw text = " + text + " rect = " + innerRect.toShortString(), new Object[0]);
        canvas.restore();
    }

    /**
     * Returns 0 when the text fits. Otherwise, elapsed time is counted in whole 30 ms steps: at
     * density 2, 600 ms gives 20 steps, 40 px, returned as -40. Once the shift reaches the text
     * width plus the 30 px gap (330 px for 300 px text), the shift resets to 0 and the clock
     * restarts. A zero or stale start time triggers that reset at once.
     */
    private float getLeftMarquee(String text, float maxW) {
        float leftMarquee = 0.0f;
        float textLen = getTextWidth(this.mTextPaint, text);
        if (textLen > maxW) {
            long curTime = AnimationUtils.currentAnimationTimeMillis();
            long offset = curTime - this.mMessageLoopAnimationTime;
            leftMarquee = ((float) (offset / 30)) * this.mScrollUnit;
            LogUtils.debug("SimpleTextView", "mMessageLoopAnimationTime = " + this.mMessageLoopAnimationTime + " runMarqueeTime = " + offset + " leftMarquee = " + leftMarquee, new Object[0]);
            if (leftMarquee >= textLen + 30.0f) {
                leftMarquee = 0.0f;
                this.mMessageLoopAnimationTime = curTime;
            }
        }
        return -leftMarquee;
    }

    /**
     * Adds each character's width rounded up, so the sum can exceed the paint's measure: widths
     * 5.2 and 5.2 give 12, not 10.4. Null or empty input gives 0.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Parent focus is tracked only for a non-focusable view that duplicates its parent's
        // state. The clock is reset on every call while parent focus is off, so the marquee starts
        // from the call that turns it on.
        if (!isFocusable() && !isFocusableInTouchMode() && isDuplicateParentStateEnabled() && (getParent() instanceof View)) {
            if (!this.isParentFocus) {
                this.mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            }
            this.isParentFocus = ((View) getParent()).isFocused();
            LogUtils.debug("SimpleTextView", "drawableStateChanged isParentFocus = " + this.isParentFocus, new Object[0]);
        }
        if (this.colors != null && this.colors.isStateful()) {
            updateTextColors();
        }
    }

    private void updateTextColors() {
        // States with no match give color 0, and invalidate runs only when the color actually
        // changes.
        int color = this.colors.getColorForState(getDrawableState(), 0);
        if (color != this.mTextPaint.getColor()) {
            this.mTextPaint.setColor(color);
            invalidate();
        }
    }
}
