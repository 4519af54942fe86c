/*
 * Turns text into an Android bitmap of a QR code with ZXing's QRCodeWriter, then can paint a logo
 * over the centre of that bitmap. The encoder's BitMatrix is mapped to black and white ARGB pixels
 * and copied into a new bitmap. The logo, if there is one, is then drawn onto that same bitmap
 * through a Canvas. Every failure ends in a null return, so callers must check for null.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a square QR code of the given size with a logo in its middle. The code is made with the
 * highest error correction, so the logo (a fifth of the side) leaves it readable.
 */
public class QRCodeKit {

    private static final String TAG = "QRCodeKit";

    /**
     * Returns null when the content is empty, the size is not positive or the encoder fails; a
     * null logo gives the plain code.
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        // Bad input is turned away before any encoding work and gives null without an exception.
        if (StringUtils.isNull(content) || size <= 0) {
            LogUtils.debug(TAG, "createQRCodeWithLogo: no content or size " + size);
            return null;
        }

        // Starts as null so that the catch branch, and any path that never reaches createBitmap,
        // returns null.
        Bitmap bitmap = null;
        try {
            // The charset hint lets non-ASCII content encode, and margin 1 keeps a quiet zone of
            // one module around the code.
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            // The width and height come from the matrix rather than from size, so the pixel buffer
            // always matches what the encoder produced.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major indexing: with width 300, module (x=2, y=1) lands at index 302.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                // For a 300 px code the logo side is 60 and left = top = 120, so the Rect scales
                // the logo into a centred square whatever its own shape.
                int logoSize = Math.min(width, height) / 5;
                int left = (width - logoSize) / 2;
                int top = (height - logoSize) / 2;
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
            }
        } catch (Throwable e) {
            // The catch takes Throwable, so an OutOfMemoryError from the bitmap allocation also
            // ends in a logged null.
            LogUtils.error(TAG, "createQRCodeWithLogo failed", e);
            bitmap = null;
        }
        return bitmap;
    }
}
