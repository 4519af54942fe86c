/*
 * Draws one circle per page in onDraw, from a count and a selection that their setters keep in
 * range. The view measures itself as exactly one row of circles plus padding. Radius and gap are
 * fixed at 4 dp and 8 dp on construction, and the row is shifted to the middle only when centering
 * is on.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per page, with the selected page's circle filled; the row is drawn
 * from the left, or centred with setCentered(true).
 */
public class CirclePageIndicator extends View {
    private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;
    private boolean mCentered;
    private final float mRadius;
    private final float mGap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
        mPaintNormal.setStyle(Paint.Style.FILL);
        // Unselected circles are translucent white, with an alpha of 0x66 out of 0xFF (about 40
        // percent); the selected one is opaque white.
        mPaintNormal.setColor(0x66FFFFFF);
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(0xFFFFFFFF);
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        // Shrinking the count moves an out-of-range selection to the last page, or to 0 when the
        // count is 0.
        if (mSelection >= mCount) {
            mSelection = Math.max(0, mCount - 1);
        }
        // requestLayout is needed because the measured width depends on the count.
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public void setSelection(int selection) {
        // Out-of-range values, including any value while the count is 0, are ignored and the old
        // selection stays.
        if (selection < 0 || selection >= mCount) {
            return;
        }
        mSelection = selection;
        invalidate();
    }

    public int getSelection() {
        return mSelection;
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        // Only invalidate, because centering changes where the circles are drawn, not the measured
        // size.
        invalidate();
    }

    private float rowWidth() {
        // With a density of 2 (radius 8, gap 16) and three pages, the row is 3 * 16 + 2 * 16 = 80
        // pixels wide.
        return mCount <= 0 ? 0 : mCount * 2 * mRadius + (mCount - 1) * mGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the desired size unless the parent's spec is exact, or is an upper
        // limit smaller than the desired size.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one page draws nothing, though a count of one still gets measured space for a
        // circle.
        if (mCount <= 1) {
            return;
        }
        float left = getPaddingLeft();
        if (mCentered) {
            // Half the free inner width moves the row to the middle; a row wider than the view
            // gets a negative shift and runs past both edges.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2f;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            // Centres are one diameter plus a gap apart: with radius 8 and gap 16, circles sit at
            // left + 8, left + 40 and left + 72.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == mSelection ? mPaintSelected : mPaintNormal);
        }
    }
}
