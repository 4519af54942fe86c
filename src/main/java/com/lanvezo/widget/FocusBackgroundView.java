/*
 * Clips the whole view drawing, background included, to a rounded rectangle inside draw(), so a
 * square background drawable shows with round corners. setRadius and setRadiusWork only store
 * state and invalidate. The clip path is rebuilt from the current size and radius on every draw,
 * so a size change needs no extra handling.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus background of a cell. Its background drawable is clipped to rounded corners of the set
 * radius while rounding is switched on ({@link #setRadiusWork(boolean)}); switched off it draws
 * square.
 */
public class FocusBackgroundView extends View {
    /**
     * Reused on every draw so no path or rectangle is allocated per frame.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;
    private boolean mRadiusWork = true;

    public FocusBackgroundView(Context context) {
        super(context);
    }

    public FocusBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        // A negative radius is stored as 0, and draw() then skips the clipping.
        mRadius = Math.max(0f, radius);
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadiusWork(boolean radiusWork) {
        // Setting the same value again causes no redraw.
        if (mRadiusWork != radiusWork) {
            mRadiusWork = radiusWork;
            invalidate();
        }
    }

    public boolean isRadiusWork() {
        return mRadiusWork;
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero radius, zero width or zero height falls through to the plain unclipped draw.
        if (mRadiusWork && mRadius > 0 && getWidth() > 0 && getHeight() > 0) {
            // The canvas is restored to this save count after super.draw, so the clip does not
            // carry over to whatever is drawn next on the same canvas.
            int save = canvas.save();
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mClipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
