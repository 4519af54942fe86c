/*
 * Custom view that draws the dots itself. setImageCount and updateIndicator change the count and
 * the selected index and invalidate, and onDraw sizes the dots from the view's height and lines
 * them up against the right padding.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per image of a poster loop; the dot of the image on screen is drawn
 * highlighted. Nothing is drawn for fewer than two images.
 */
public class ImageIndicatorView extends View {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    /**
     * Half-transparent white for dots that are not selected.
     */
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mImageCount;
    private int mCurrentIndex;

    public ImageIndicatorView(Context context) {
        super(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageCount(int count) {
        // Negative counts become 0, and a selection past the new end goes back to the first dot.
        mImageCount = Math.max(0, count);
        if (mCurrentIndex >= mImageCount) {
            mCurrentIndex = 0;
        }
        invalidate();
    }

    public int getImageCount() {
        return mImageCount;
    }

    /**
     * Highlights the dot at {@code index}; an index out of range is ignored.
     */
    public void updateIndicator(int index) {
        if (index < 0 || index >= mImageCount) {
            return;
        }
        mCurrentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImageCount < 2) {
            return;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Dot diameter equals the content height, with a radius of at least 1 px, and the gap
        // equals one diameter.
        float radius = Math.max(1f, height / 2f);
        float gap = radius * 2f;
        float total = mImageCount * radius * 2 + (mImageCount - 1) * gap;
        // Total is radius times (4n - 2), so this radius makes the row exactly as wide as the
        // content. For example, 3 dots at height 20 give radius 10 and total 100; in a width of 70
        // the radius becomes 70 / 10 = 7.
        if (total > width && mImageCount > 1) {
            // Shrink the dots to fit the width.
            radius = width / (mImageCount * 4f - 2f);
            gap = radius * 2f;
            total = mImageCount * radius * 2 + (mImageCount - 1) * gap;
        }
        // Right aligned, vertically centred.
        float x = getPaddingLeft() + width - total + radius;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < mImageCount; i++) {
            mPaint.setColor(i == mCurrentIndex ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, cy, radius, mPaint);
            // Each step moves one diameter plus one gap.
            x += radius * 2 + gap;
        }
    }
}
