/*
 * Makes a new ARGB_8888 copy of a bitmap whose rows fade linearly from alpha 255 to 102.
 * Orientation 0 fades top to bottom and orientation 1 fades bottom to top, each skipping `start`
 * rows at the edge it begins from. Skipped rows keep their alpha. Any other orientation returns an
 * unchanged copy. Faded rows have their original alpha replaced, not scaled.
 */
package com.lanvezo.ott.launcher.util;

import android.graphics.Bitmap;

public class BitmapBlurUtil {

    public static Bitmap createTransBitmap(Bitmap sentBitmap, int orientation) {
        return createTransBitmap(sentBitmap, orientation, 0);
    }
    public static Bitmap createTransBitmap(Bitmap sentBitmap, int orientation, int start) {
        Bitmap bitmap = sentBitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        if (orientation == 0) {
            for (int y = start; y < h; y++) {
                // Example: with h 11 and start 0, row 0 gets 255, row 5 gets 255-76 = 179, and row
                // 10 gets 255-153 = 102.
                int alpha = 255 - (int)((float)(y - start) / (h - start - 1) * 153);
                // Moving the alpha into the top byte lets it replace the pixel's alpha while
                // keeping its RGB.
                alpha <<= 24;
                for (int x = 0; x < w; x++) {
                    int index = y * w + x;
                    int pvalue = pix[index];
                    pvalue = (pvalue & 0xFFFFFF) | alpha;
                    pix[index] = pvalue;
                }
            }
        }else if (orientation == 1) {
            for (int y = h - 1 - start; y >= 0; y--) {
                // Mirrors the top-down case. Row h-1-start gets 255 and row 0 gets 102. Rows below
                // h-1-start are not visited.
                int alpha = 255 - (int)((float) 153 * (h - 1 - y - start) / (h - start - 1));
                alpha <<= 24;
                for (int x = 0; x < w; x++) {
                    int index = y * w + x;
                    int pvalue = pix[index];
                    pvalue = (pvalue & 0xFFFFFF) | alpha;
                    pix[index] = pvalue;
                }
            }
        }

        Bitmap sourceImg = Bitmap.createBitmap(pix, sentBitmap.getWidth(),
                sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return sourceImg;
    }
}
