/*
 * Returns a new ARGB_8888 copy of a bitmap whose alpha fades row by row, either from the top or
 * from the bottom. Colour channels are kept, and rows outside the fade range keep their original
 * alpha.
 */
package com.lanvezo.ott.ui.utils;

import android.graphics.Bitmap;

public class BitmapBlurUtil {

    /**
     * 在bitmap上添加半透明效果
     */
    public static Bitmap createTransBitmap(Bitmap sentBitmap,int oritation) {
        // Starts the fade at the very first row from the chosen edge.
        return createTransBitmap(sentBitmap,oritation,0);
    }

    /**
     * 在bitmap指定位置上添加半透明效果
     */
    public static Bitmap createTransBitmap(Bitmap sentBitmap,int oritation, int index) {
        // Reads every pixel into one row-major array, where pixel (x, y) sits at y * w + x.
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();
        int opacity = 255;
        int[] pix = new int[w * h];
        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        if(oritation == 0) {//从顶部开始渐变
            for (int y = index; y < h; y++) {
                // Alpha falls linearly from 255 at row index to 102 (255 - 153) at the last row.
                // For h = 100 and index = 0: row 0 gets 255, row 50 gets 255 - (int)(153 * 50 /
                // 99) = 178, and row 99 gets 102.
                opacity = 255 - (int) (153 * ((float) (y - index) / (float) (h - index - 1)));
                opacity = opacity << 24;
                for (int x = 0; x < w; x++) {
                    int index1 = y * w + x;
                    int pixel = pix[index1];
                    // Clears the pixel's alpha byte and ORs in the shifted opacity, so RGB is kept
                    // and only alpha is replaced.
                    pixel = pixel & 0x00ffffff;
                    pixel = pixel | opacity;
                    pix[index1] = pixel;
                }
            }
        }else if(oritation == 1){//从底部开始渐变
            // Mirror of the top fade. Row h - 1 - index gets 255 and row 0 gets 102, and the last
            // index rows at the bottom keep their alpha.
            for (int y = h - 1 - index; y >= 0; y--) {
                opacity = 255 - (int)((float)153 * (float)(h - 1 - y - index) / (float)(h - index - 1));
                opacity = opacity << 24;
                for (int x = 0; x < w; x++) {
                    int index1 = y * w + x;
                    int pixel = pix[index1];
                    pixel = pixel & 0x00ffffff;
                    pixel = pixel | opacity;
                    pix[index1] = pixel;
                }
            }
        }

        // The pixels go into a new bitmap and sentBitmap itself is not modified. Orientation
        // values other than 0 and 1 give an unchanged copy.
        Bitmap sourceImg = Bitmap.createBitmap(pix, sentBitmap.getWidth(),
                sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }
}
