/*
 * Two static bitmap helpers. convertViewToBitmap renders a view into a new ARGB_8888 bitmap, and
 * createCutReflectedImage turns such a bitmap into a faded, upside-down strip to draw beneath it.
 * Both return newly created bitmaps.
 */
package com.lanvezo.ott.setting.view.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

/**
 * Mirror images ("reflections") under the tiles of the operator settings screen.
 */
public class ImageReflect {

    /** Share of the picture's height that the reflection shows. */
    private static final float REFLECT_RATIO = 0.3f;

    /**
     * Draws the view as it is laid out; a view not measured yet is measured unbounded first.
     * Returns null when it still has no size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            // A view that is not laid out yet is measured at its natural size and laid out at the
            // origin, which changes its own layout bounds.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The lower part of the picture flipped upside down and fading out, cutOffset pixels of the
     * picture's bottom left out. Null in, null out.
     */
    public static Bitmap createCutReflectedImage(Bitmap original, int cutOffset) {
        if (original == null) {
            return null;
        }
        int width = original.getWidth();
        int height = original.getHeight();
        int reflectHeight = (int) (height * REFLECT_RATIO);
        // For example, a 200 px tall picture with cutOffset 10 gives a reflectHeight of 60, and
        // rows 130 to 189 are flipped.
        int top = height - reflectHeight - cutOffset;
        // Null when the picture is too short for even one row, or when the cut leaves no room
        // above the strip.
        if (reflectHeight <= 0 || top < 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap flipped = Bitmap.createBitmap(original, 0, top, width, reflectHeight, matrix, false);
        Bitmap result = Bitmap.createBitmap(width, reflectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(flipped, 0, 0, null);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, reflectHeight, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        // DST_IN keeps the flipped pixels but multiplies their alpha by the gradient's, which runs
        // from 0x70 at the top edge down to 0 at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, reflectHeight, paint);
        // Only the intermediate copy is recycled; the original bitmap is left to the caller.
        flipped.recycle();
        return result;
    }
}
