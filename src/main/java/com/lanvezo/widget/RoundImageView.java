/*
 * Shows an image clipped to a rounded rectangle, with one radius for every corner or a separate
 * radius per corner. The constructor reads the radii from the RoundConner attributes into an
 * eight-float array. On each frame, onDraw rebuilds a rounded path from the current width and
 * height and clips the canvas to it before the image is drawn. The setRadius overloads overwrite
 * that same array and request a redraw, and setSupportRadius switches clipping off or on.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

public class RoundImageView extends ImageView {
    /**
     * Resource id of a dimension, used as the all-corner radius when the attribute at RoundConner
     * index 0 is absent.
     */
    private static final int DEFAULT_CONNER;
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    private Path mPath;
    private RectF mRectF;
    /**
     * Eight values in x/y pairs, running clockwise from top-left: top-left, top-right,
     * bottom-right, bottom-left. This is the layout Path.addRoundRect takes.
     */
    private final float[] radius;
    private boolean supportRadius;

    static {
        DEFAULT_CONNER = 2131364590;
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable.RoundConner, 0, 0);
        float defConner = a.getDimension(0, getResources().getDimension(DEFAULT_CONNER));
        float leftTopConner = a.getDimension(1, 0.0f);
        float rightTopConner = a.getDimension(2, 0.0f);
        float leftBottmConner = a.getDimension(3, 0.0f);
        float rightBottmConner = a.getDimension(4, 0.0f);
        log("RoundConnerView: " + defConner + "[" + leftTopConner + "," + rightTopConner + "," + rightBottmConner + "," + leftBottmConner + "]");
        // Per-corner radii win only if at least one is positive. For example, leftTop 8 with the
        // rest unset gives {8,8,0,0,0,0,0,0}, which rounds only the top-left corner; with all
        // unset, every corner gets defConner.
        if (leftTopConner <= 0.0f && rightTopConner <= 0.0f && leftBottmConner <= 0.0f && rightBottmConner <= 0.0f) {
            this.radius = new float[]{defConner, defConner, defConner, defConner, defConner, defConner, defConner, defConner};
        } else {
            this.radius = new float[]{leftTopConner, leftTopConner, rightTopConner, rightTopConner, rightBottmConner, rightBottmConner, leftBottmConner, leftBottmConner};
        }
        a.recycle();
        setScaleType(ScaleType.FIT_XY);
        this.supportRadius = true;
        // Mask 3 adds Paint's anti-alias and bitmap-filter flags to every draw, smoothing the
        // clipped edge and the scaled image.
        this.mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 3);
        this.mPath = new Path();
        // The path and rect are reused by onDraw instead of being allocated on each frame.
        this.mRectF = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    }

    private void log(String content) {
        LogUtils.debug("RoundConnerView", content, new Object[0]);
    }

    public void setSupportRadius(boolean supportRadius) {
        this.supportRadius = supportRadius;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        if (this.supportRadius) {
            this.mPath.reset();
            this.mRectF.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            this.mPath.addRoundRect(this.mRectF, this.radius, Path.Direction.CW);
            canvas.setDrawFilter(this.mPaintFlagsDrawFilter);
            // Clipping happens before super.onDraw, so the image is drawn inside the rounded
            // shape.
            canvas.clipPath(this.mPath);
        }
        super.onDraw(canvas);
    }

    public void setRadius(float radius) {
        this.radius[0] = radius;
        this.radius[1] = radius;
        this.radius[2] = radius;
        this.radius[3] = radius;
        this.radius[4] = radius;
        this.radius[5] = radius;
        this.radius[6] = radius;
        this.radius[7] = radius;
        // postInvalidate allows this to be called from outside the UI thread.
        postInvalidate();
    }

    public void setRadius(float leftUp, float rightUp, float rightDown, float leftDown) {
        this.radius[0] = leftUp;
        this.radius[1] = leftUp;
        this.radius[2] = rightUp;
        this.radius[3] = rightUp;
        this.radius[4] = rightDown;
        this.radius[5] = rightDown;
        this.radius[6] = leftDown;
        this.radius[7] = leftDown;
        postInvalidate();
    }
}
