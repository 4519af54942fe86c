/*
 * Draws a BitmapDrawable stretched over the whole view, optionally covered by a horizontal
 * translucent white gradient, using its own drawable field rather than ImageView's.
 * setDefaultSrcDrawable and setDrawable swap the drawable through updateDrawable, which caches its
 * intrinsic size; a size change requests a relayout. onSizeChanged builds the gradient shader and
 * a view-sized bitmap that onDraw paints over the image. The gradient direction is read from the
 * effect type only at a size change, so setEffectType should be called before layout for the
 * direction to apply.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

public class BaseImageView extends ImageView {

    /**
     * The drawable onDraw actually paints; ImageView's own drawable is left untouched.
     */
    protected BitmapDrawable mDrawable = null;
    protected BitmapDrawable mDefaultDrawable;
    /**
     * Null unless configureBounds picks a centre or fill scale; onDraw concatenates it only when
     * set.
     */
    private Matrix mDrawMatrix = null;
    /**
     * Backing matrix that configureBounds resets and reuses, so no matrix is allocated per draw.
     */
    private Matrix mMatrix;
    private LinearGradient mShader;
    private Paint mPaint;
    private EffectType mEffectType = EffectType.EFFECT_NO;
    private Bitmap mBitmapWithReflection;
    /**
     * Intrinsic size of mDrawable, or -1 for both when it is null; setDrawable compares old and
     * new values to decide on relayout.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    /**
     * Intrinsic size of the last default drawable, 0 until setDefaultSrcDrawable runs;
     * BasePosterView reads it when sizing by background.
     */
    private int mOriginWidth = 0;
    private int mOriginHeight = 0;

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        mPaint = new Paint();
    }

    /**
     * The default's intrinsic size becomes the origin size before it is shown; a null argument
     * throws here.
     */
    public void setDefaultSrcDrawable(BitmapDrawable defaultDrawable) {
        mOriginWidth = defaultDrawable.getIntrinsicWidth();
        mOriginHeight = defaultDrawable.getIntrinsicHeight();
        mDefaultDrawable = defaultDrawable;
        setDrawable(mDefaultDrawable);
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        final String TAG_FUNC = "setDrawable";
        LogUtils.debug("BaseImageView", TAG_FUNC + ", drawable= " + drawable);
        // Passing the drawable already shown does nothing, not even an invalidate.
        if (mDrawable != drawable) {
            int oldWidth = mDrawableWidth;
            int oldHeight = mDrawableHeight;

            updateDrawable(drawable);

            LogUtils.debug("BaseImageView", TAG_FUNC + ", mDrawableWidth: " + mDrawableWidth);
            LogUtils.debug("BaseImageView", TAG_FUNC + ", mDrawableHeight: " + mDrawableHeight);

            // Relayout only when the intrinsic size differs; e.g. replacing one 200x300 bitmap
            // with another 200x300 one only invalidates.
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
        LogUtils.debug("BaseImageView", "onMeasure!!!");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.debug("BaseImageView", "onLayout, left: " + left + ", top: " + top + ", right: "
                + right + ", bottom: " + bottom + ", changed is " + changed);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int viewWidth = w;
        int viewHeight = h;

        // A new ARGB_8888 bitmap the size of the view is allocated on every size change and drawn
        // over the gradient by onDraw.
        mBitmapWithReflection = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        // Alpha runs from 0xb0 on the left to 0x70 on the right; EFFECT_RIGHT swaps them so the
        // more opaque end is on the right, and EFFECT_LEFT keeps the default.
        int fromColor = 0xb0ffffff;
        int toColot = 0x70ffffff;
        if (mEffectType == EffectType.EFFECT_RIGHT) {
            fromColor = 0x70ffffff;
            toColot = 0xb0ffffff;
        }

        LogUtils.debug("BaseImageView", ", fromColor: " + fromColor + ", toColot: " + toColot);
        // The gradient line spans the view width horizontally only; CLAMP repeats the end colours
        // past it.
        mShader = new LinearGradient(0, 0, viewWidth, 0, fromColor, toColot, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final String TAG_FUNC = "onDraw";
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        super.onDraw(canvas);

        if (mDrawable == null) {
            return;
        }

        // A zero width or height returns early; the -1 values updateDrawable stores for null never
        // reach here because of the check above.
        if (mDrawableWidth == 0 || mDrawableHeight == 0) {
            LogUtils.error("BaseImageView", TAG_FUNC
                    + ", mDrawable width or height is 0!!1");
            return; // nothing to draw (empty bounds)
        }

        // The count taken before save lets restoreToCount undo the save, clip and matrix even if
        // drawing nested further saves.
        int saveCount = canvas.getSaveCount();
        canvas.save();

        int leftPoint_x = 0;
        int leftPoint_y = 0;
        int rightPoint_x = viewWidth;
        int rightPoint_y = viewHeight;

        int srcWidth = viewWidth;
        int scrHeight = viewHeight;

        LogUtils.debug("BaseImageView", TAG_FUNC + ", srcWidth: " + srcWidth);
        LogUtils.debug("BaseImageView", TAG_FUNC + ", scrHeight: " + scrHeight);

        // Scale type 0 always stretches the drawable to the full view and clears mDrawMatrix, so
        // the concat below is skipped on this path.
        configureBounds(mDrawable, srcWidth, scrHeight, 0);
        canvas.clipRect(leftPoint_x, leftPoint_y, rightPoint_x, rightPoint_y);
        canvas.translate(leftPoint_x, leftPoint_y);

        if (mDrawMatrix != null) {
            canvas.concat(mDrawMatrix);
        }
        if (mDrawable != null) {
            mDrawable.draw(canvas);

            LogUtils.debug("BaseImageView", TAG_FUNC + ", mEffectType: " + mEffectType);

            // Any effect other than EFFECT_NO paints the gradient rectangle over the image and
            // then the view-sized bitmap on top.
            if (mEffectType != EffectType.EFFECT_NO) {
                LogUtils.debug("BaseImageView", TAG_FUNC + ", create reflection bitmap!");
                canvas.drawRect(leftPoint_x, leftPoint_y, rightPoint_x, rightPoint_y, mPaint);
                canvas.drawBitmap(mBitmapWithReflection, 0, 0, null);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Detaches the old drawable's callback so it no longer invalidates this view, attaches the new
     * one, syncs it with the view's drawable state and caches its intrinsic size.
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
            mDrawableHeight = mDrawableWidth = -1;
        }
    }

    /**
     * Sets bounds and mDrawMatrix for a scale type: 0 stretches to the view, 1 scales to cover and
     * centres, 2 scales up to cover without centring, and other values keep the native size with
     * no matrix. A drawable without a positive intrinsic size is always stretched.
     */
    private void configureBounds(Drawable draw, int vwidth, int vheight, int scaletype) {
        if (draw == null) {
            return;
        }

        int dwidth = draw.getIntrinsicWidth();
        int dheight = draw.getIntrinsicHeight();

        LogUtils.debug("BaseImageView", "dwidth: " + dwidth);
        LogUtils.debug("BaseImageView", "dheight: " + dheight);
        LogUtils.debug("BaseImageView", "vwidth: " + vwidth);
        LogUtils.debug("BaseImageView", "vheight: " + vheight);

        boolean fits = (dwidth < 0 || vwidth == dwidth)
                && (dheight < 0 || vheight == dheight);

        mMatrix.reset();

        /*
         * We need to do the scaling ourself, so have the drawable use its native
         * size.
         */
        if (dwidth <= 0 || dheight <= 0 || scaletype == 0) {
            draw.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            draw.setBounds(0, 0, dwidth, dheight);

            if (scaletype == 1) {
                // Center
                mDrawMatrix = mMatrix;
                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios without division: a wider drawable is fitted to the view
                // height and centred horizontally. E.g. 400x200 in a 200x200 view gives scale 1
                // and dx (200 - 400) * 0.5 = -100, cropping 100 px each side.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }

                LogUtils.debug("BaseImageView", "Center, scale: " + Float.toString(scale));
                LogUtils.debug("BaseImageView", "Center, dx: " + Float.toString(dx));
                LogUtils.debug("BaseImageView", "Center, dy: " + Float.toString(dy));
                mDrawMatrix.setScale(scale, scale);

                // Offsets are rounded to whole pixels by adding 0.5 and truncating to int.
                mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            } else if (scaletype == 2) {
                // Fill

                mDrawMatrix = mMatrix;
                float scale;

                // Scales up only when the drawable is smaller than the view in a dimension, taking
                // the larger ratio so both dimensions are covered; e.g. 100x50 in 200x200 gives
                // max(2, 4) = 4. Larger drawables keep scale 1 and are cut by the clip.
                if (dwidth < vwidth || dheight < vheight) {
                    scale = Math.max((float) vwidth / (float) dwidth,
                            (float) vheight / (float) dheight);
                } else {
                    scale = 1.0f;
                }

                LogUtils.debug("BaseImageView", "Fill, scale: " + Float.toString(scale));
                mDrawMatrix.setScale(scale, scale);
            } else if (fits) {
                mDrawMatrix = null;
            } else {
                mDrawMatrix = null;
            }
        }
    }

    /**
     * Selects the overlay: EFFECT_NO draws none, EFFECT_RIGHT reverses the gradient, EFFECT_LEFT
     * uses the default direction.
     */
    public enum EffectType {
        EFFECT_NO,
        EFFECT_RIGHT,
        EFFECT_LEFT,
    }

    public int getOriginWidth() {
        return mOriginWidth;
    }

    public int getOriginHeight() {
        return mOriginHeight;
    }

}
