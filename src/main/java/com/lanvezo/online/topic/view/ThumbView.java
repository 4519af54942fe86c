/*
 * Draws a separately held BitmapDrawable over whatever ImageView itself paints. setDrawable swaps
 * the drawable, updates its callback and intrinsic size, requests a layout only when that size
 * changes, and always invalidates. On each draw, configureBounds sets the drawable's bounds and an
 * optional matrix, which onDraw then applies inside a clip to the view. The draw path always
 * passes scale type 0, which stretches the bitmap to the view. The center and fill branches are
 * reached only with another scale type.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * An ImageView that draws its own BitmapDrawable, with optional center or
 * fill scaling of the bitmap inside the view bounds.
 */

public class ThumbView extends ImageView {
    private BitmapDrawable mDrawable = null;
    /**
     * Either null, when the bounds alone place the bitmap, or the reused mMatrix instance.
     */
    private Matrix mDrawMatrix = null;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private Matrix mMatrix;

    public enum EffectType {
        EFFECT_NO, EFFECT_RIGHT, EFFECT_LEFT
    };

    /**
     * Stored by setEffectType and only logged in onDraw.
     */
    private EffectType mEffectType = EffectType.EFFECT_NO;

    public ThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ThumbView(Context context) {
        this(context, null);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mMatrix = new Matrix();
    }

    /**
     * Overrides ImageView.getDrawable with a covariant return type, so callers get this view's own
     * bitmap, not the drawable set through ImageView's setters.
     */
    public BitmapDrawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        final String func = "setDrawable";
        LogUtils.debug("ThumbView", func + ", drawable= " + drawable);
        // Passing the instance already held does nothing, not even an invalidate.
        if (mDrawable != drawable) {
            int oldWidth = mDrawableWidth;
            int oldHeight = mDrawableHeight;

            updateDrawable(drawable);
            LogUtils.debug("ThumbView", func + ", mDrawableWidth: " + mDrawableWidth);
            LogUtils.debug("ThumbView", func + ", mDrawableHeight: " + mDrawableHeight);

            if (oldWidth != mDrawableWidth || oldHeight != mDrawableHeight) {
                requestLayout();
            }
            invalidate();
        }
    }

    public void setEffectType(EffectType type) {
        mEffectType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.debug("ThumbView", "onMeasure!!!");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.debug("ThumbView", "onLayout, left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom
                + ", changed is " + changed);

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Lets ImageView paint first, then draws mDrawable on top, clipped to the full view, with the
     * canvas state restored afterwards.
     */
    protected void onDraw(Canvas canvas) {
        final String func = "onDraw";
        int iWidth = getWidth();
        int iHeight = getHeight();
        int saveCount;
        super.onDraw(canvas);

        if (mDrawable == null) {
            LogUtils.debug("ThumbView", func + ", mDrawable is null!!!");
            return;
        }

        // A null drawable sets both sizes to -1, but that case has already returned above, so this
        // catches drawables that report a zero size.
        if (mDrawableWidth == 0 || mDrawableHeight == 0) {
            LogUtils.debug("ThumbView", func + ", mDrawable width or height is 0!!1");
            return;
            // nothing to draw (empty bounds)
        }

        saveCount = canvas.getSaveCount();
        canvas.save();

        final int pLeft = 0;
        final int pTop = 0;
        final int pRight = iWidth;
        final int pBottom = iHeight;

        int srcWidth = pRight - pLeft;
        int scrHeight = pBottom - pTop;
        LogUtils.debug("ThumbView", func + ", srcWidth: " + srcWidth);
        LogUtils.debug("ThumbView", func + ", scrHeight: " + scrHeight);
        // Scale type 0 stretches the bitmap to the view's full width and height and clears the
        // matrix.
        configureBounds(mDrawable, srcWidth, scrHeight, 0);

        canvas.clipRect(pLeft, pTop, pRight, pBottom);

        canvas.translate(pLeft, pTop);
        if (mDrawMatrix != null) {
            canvas.concat(mDrawMatrix);
        }
        if (null != mDrawable) {
            mDrawable.draw(canvas);
            LogUtils.debug("ThumbView", func + ", mEffectType: " + mEffectType);
        }

        canvas.restoreToCount(saveCount);
    }

    /**
     * Detaches the old drawable's callback and scheduled actions, attaches this view to the new
     * one, syncs its state, and caches its intrinsic size, or -1 for both sizes when the drawable
     * is null.
     */
    private void updateDrawable(BitmapDrawable d) {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
            unscheduleDrawable(mDrawable);
        }
        mDrawable = d;

        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            mDrawableWidth = d.getIntrinsicWidth();
            mDrawableHeight = d.getIntrinsicHeight();
        } else {
            mDrawableWidth = mDrawableHeight = -1;
        }
    }

    private void configureBounds(BitmapDrawable draw, int vwidth, int vheight, int scaletype) {
        if (draw == null) {
            return;
        }

        int dwidth = draw.getIntrinsicWidth();
        int dheight = draw.getIntrinsicHeight();
        LogUtils.debug("ThumbView", "dwidth: " + dwidth);
        LogUtils.debug("ThumbView", "dheight: " + dheight);
        LogUtils.debug("ThumbView", "vwidth: " + vwidth);
        LogUtils.debug("ThumbView", "vheight: " + vheight);

        // True only when each intrinsic size either equals the view size or is negative.
        final boolean fits = (dwidth < 0 || vwidth == dwidth) && (dheight < 0 || vheight == dheight);

        mMatrix.reset(); // we will change it later
        // A missing intrinsic size or scale type 0 stretches the bitmap to fill the bounds, with
        // no matrix.
        if (dwidth <= 0 || dheight <= 0 || (scaletype == 0)) {
            // Fill the canvas when we have no size or fixed size
            draw.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            // Set overall boundary
            draw.setBounds(0, 0, dwidth, dheight);
            float scale;
            float dx = 0, dy = 0;

            // Center scales to cover the view and centres the overflow; for example, a 100x50
            // bitmap in a 300x300 view gives 30000 > 15000, so scale = 300/50 = 6 and dx = (300 -
            // 600) / 2 = -150.
            if (scaletype == 1) {
                // Center Bitmap
                mDrawMatrix = mMatrix;
                // Keep aspect ratio
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }
                LogUtils.debug("ThumbView", "Center, scale: " + Float.toString(scale));
                LogUtils.debug("ThumbView", "Center, dx: " + Float.toString(dx));
                LogUtils.debug("ThumbView", "Center, dy: " + Float.toString(dy));

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            } else if (scaletype == 2) {
                // Fill
                mDrawMatrix = mMatrix;
                // Keep aspect ratio
                if (dwidth >= vwidth && dheight >= vheight) {
                    scale = 1;
                } else {
                    scale = Math.max((float) vwidth / (float) dwidth, (float) vheight / (float) dheight);
                }
                LogUtils.debug("ThumbView", "Fill, scale: " + Float.toString(scale));
                mDrawMatrix.setScale(scale, scale);
            } else if (fits) {
                // The bitmap fits exactly, never mind
                mDrawMatrix = null;
            } else {
                mDrawMatrix = null;
            }
        }
    }

}
