/*
 * Adds Glide transforms that can scale a loaded bitmap to a target height and can render it in
 * grayscale. Both helpers attach a SizeGrayBitmapTransform to the given RequestOptions; null
 * options are ignored. The cache key includes both settings, so each combination is cached
 * separately.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class CustomGlideExtension {

    /**
     * A saturation-0 colour matrix, built once in the static block and shared by every transform
     * instance and by getGrayColorFilter.
     */
    private static final ColorMatrixColorFilter grayColorFilter;
    static {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Uses heightSize -1, so the transform skips scaling and only grays.
     */
    public static void gray(RequestOptions requestOptions, Context context) {
        if(requestOptions != null) {
            requestOptions.transforms(new SizeGrayBitmapTransform(context,true,-1));
        }
    }

    /**
     * heightSize of 0 or below disables scaling; ifGray false with a positive height only scales.
     */
    public static void grayAndSize(RequestOptions requestOptions, Context context,boolean ifGray,int heightSize) {
        if(requestOptions != null) {
            requestOptions.transform(new SizeGrayBitmapTransform(context, ifGray,heightSize));
        }
    }

    private static class SizeGrayBitmapTransform extends BitmapTransformation {

        /**
         * Used as part of the disk cache key; ifGray and heightSize are added alongside it.
         */
        private static final byte[] ID_BYTES =
                "com.bumptech.glide.load.resource.bitmap.SizeGrayBitmapTransform".getBytes(CHARSET);

        /**
         * Per-instance paint. The gray filter is set on it only when ifGray is true, otherwise
         * drawing is a plain copy.
         */
        private final Paint paint = new Paint();
        private final boolean ifGray;
        private final int heightSize;

        public SizeGrayBitmapTransform(Context context,boolean ifGray,int heightSize) {
            super(context);
            this.ifGray = ifGray;
            this.heightSize = heightSize;

        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap scaleBitmap = toTransform;
            // Scales the whole source uniformly so its height becomes heightSize. For example, a
            // 400x300 bitmap with heightSize 150 gives scale 0.5 and a 200x150 result.
            if(heightSize > 0){
                int width = toTransform.getHeight();
                int height = toTransform.getWidth();
                float scale = (float)heightSize / width;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                scaleBitmap = Bitmap.createBitmap(toTransform, 0, 0, height, width, matrix, true);
            }
            if(ifGray) {
                paint.setColorFilter(grayColorFilter);
            }
            // Output size follows the (possibly scaled) bitmap; outWidth, outHeight and the pool
            // are not used.
            Bitmap result = Bitmap.createBitmap(scaleBitmap.getWidth(), scaleBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(scaleBitmap, 0, 0, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Appends "ifGray:heightSize" after the ID bytes, so, for example, "true:-1" and
            // "false:150" give different keys.
            messageDigest.update(ID_BYTES);
            messageDigest.update((ifGray + ":" + heightSize).getBytes(CHARSET));
        }
    }

    public static ColorMatrixColorFilter getGrayColorFilter(){
        return grayColorFilter;
    }
}
