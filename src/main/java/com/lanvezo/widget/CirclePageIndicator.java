package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles, one per page, centred in the view; the selected page is filled white, the
 * others half transparent.
 */
public class CirclePageIndicator extends View {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x66FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        if (mSelection >= mCount) {
            mSelection = 0;
        }
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Selects a page; values out of range are ignored.
     */
    public void setSelection(int selection) {
        if (selection >= 0 && selection < mCount) {
            mSelection = selection;
            invalidate();
        }
    }

    public int getSelection() {
        return mSelection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.max(1f, height / 2f);
        float step = radius * 4f;
        if (step * mCount > width) {
            step = (float) width / mCount;
            radius = Math.min(radius, step / 4f);
        }
        float start = getPaddingLeft() + (width - step * mCount) / 2f + step / 2f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelection ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(start + i * step, cy, radius, mPaint);
        }
    }
}
