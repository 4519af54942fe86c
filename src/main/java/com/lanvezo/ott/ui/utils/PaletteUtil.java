/*
 * Picks a color from a bitmap with the support Palette library and gives the caller a background
 * Drawable plus a title text color. Each request stores its callback in a shared WeakHashMap,
 * keyed by the MD5 of the url, and starts asynchronous palette generation. The PaletteCallback
 * created with that key later looks the callback up, calls it once and removes it. The init
 * variants produce a left-to-right fade to transparent and initPure a solid color, and both first
 * darken the picked color with colorBurn.
 */
package com.lanvezo.ott.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.util.Md5Util;

import java.util.WeakHashMap;

public class PaletteUtil {
    /**
     * Created lazily on the first getInstance() call.
     */
    private static PaletteUtil instance = null;
    /**
     * Holds pending callbacks by url hash. PaletteCallback keeps the same key String in mKey, so
     * the entry stays reachable until generation finishes. If the same url is requested twice
     * before the first request finishes, the later callback replaces the earlier one and receives
     * the first result, and the second result then finds no entry.
     */
    private WeakHashMap<String, PatternCallBack> patternCallBacks = new WeakHashMap<>();

    private PaletteUtil() {
    }

    public static PaletteUtil getInstance() {
        if (instance == null) {
            instance = new PaletteUtil();
        }
        return instance;
    }

    public synchronized void initPure(final Bitmap bitmap, String url,
            PatternCallBack patternCallBack) {
        String key = Md5Util.encode(url);
        Palette.from(bitmap).generate(new PaletteCallback(key, false));
        patternCallBacks.put(key, patternCallBack);
    }

    public synchronized void init(final Bitmap bitmap, String url, PatternCallBack patternCallBack) {
        String key = Md5Util.encode(url);
        Palette.from(bitmap).generate(new PaletteCallback(key, true));
        patternCallBacks.put(key, patternCallBack);
    }

    /**
     * Works like the bitmap version after decoding the resource; url serves only as the key, so
     * each pending request needs its own url.
     */
    public synchronized void init(Resources resources, int resourceId, String url, PatternCallBack patternCallBack) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        String key = Md5Util.encode(url);
        Palette.from(bitmap).generate(new PaletteCallback(key, true));
        patternCallBacks.put(key, patternCallBack);
    }

    private class PaletteCallback implements Palette.PaletteAsyncListener {

        private String mKey;
        private boolean mGradient;

        public PaletteCallback(String key, boolean gradient) {
            mKey = key;
            mGradient = gradient;
        }

        @Override
        public synchronized void onGenerated(Palette palette) {
            LogUtils.debug("setPosterImageFinal", "onGenerated");
            // Tries the vibrant swatch first, then light vibrant, then dominant. If none exists,
            // both colors stay 0, so colorBurn turns the background into opaque black.
            Palette.Swatch mutedSwatch = palette.getVibrantSwatch();
            Palette.Swatch dominantSwatch = palette.getLightVibrantSwatch();
            Palette.Swatch lightSwatch = palette.getDominantSwatch();
            int colorEasy = 0;
            int titlecolor = 0;
            if (mutedSwatch != null) {
                colorEasy = mutedSwatch.getRgb();
                titlecolor = mutedSwatch.getTitleTextColor();
            } else if (dominantSwatch != null) {
                colorEasy = dominantSwatch.getRgb();
                titlecolor = dominantSwatch.getTitleTextColor();
            } else if (lightSwatch != null) {
                colorEasy = lightSwatch.getRgb();
                titlecolor = lightSwatch.getTitleTextColor();
            }
            LogUtils.debug("setPosterImageFinal", "colorEasy=" + colorEasy + ",titlecolor="
                    + titlecolor);
            if (patternCallBacks != null) {
                PatternCallBack patternCallBack = patternCallBacks.get(mKey);
                if (patternCallBack != null) {
                    LogUtils.debug("setPosterImageFinal", "callback");
                    if (!mGradient) {
                        patternCallBack.onCallBack(pureDrawable(colorEasy), titlecolor);
                    } else {
                        patternCallBack.onCallBack(changedImageViewShape(colorEasy), titlecolor);
                    }
                    // Removing the entry after delivery makes each registered callback fire at
                    // most once.
                    patternCallBacks.remove(mKey);
                }
            }
        }
    }

    private Drawable pureDrawable(int RGBValues) {
        int rgb = colorBurn(RGBValues);
        ColorDrawable drawable = new ColorDrawable(rgb);
        return drawable;
    }


    /**
     * The gradient runs from the darkened color at the left edge to fully transparent 0 at the
     * right edge.
     */
    private Drawable changedImageViewShape(int RGBValues) {
        int rgb = colorBurn(RGBValues);
        LogUtils.debug("setPosterImageFinal", "rgb=" + rgb);
        // 创建从左到右渐变至透明的GradientDrawable
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                rgb,0});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * 颜色变暗
     */
    private int colorBurn(int RGBValues) {
        // Drops alpha and scales each channel by 0.8, rounding down. For example, 0xFF8040 gives
        // red 204, green 102 and blue 51, returned as the opaque color Color.rgb(204, 102, 51).
        int red = (RGBValues >> 16) & 0xFF;
        int green = (RGBValues >> 8) & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.2));
        green = (int) Math.floor(green * (1 - 0.2));
        blue = (int) Math.floor(blue * (1 - 0.2));
        return Color.rgb(red, green, blue);
    }

    /**
     * colorEasy receives the title text color of the chosen swatch, not its background color.
     */
    public interface PatternCallBack {
        void onCallBack(Drawable drawable, int colorEasy);
    }
}
