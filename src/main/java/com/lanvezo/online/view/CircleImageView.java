/*
 * Draws the view's drawable center-cropped into a circle, with an optional shadow behind it and an
 * optional stroke ring around it. The two setters flip flags that onDraw reads. onDraw shrinks the
 * circle to leave room for both decorations, then paints shadow, image and border in that order so
 * the ring lies on top. A drawable that is not a BitmapDrawable is rendered into a new bitmap on
 * every draw.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image shown in a circle (star head pictures). On focus StarView turns on a white border and a
 * shadow around the circle.
 */
public class CircleImageView extends ImageView {

    private static final int BORDER_COLOR = Color.WHITE;
    private static final int SHADER_COLOR = 0x99000000;

    /**
     * The paints and the matrix are reused across draws; only the BitmapShader is built anew each
     * time.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    private boolean mShowBorder = false;
    private boolean mShowShader = false;
    /**
     * Both sizes are in pixels, converted from density-independent values in the constructor.
     */
    private float mBorderWidth;
    private float mShaderRadius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this gives a 6px border and a 12px shadow radius.
        mBorderWidth = 3 * density;
        mShaderRadius = 6 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mShaderPaint.setStyle(Paint.Style.FILL);
        mShaderPaint.setColor(SHADER_COLOR);
        // Shadow layers need software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShowBorder(boolean showBorder) {
        // Repaints only on a real change, so repeated calls with the same value cost nothing.
        if (mShowBorder != showBorder) {
            mShowBorder = showBorder;
            invalidate();
        }
    }

    public void setShowShader(boolean showShader) {
        if (mShowShader != showShader) {
            mShowShader = showShader;
            invalidate();
        }
    }

    public boolean isShowBorder() {
        return mShowBorder;
    }

    public boolean isShowShader() {
        return mShowShader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Room is kept for the border and the shadow so neither is cut by the view bounds.
        float radius = Math.min(width, height) / 2f - mBorderWidth - mShaderRadius;
        // If the margins eat the whole circle it falls back to the full half-size, and border and
        // shadow may then be clipped. Example: a 100px square with 6px border and 12px shadow
        // gives 50 - 6 - 12 = 32; a 30px square gives 15 - 18 < 0, so 15 is used.
        if (radius <= 0) {
            radius = Math.min(width, height) / 2f;
        }

        if (mShowShader) {
            // The filled circle goes down first so the image drawn next covers it and mainly its
            // blurred rim shows; with no bitmap the filled circle itself stays visible.
            mShaderPaint.setShadowLayer(mShaderRadius, 0, 0, SHADER_COLOR);
            canvas.drawCircle(cx, cy, radius, mShaderPaint);
        }

        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap != null) {
            // CLAMP repeats edge pixels wherever the scaled bitmap does not reach.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Center-crop the bitmap into the circle's square.
            float size = radius * 2;
            // The larger scale makes the shorter side fill the diameter. Example: radius 32 gives
            // size 64; a 128x64 bitmap gets max(0.5, 1.0) = 1.0 and is shifted so its center sits
            // at cx, cy, overflowing 32px on each side.
            float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
            mShaderMatrix.reset();
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        }

        if (mShowBorder) {
            // A stroke is centered on its path, so adding half the width puts the ring's inner
            // edge exactly on the image edge.
            canvas.drawCircle(cx, cy, radius + mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise paints it into a new ARGB_8888
     * bitmap at its intrinsic size, never smaller than 1x1, and null for no drawable.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        // A non-positive intrinsic width or height falls back to the view's size for both
        // dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
